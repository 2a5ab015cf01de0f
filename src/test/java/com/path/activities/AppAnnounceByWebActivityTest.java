package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.path.base.activities.nux.NuxSplashScreen;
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

/** A forced update whose link is a web page: the splash opens the announcement screen, which shows that page. */
@RunWith(RobolectricTestRunner.class)
public class AppAnnounceByWebActivityTest {
    private ApiServer api;

    @Before
    public void start() throws Exception {
        api = StandIn.start();
        PerfAnalyzer.markAppInitialized(); // as the launcher does: queued jobs may run
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void announcementPageIsShown() throws Exception {
        String page = api.getBaseUrl() + "/announcement.html";
        api.setAppInfo(900, true, page);
        NuxSplashScreen splash = Robolectric.buildActivity(NuxSplashScreen.class,
                NuxSplashScreen.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        StandIn.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppAnnounceByWebActivity.class.getName(), next.getComponent().getClassName());

        AppAnnounceByWebActivity announcement = Robolectric.buildActivity(AppAnnounceByWebActivity.class, next).setup().get();
        assertEquals(page, shadowOf(announcement.webView).getLastLoadedUrl());
        assertFalse(announcement.isFinishing());
    }
}
