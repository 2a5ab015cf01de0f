package com.path.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The upload service's queue: friend requests handed to it are queued and sent to the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
    private ApiServer api;
    private String bobId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void queuedFriendRequestIsSent() {
        assertFalse(PathApiClient.getInstance().getUser(bobId).getUser().isOutgoingRequest());
        Intent intent = UploadService.createIntent(App.getInstance())
                .putStringArrayListExtra("friendRequestIds", new ArrayList<>(Collections.singletonList(bobId)));
        // the phone has been up a while: the queue's first back-off (15 s after boot) is over
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        UploadService service = Robolectric.buildService(UploadService.class, intent).create().get();
        service.onHandleIntent(intent);
        assertTrue(PathApiClient.getInstance().getUser(bobId).getUser().isOutgoingRequest());
    }
}
