/*
 * Stand-in for the C2DM base receiver of Google's sample code (Cloud to Device Messaging, shut down; no push
 * service here): an IntentService that hands the push service's REGISTRATION and RECEIVE intents to its
 * subclass. Nothing sends such intents here unless a test does.
 */
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {
    private static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

    public C2DMBaseReceiver() {
        super("C2DMBaseReceiver");
    }

    protected abstract String senderId();

    protected abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String errorId);

    public void onRegistered(Context context, String registrationId) {
    }

    public void onUnregistered(Context context) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (intent.getStringExtra("unregistered") != null) {
                C2DMessaging.clearRegistrationId(context);
                onUnregistered(context);
            } else if (error != null) {
                C2DMessaging.clearRegistrationId(context);
                onError(context, error);
            } else {
                onRegistered(context, registrationId);
            }
        } else if (C2DM_INTENT.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }
}
