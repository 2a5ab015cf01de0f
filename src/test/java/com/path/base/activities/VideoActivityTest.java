package com.path.base.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.path.R;
import com.path.base.util.network.CachedDownloadUtil;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A video the server can't deliver closes the player with the download error for its caller. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized(); // the download runs as a job
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void undeliverableVideoEndsWithTheErrorResult() throws Exception {
        CachedDownloadUtil.DownloadRequest request = new CachedDownloadUtil.DownloadRequest("video_1", api.getBaseUrl() + "/photos/none.mp4");
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class,
                VideoActivityBuilder.intentFor(RuntimeEnvironment.getApplication(), request)).setup().get();

        StandIn.waitFor(player::isFinishing);
        assertEquals(1, shadowOf(player).getResultCode());
        assertEquals(R.string.download_error_http_data_error, shadowOf(player).getResultIntent().getIntExtra("error_msg", 0));
    }
}
