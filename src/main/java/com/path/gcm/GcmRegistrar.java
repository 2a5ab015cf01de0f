package com.path.gcm;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.path.base.App;

import java.io.IOException;

/**
 * Gets this device's GCM registration token for the app's sender id and keeps it in GcmPrefs.
 */
public class GcmRegistrar {
    private static final GcmRegistrar instance = new GcmRegistrar();

    public static GcmRegistrar getInstance() {
        return instance;
    }

    public String register() throws IOException {
        GcmPrefs prefs = GcmPrefs.getInstance();
        String token = GoogleCloudMessaging.getInstance(App.getInstance()).register(prefs.getSenderId());
        prefs.saveToken(token);
        return token;
    }

    public void unregister() throws IOException {
        GoogleCloudMessaging.getInstance(App.getInstance()).unregister();
        GcmPrefs.getInstance().saveToken(null);
    }
}
