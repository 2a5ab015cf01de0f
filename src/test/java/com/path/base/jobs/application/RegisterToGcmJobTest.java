package com.path.base.jobs.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.path.activities.KirbyEntryPointActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.gcm.GcmPrefs;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * J2: a launch while logged in, on the phone with Play services (testing.Phone), queues RegisterToGcmJob
 * (GcmUtils.registerGcmIfAvailable), which gets a token from GCM and hands it to the server (user/c2dm/add).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterToGcmJobTest {
    private ApiServer api;
    private String annId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        annId = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized(); // as the launcher does once the home screen is up: queued jobs may run
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void launchRegistersThePushToken() throws Exception {
        Robolectric.buildActivity(KirbyEntryPointActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        StandIn.waitFor(() -> !api.getPushTokens(annId).isEmpty());
        String token = GcmPrefs.getInstance().getToken();
        assertFalse(token.isEmpty());
        assertEquals(Collections.singleton(token), api.getPushTokens(annId));
    }
}
