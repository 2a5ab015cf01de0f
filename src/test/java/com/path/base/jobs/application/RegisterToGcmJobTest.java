package com.path.base.jobs.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.path.base.LogoutManager;
import com.path.base.nux2.Nux2LoginTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.gcm.GcmPrefs;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A login through the splash, on the phone with Play services (testing.Phone), queues RegisterToGcmJob
 * (PushNotificationRegistrationHelper), which gets a token from GCM and hands it to the server (user/c2dm/add); a
 * logout takes it off the server (sent with user/logout), and the next login hands the same token, GCM's for the install.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterToGcmJobTest {
    private ApiServer api;

    @Before
    public void start() throws Exception {
        api = StandIn.start();
        PerfAnalyzer.markAppInitialized(); // as the launcher does once the home screen is up: queued jobs may run
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void splashLoginRegistersThePushTokenAndLogoutDropsIt() throws Exception {
        String annId = Nux2LoginTest.logInFromSplash(api, "ann@example.com", "secret1", "Ann", "Lee");
        StandIn.waitFor(() -> !api.getPushTokens(annId).isEmpty());
        String token = GcmPrefs.getInstance().getToken();
        assertFalse(token.isEmpty());
        assertEquals(Collections.singleton(token), api.getPushTokens(annId));

        LogoutManager.getInstance().logoutFromActivity(null, false);
        StandIn.waitFor(() -> api.getPushTokens(annId).isEmpty());
        String bobId = Nux2LoginTest.logInFromSplash(api, "bob@example.com", "secret2", "Bob", "Ray");
        StandIn.waitFor(() -> !api.getPushTokens(bobId).isEmpty());
        assertEquals(Collections.singleton(token), api.getPushTokens(bobId));
    }
}
