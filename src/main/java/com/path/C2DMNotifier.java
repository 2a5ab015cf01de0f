/*
 * Turns incoming push intents into status bar notifications. handleIntent reads the notification
 * type and view URI from the extras and queues a user refresh for new-friend pushes.
 * handleNotification then drops the push when the app is visible, the message is missing or the
 * user's settings turn that type off. A new-message push with a URI only fetches its conversation;
 * otherwise the rich notification helper may take over with a NotificationRunnable that calls back
 * into postNotification, and postNotification is the fallback. A static counter numbers the
 * stacked simple notifications and is reset on cancel or when the dismiss broadcast arrives.
 */
package com.path;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.activities.EntryPointActivity;
import com.path.activities.EntryPointActivity.UriType;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.jobs.user.FetchUserJob;
import com.path.base.util.Sounds;
import com.path.controllers.SettingsController;
import com.path.gcm.GcmNotifier;
import com.path.jobs.NormalJobManager;
import com.path.server.path.response2.SettingsResponse.Settings;
import com.path.talk.controllers.message.MessageController;
import com.path.util.AnalyticsReporter;
import com.path.util.AnalyticsReporter.Event;
import com.path.util.EmotionHelper;
import com.path.common.util.IntentBuilder;
import com.path.util.InternalUri;
import com.path.util.RichNotificationUtil;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.Objects;

import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;

@Singleton
public class C2DMNotifier {
    /**
     * Must match the action DeleteNotificationReceiver checks, because the dismiss PendingIntent
     * and the registered filter both use this string.
     */
    private static final String ACTION_DELETE_SIMPLE_NOTIFICATION = "com.path.action.DELETE_SIMPLE_NOTIFICATION";
    /**
     * One receiver instance per process; registerReceiver must be called with the application
     * before dismissals can reset the counter.
     */
    private static final BroadcastReceiver deleteReceiver = new DeleteNotificationReceiver();
    
    @Inject
    private NotificationManager notificationManager;
    
    @Inject
    private UserSession userSession;

    /**
     * Static, so the count is shared by all instances and is cleared only through
     * resetNotificationCount.
     */
    private static int notificationCount = 0; // simple notifications only

    /**
     * Cancels the one notification slot and resets the counter, so the next post counts from one
     * again.
     */
    public void cancelNotification() {
        notificationManager.cancel(R.id.notification);
        resetNotificationCount();
    }
    
