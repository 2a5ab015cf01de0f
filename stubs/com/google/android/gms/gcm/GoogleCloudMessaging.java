// Stand-in for Google Cloud Messaging (play-services-gcm; not served here): reads the message type from the
// received push intent as GCM does, with "gcm" for a plain message; register hands out a made-up token, as no
// GCM server is reached, and the same one again until unregister, as GCM keeps one per install.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final SharedPreferences install; // the app's own data: it goes with the install

    private GoogleCloudMessaging(Context context) {
        install = context.getApplicationContext().getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String token = install.getString("token", null);
        if (token == null) {
            token = "stand-in-" + UUID.randomUUID();
            install.edit().putString("token", token).apply();
        }
        return token;
    }

    public void unregister() throws IOException {
        install.edit().remove("token").apply();
    }
}
