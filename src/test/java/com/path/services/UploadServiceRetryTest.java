package com.path.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.common.util.IntentBuilder;
import com.path.receivers.ConnectivityChangedReceiver;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The upload service keeps a moment queued while the phone is offline and sends it once the network is back. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceRetryTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void stop() {
        api.stop();
    }

    private static List<Moment> feed() throws Exception {
        return PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments();
    }

    @Test
    public void queuedMomentIsSentWhenTheNetworkIsBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        MomentData thought = new MomentData();
        thought.setMomentType(Moment.MomentType.thought);
        thought.thought = "sent later";
        Intent intent = new IntentBuilder(UploadService.createIntent(App.getInstance())).withTypedExtra(thought).getIntent();
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES); // past the queue's first back-off after boot
        Robolectric.buildService(UploadService.class, intent).create().get().onHandleIntent(intent);
        assertTrue(feed().isEmpty());

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        new ConnectivityChangedReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the manifest's receiver
        Intent retry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), retry.getComponent().getClassName());
        Robolectric.buildService(UploadService.class, retry).create().get().onHandleIntent(retry);
        assertEquals(1, feed().size());
        assertEquals(Moment.MomentType.thought, feed().get(0).type);
    }
}