    public static void registerReceiver(Application app) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DELETE_SIMPLE_NOTIFICATION);
        app.registerReceiver(deleteReceiver, filter);
    }
    
    /**
     * Entry point from the push receiver; an intent without extras ends here and shows nothing.
     */
    public void handleIntent(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras == null) {
            if (Ln.isDebugEnabled()) {
                Ln.d("Unable to read extras from push notification: %s", IntentBuilder.bundleToString(extras));
            }

            return;
        }

        NotificationType type = NotificationType.fromIntent(intent);
        InternalUri uri = null;

        // A parse failure is logged and leaves uri null; processing still continues, and later
        // steps treat a null uri as having no target.
        try {
            uri = InternalUri.parse(extras.getString("view_uri"));
        } catch (Throwable t) {
            Ln.e(t, "Unable to read view_uri from push notification");
        } finally {
            // Queues a FetchUserJob only when the push is NEW_FRIEND and the URI names a user.
            if (type == NotificationType.NEW_FRIEND && uri != null) {
                // refresh the new friend's user data
                if (uri.userId != null) {
                    NormalJobManager.getInstance().addJob(FetchUserJob.create(uri.userId, true));
                }
            }
        }

        handleNotification(context, intent, extras, type, uri);
    }

    /**
     * Filters run in this order: app in the foreground (counted in analytics, nothing shown),
     * missing message, type turned off in settings.
     */
    private void handleNotification(Context context, Intent intent, Bundle extras, @Nullable NotificationType type, @Nullable InternalUri uri) {
        if (App.getInstance().isVisible()) {
            Ln.d("App is in foreground. Ignoring request to display push notification ...");
            AnalyticsReporter.getInstance().trackEvent(Event.PushNotificationReceived);
            return;
        }

        String message = extras.getString("message");

        if (message == null) {
            if (Ln.isDebugEnabled()) {
                Ln.d("Ignoring push notification with empty message: %s", IntentBuilder.bundleToString(extras));
            }
            return;
        }

        if (!isTypeEnabled(type)) {
            if (Ln.isDebugEnabled()) {
                Ln.d("User has chosen not to receive the following push notification: %s", IntentBuilder.bundleToString(extras));
            }
            return;
        }

        boolean displayed = false;

        // A new-message push with a URI only fetches the conversation and is marked displayed, so
        // neither the rich path nor the simple notification runs.
        if (type == NotificationType.NEW_MESSAGE && uri != null) {
        	MessageController.getInstance().fetchConversation(uri.conversationNodeId);
            displayed = true;
        }

        // The rich helper is given a runnable that posts the simple notification; if the helper
        // returns false, the simple notification is posted below instead.
        if (RichNotificationUtil.isEnabled()) {
            if (!displayed) {
                Runnable postNotificationRunnable = new NotificationRunnable(this, context, intent, type, message, uri);
                displayed = RichNotificationUtil.getInstance().handleExternalIntent(context, intent, postNotificationRunnable);
            }
        }

        if (!displayed) {
            postNotification(context, intent, type, message, uri);
        }
    }

    // if this returns false, the caller is expected to abort the execution of the notification code
    private static boolean isTypeEnabled(@Nullable NotificationType notifType) {
        // A null type counts as GENERIC and is always shown. Each other type maps to one user
        // setting, and a null setting reads as off because only Boolean.TRUE passes; for example,
        // a REPLY_ADDED push is shown only when the comment setting is TRUE.
        notifType = notifType == null ? NotificationType.GENERIC : notifType;

        Settings notifSettings = SettingsController.getInstance().getSettings(false);

        switch (notifType) {
            case GENERIC:
            case POST_VIEWED: // always show post-viewed notifications
                return true;
            case NEW_MOMENT:
                return Boolean.TRUE.equals(notifSettings.getPathNotificationsMoment());
            case NEW_MESSAGE:
                return Boolean.TRUE.equals(notifSettings.getPathNotificationsMessage());
            case NUDGED:
                return Boolean.TRUE.equals(notifSettings.getPathNotificationsNudge());
            case EMOTION_ADDED:
                return Boolean.TRUE.equals(notifSettings.getPathNotificationsEmotion());
            case PERSON_TAGGED:
                return Boolean.TRUE.equals(notifSettings.getPathNotificationsTagged());
            case REPLY_ADDED:
            case COMMENT_ADDED:
                return Boolean.TRUE.equals(notifSettings.getPathNotificationsComment());
            case PATH_SHARED:
            case FRIEND_JOINED:
            case FRIEND_SUGGESTION:
            case NEW_FRIEND:
                return Boolean.TRUE.equals(notifSettings.getPathNotificationsFriendReq());
            default:
                return false;
        }
    }

    /**
     * Builds and posts the simple notification. The icon is the emotion icon when EmotionHelper
     * maps the "emotion" extra to a non-null id; otherwise getIconForUri picks it. COMMENT_ADDED
     * always uses the reply icon.
     */
    void postNotification(Context context, Intent intent, @Nullable NotificationType type, String message, @Nullable InternalUri uri) {
        int icon = Objects.firstNonNull(
                EmotionHelper.getEmotionId(intent.getExtras().getString("emotion")),
                getIconForUri(uri)
        );

        if (type == NotificationType.COMMENT_ADDED) {
            icon = R.drawable.push_reply;
        }

        Uri soundToPlay = null;

        // A sound is set only when the "sound" extra is non-blank, and it is looked up as a raw
        // resource name.
        String soundExtra = intent.getStringExtra("sound");
        if (StringUtils.isNotBlank(soundExtra)) {
            soundToPlay = Sounds.getResourceUri(Sounds.getRawResourceId(soundExtra));
        }

        NotificationCompat.Builder builder;

        GcmNotifier.NotificationType notificationType = GcmNotifier.NotificationType.fromIntent(intent);

        Intent target = EntryPointActivity.createNotificationIntent(context.getApplicationContext(),
                intent.getExtras().getString("view_uri"), UriType.SERVER, notificationType);
        // Both PendingIntents use request code R.id.notification with FLAG_UPDATE_CURRENT, so each
        // post updates the extras of the existing PendingIntents instead of adding new ones.
        PendingIntent pending = PendingIntent.getActivity(context, R.id.notification,
                target, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent pendingDismiss = PendingIntent.getBroadcast(context, R.id.notification,
                createDeleteIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        // The counter is raised before display, and a badge appears only from the second post on:
        // the first post shows 0 (no number), the second 2, the third 3.
        notificationCount += 1;
        int numberToShow = notificationCount > 1 ? notificationCount : 0;

        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(context.getString(R.string.app_display_name))
                .setContentText(message)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pending)
                .setDeleteIntent(pendingDismiss)
                .setAutoCancel(true)
                .setNumber(numberToShow);

        if (soundToPlay != null) {
            builder.setSound(soundToPlay, AudioManager.STREAM_NOTIFICATION);
        }

        Notification notification = builder.getNotification();
        notification.number = numberToShow;
        // Every post reuses the id R.id.notification, so a new push replaces the visible
        // notification rather than adding a second one.
        notificationManager.notify(R.id.notification, notification);
    }

    private int getIconForUri(InternalUri uri) {
        // The message icon is used only when the URI has a non-blank conversationNodeId or a
        // non-null conversationId; a null URI gets the app icon.
        if (uri == null || !(StringUtils.isNotBlank(uri.conversationNodeId) || uri.conversationId != null)) {
            return R.drawable.app_icon;
        }

        return R.drawable.app_icon_message;
    }

    /**
     * Called by cancelNotification and by DeleteNotificationReceiver when the user dismisses the
     * notification.
     */
    static void resetNotificationCount() {
        notificationCount = 0;
    }
    
    private static Intent createDeleteIntent() {
        return new Intent(ACTION_DELETE_SIMPLE_NOTIFICATION);
    }

    /**
     * Push types keyed by the string in the intent's "activity" extra.
     */
    public enum NotificationType {
        GENERIC("generic"),
        PATH_SHARED("path-shared"),
        FRIEND_JOINED("friend-joined"),
        EMOTION_ADDED("emotion-added"),
        COMMENT_ADDED("comment-added"),
        REPLY_ADDED("reply-added"),
        FRIEND_SUGGESTION("friend-suggestion"),
        NUDGED("nudged"),
        POST_VIEWED("post-viewed"),
        PERSON_TAGGED("person-tagged"),
        NEW_MOMENT("new-moment"),
        NEW_FRIEND("new-friend"),
        NEW_MESSAGE("new-message");

        private final String val;

        private NotificationType(String val) {
            this.val = val;
        }

        public String getVal() {
            return val;
        }

        /**
         * Filled by the static block below, which runs after all constants exist and maps each val
         * to its constant.
         */
        private static final Map<String, NotificationType> notificationTypeValues = Maps.newHashMap();
        static {
            for (NotificationType t : NotificationType.values()) {
                notificationTypeValues.put(t.val, t);
            }
        }

        /**
         * Returns null when the extra is missing or unknown; isTypeEnabled then treats the push as
         * GENERIC.
         */
        @Nullable
        public static NotificationType fromIntent(Intent intent) {
            return fromString(intent.getStringExtra("activity"));
        }

        @Nullable
        private static NotificationType fromString(String type) {
            return notificationTypeValues.get(type);
        }
    }
}
