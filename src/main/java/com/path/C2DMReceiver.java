/*
 * Handles push messaging callbacks. A message addressed to a registration ID other than the
 * device's current one makes the server unregister that stale ID; all other messages go to
 * C2DMNotifier. A new registration is saved and sent to the server only when a user is logged in,
 * and known registration errors show a toast on the main thread. The sender ID is chosen between
 * two constants by the GCM feature flag, once per process, and cached in statics.
 */
package com.path;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.google.android.c2dm.C2DMessaging;
import com.google.inject.Inject;
import com.path.base.UserSession;
import com.path.controllers.SettingsController;
import com.path.common.util.IntentBuilder;

import roboguice.util.Ln;

public class C2DMReceiver extends C2DMBaseReceiver {
    private static final String DEFAULT_SENDER = "sender@push.example";
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Set as a side effect of the first getSenderId call and false until then; RegisterCallable
     * reads it to decide which server field carries the ID.
     */
    private static boolean useGcm;
    private static String senderIdCache;

    @Inject
    private C2DMPathServerRegistrar serverRegistrar;
    @Inject
    private C2DMNotifier notifier;
    @Inject
    private C2DMPrefs prefs;
    @Inject
    private UserSession userSession;
    
    private final Context appContext;
    
    public C2DMReceiver() {
        appContext = MyApplication.getInstance().getApplicationContext();
    }

    public static String getSenderId() {
        // Settings are read only once; any failure falls back to the non-GCM sender, and the
        // cached result lasts for the life of the process.
        if (senderIdCache == null) {
            try {
                useGcm = SettingsController.getInstance().getSettings(false).getFeatures().shouldUseGcm();
            } catch (Throwable t) {
                Ln.e(t, "defaulting use gcm to false");
                useGcm = false;
            }
            senderIdCache = useGcm ? GCM_SENDER_ID : DEFAULT_SENDER;
        }
        return senderIdCache;
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Ln.d("Got C2DM Message: " + IntentBuilder.bundleToString(extras));

        // Extract C2DM Registration ID from intent and check if it's the
        // "current" one
        final String currentRegId = C2DMessaging.getRegistrationId(context);
        final String expectedRegId = (String) extras.get("rid");

        // A message without "rid" is always delivered. With current ID "A" and rid "B", "B" is
        // unregistered and the message is dropped.
        if (expectedRegId != null && (currentRegId == null || !currentRegId.equals(expectedRegId))) {
            Ln.w("C2DM Message had registration ID = %s; device's current registration ID = %s. Ignoring message "
                            + "and deleting stale ID ...",
                    expectedRegId, currentRegId);
            serverRegistrar.unregisterFromServer(expectedRegId);
        } else {
            notifier.handleIntent(context, intent);
        }
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
        // Without a logged-in user, the ID is neither stored locally nor sent to the server.
        if (userSession.getUserId() == null || registrationId == null) {
            return;
        }

        C2DMessaging.setRegistrationId(context, registrationId);
        serverRegistrar.registerWithServer(registrationId);
    }

    @Override
    public void onError(Context context, String errorId) {
        Ln.e("C2DM error with errorId = %s", errorId);
        // Error IDs not matched here are only logged.
        if ("AUTHENTICATION_FAILED".equals(errorId)) {
            showToast(appContext.getString(R.string.c2dm_error_authentication_failed));
        } else if ("ACCOUNT_MISSING".equals(errorId)) {
            showToast(appContext.getString(R.string.c2dm_error_account_missing));
        } else if ("TOO_MANY_REGISTRATIONS".equals(errorId)) {
            showToast(appContext.getString(R.string.c2dm_error_too_many_registrations));
        }
    }

    @Override
    public void onUnregistered(Context context) {
        Ln.d("C2DM Unregistered");
    }

    @Override
    protected String senderId() {
        return getSenderId();
    }

    private void showToast(final String message) {
        // The toast is posted to the main looper instead of being shown on the calling thread.
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new ToastRunnable(this, message));
    }

    public static boolean isUseGcm() {
        return useGcm;
    }
}
