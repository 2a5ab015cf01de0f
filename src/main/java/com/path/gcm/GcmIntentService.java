/*
 * Handles a received Google Cloud Messaging intent on the IntentService worker thread. Empty
 * pushes are dropped, as are pushes signed for a different logged-in user and any push whose type
 * is not a plain message. The push's registration ID is then checked against the stored token: a
 * mismatch schedules deletion of the stale ID on the server, otherwise the intent goes to
 * GcmNotifier. Every path after the null check completes the wakeful intent in the finally block.
 * While the service exists it listens on EventBus for GcmErrorEvent and shows toasts for three
 * error ids.
 */
package com.path.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.application.GcmErrorEvent;
import com.path.base.jobs.application.DeleteGcmTokenFromServerJob;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.IntentBuilder;
import com.path.common.util.Logger;
import com.path.jobs.NormalJobManager;

import de.greenrobot.event.EventBus;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        // IntentService uses this string as the name of its worker thread.
        super("GCM_SENDER_ID");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null) {
            if(intent != null) {
                GcmBroadcastReceiver.completeWakefulIntent(intent);
            }
            return;
        }

        try {
            Bundle extras = intent.getExtras();
            // The finally block still completes the wakeful intent when returning here.
            if (extras == null || extras.isEmpty()) {
                return;
            }

            UserSession userSession = UserSession.getInstance();
            String signature = extras.getString("signature", null);
            // A signed push is kept only when the logged-in user's id starts with the signature.
            // With no signature, or no logged-in user, the check is skipped.
            if (signature != null && userSession.isLoggedIn() && !userSession.getUserId().startsWith(signature)) {
                Logger.error("This push is not mine.");
                return;
            }

            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

            // The getMessageType() intent parameter must be the intent you received
            // in your BroadcastReceiver.
            String messageType = gcm.getMessageType(intent);

            /*
             * Filter messages based on message type. Just ignore any message
             * types you're not interested in, or that you don't recognize.
             */
            if ("send_error".equals(messageType)
                    || "deleted_messages".equals(messageType)
                    || !"gcm".equals(messageType)) {
                return;
            }

            if(Logger.isDebugEnabled()) {
                // The bundle is formatted only for logging, so a failure there is swallowed rather
                // than stopping the push.
                try {
                    Logger.debug("Got GCM Message: %s", IntentBuilder.bundleToString(extras));
                } catch (Exception e) {}
            }
            String token = GcmPrefs.getInstance().getToken();
            String registrationId = (String) extras.get("registration_id");

            // An ID that differs from the stored token, or arrives while none is stored, is
            // treated as stale: the message is not shown and the server is asked to delete that
            // ID. A push without registration_id skips this check.
            if (registrationId != null && (token == null || !token.equals(registrationId))) {
                Logger.warn("GCM Message had registration ID = %s; device's current registration ID = %s. Ignoring message and deleting stale ID ...", registrationId, token);
                NormalJobManager.getInstance().addJob(new DeleteGcmTokenFromServerJob(registrationId, userSession.getToken(), System.currentTimeMillis()));
            } else {
                // Post notification of received message.
                GcmNotifier gcmNotifier = GcmNotifier.getInstance();
                gcmNotifier.showNotification(App.getInstance(), intent);
                PerfAnalyzer.markAppInitialized();
            }
        } finally {
            if(intent != null) {
                GcmBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only GcmErrorEvent is subscribed. onDestroy unregisters so the bus does not go on
        // holding the destroyed service.
        EventBus.getDefault().register(this, GcmErrorEvent.class, new Class[0]);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread. Error ids other than the three below show
     * nothing.
     */
    public void onEventMainThread(GcmErrorEvent gcmErrorEvent) {
        String errorId = gcmErrorEvent.getErrorId();
        if ("AUTHENTICATION_FAILED".equals(errorId)) {
            ToastHelper.showResource(R.string.notify_error_auth_failed);
        } else if ("ACCOUNT_MISSING".equals(errorId)) {
            ToastHelper.showResource(R.string.notify_error_no_google);
        } else if ("TOO_MANY_REGISTRATIONS".equals(errorId)) {
            ToastHelper.showResource(R.string.notify_error_too_many);
        }
    }

    /**
     * This is wider than the toast handler: SERVICE_NOT_AVAILABLE also counts here, though it
     * produces no toast.
     */
    public static boolean isFatalGcmError(String error) {
        return "AUTHENTICATION_FAILED".equals(error)
                || "ACCOUNT_MISSING".equals(error)
                || "TOO_MANY_REGISTRATIONS".equals(error)
                || "SERVICE_NOT_AVAILABLE".equals(error);
    }

}
