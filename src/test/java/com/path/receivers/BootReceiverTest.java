package com.path.receivers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.path.services.DaemonService;
import com.path.services.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

/** Services: the boot broadcast restarts the upload and daemon services; a network coming back restarts the uploads. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    @Test
    public void bootAndConnectivityRestartTheServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric reads the manifest from the binary resources only, so the receivers get their intents by hand
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Set<String> started = startedServices(app);
        assertTrue(started.contains(UploadService.class.getName()));
        assertTrue(started.contains(DaemonService.class.getName()));

        new ConnectivityChangedReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(startedServices(app).contains(UploadService.class.getName()));
    }

    private static Set<String> startedServices(Application app) {
        ShadowLooper.idleMainLooper();
        Set<String> names = new HashSet<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }
}
