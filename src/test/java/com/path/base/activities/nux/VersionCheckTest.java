package com.path.base.activities.nux;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

/** The splash's version check reads app/info; a forced update opens the store link the server gives. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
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
    public void forcedUpdateOpensTheStore() throws Exception {
        api.setAppInfo(900, true, "market://details?id=com.path");
        NuxSplashScreen splash = Robolectric.buildActivity(NuxSplashScreen.class,
                NuxSplashScreen.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        StandIn.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=com.path", next.getDataString());
    }
}
