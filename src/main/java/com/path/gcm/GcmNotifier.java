/*
 * Turns a received push intent into a system notification. showNotification maps the "activity"
 * extra to a NotificationType and parses the "view_uri" extra. handleNotification then queues
 * refreshes for the referenced moment, user, feed or friend list, and decides whether anything is
 * shown. Non-message pushes are dropped while the app is visible, as are pushes with no message
 * and types the user disabled in settings. New-moment pushes are checked off the calling thread
 * and shown only if the moment is unseen; chat pushes with a conversation URI only fetch that
 * conversation. Whatever remains goes to RichNotificationUtil, with a plain NotificationCompat
 * notification as the fallback.
 */
package com.path.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.path.R;
import com.path.activities.EntryPointActivity;
import com.path.activities.EntryPointActivity.UriType;
import com.path.activities.feed.FeedType;
import com.path.base.App;
import com.path.base.controllers.SettingsController;
import com.path.base.jobs.user.FetchUserJob;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.AnalyticsReporter.Event;
import com.path.base.util.Sounds;
import com.path.base.util.ThreadUtil;
import com.path.common.util.IntentBuilder;
import com.path.common.util.Logger;
import com.path.common.util.SdkVersion;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Maps;
import com.path.controllers.ActivityController;
import com.path.controllers.FriendController;
import com.path.events.feed.RefreshFeedEvent;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.ConversationByNodeIdUri;
import com.path.internaluri.providers.moments.MomentsInternalUriProvider;
import com.path.internaluri.providers.users.UsersInternalUriProvider;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.FetchMomentJob;
import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.SettingsResponse.Settings.AppSettings;
import com.path.talk.controllers.message.MessageController;
import com.path.util.EventManager;
import com.path.util.RichNotificationUtil;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

import java.util.Map;

public class GcmNotifier {

    /**
     * Push types are keyed by the string the server sends in the "activity" extra. An unknown or
     * missing string maps to null.
     */
    public enum NotificationType {
        GENERIC("generic"),
        PATH_SHARED("path-shared"),
        FRIEND_JOINED("friend-joined"),
        EMOTION_ADDED("emotion-added"),
        COVERSTORY_EMOTION_ADDED("coverstory-emotion-added"),
        COMMENT_ADDED("comment-added"),
        REPLY_ADDED("reply-added"),
        FRIEND_SUGGESTION("friend-suggestion"),
        NUDGED("nudged"),
        POST_VIEWED("post-viewed"),
        PERSON_TAGGED("person-tagged"),
        NEW_MOMENT("new-moment"),
        NEW_COVERSTORY("new-coverstory"),
        NEW_FRIEND("new-friend"),
        NEW_MESSAGE("new-message"),
        OPEN_EMOTION_ADDED("open-emotion-added"),
        PERSON_JOINED("person-joined"),
        NTH_COMMENT("nth-comment"),
        NTH_FOLLOWER("nth-follower"),
        EVENT_WINNER("event-winner"),
        ;

        /**
         * The static block fills this once from every constant's value, so each lookup is a single
         * hash-map get.
         */
        private static final Map<String, NotificationType> notificationTypeValues = Maps.newHashMap();

        static {
            for(NotificationType type : values()) {
                notificationTypeValues.put(type.val, type);
            }
        }

        private final String val;

        NotificationType(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }

        public static NotificationType fromIntent(Intent intent) {
            return fromName(intent.getStringExtra("activity"));
        }

        private static NotificationType fromName(String name) {
            return notificationTypeValues.get(name);
        }
    }

    /**
     * Eager singleton; building it takes the app's NotificationManagerCompat and refreshes the
     * current event.
     */
    private static final GcmNotifier instance = new GcmNotifier();
    private final NotificationManagerCompat compatNotifier;

    private GcmNotifier() {
        compatNotifier = NotificationManagerCompat.from(App.getAppContext());
        EventManager.refreshCurrentEvent(App.getInstance());
    }

    /**
     * Lets a caller supply its own notification manager, without the app-context lookup or event
     * refresh of the private constructor.
     */
    protected GcmNotifier(NotificationManagerCompat compatNotifier) {
        this.compatNotifier = compatNotifier;
    }

    public static GcmNotifier getInstance() {
        return instance;
    }

    public void showNotification(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // A push without extras is dropped before the type lookup.
        if(extras == null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("Unable to read extras from push notification: %s", IntentBuilder.bundleToString(extras));
            }
            return;
        }

        NotificationType notificationType = NotificationType.fromIntent(intent);
        if (!isDisplayableType(notificationType)) {
            return;
        }

        InternalUriProvider viewUri = null;
        // A parse failure is logged and leaves viewUri null, so the push is still handled, only
        // without URI-based refreshes or routing.
        try {
            viewUri = InternalUri.parse(extras.getString("view_uri"));
        } catch (Throwable t) {
            Logger.error(t, "Unable to read view_uri from push notification", new Object[0]);
        }
        handleNotification(context, intent, extras, notificationType, viewUri);
    }

    /**
     * Every enum constant has a case here, so this returns false only for null, which fromName
     * gives for an unknown or missing "activity" string. Being protected, a subclass can narrow
     * it.
     */
    protected boolean isDisplayableType(NotificationType notificationType) {
        if(notificationType != null) {
            switch(notificationType) {
                case GENERIC:
                case PATH_SHARED:
                case FRIEND_JOINED:
                case EMOTION_ADDED:
                case COVERSTORY_EMOTION_ADDED:
                case OPEN_EMOTION_ADDED:
                case COMMENT_ADDED:
                case REPLY_ADDED:
                case FRIEND_SUGGESTION:
                case NUDGED:
                case POST_VIEWED:
                case PERSON_TAGGED:
                case NEW_MOMENT:
                case NEW_COVERSTORY:
                case NEW_FRIEND:
                case NEW_MESSAGE:
                case PERSON_JOINED:
                case NTH_COMMENT:
                case NTH_FOLLOWER:
                case EVENT_WINNER:
                    return true;
                default:
                    break;
            }
        }

        return false;
    }

    protected void handleNotification(
            Context context,
            Intent intent,
            Bundle extras,
            NotificationType notificationType,
            InternalUriProvider viewUri) {
        // Refreshes run before the visibility and settings checks, so local data is updated even
        // when no notification ends up shown.
        refreshForNotification(notificationType, viewUri);
        App.get(ActivityController.class).fetchActivities(false);

        // Chat messages pass this check even in the foreground. Any other type is only counted in
        // analytics while the app is visible.
        if (notificationType != NotificationType.NEW_MESSAGE && App.getInstance().isVisible()) {
            Logger.debug("App is in foreground. Ignoring request to display push notification ...");
            AnalyticsReporter.getInstance().track(Event.PushNotificationReceived);
            return;
        }
        String msg = extras.getString("message");
        // The message is the notification body, so a push without a "message" extra is not shown.
        if (msg == null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("Ignoring push notification with empty message: %s", IntentBuilder.bundleToString(extras));
            }
            return;
        }
        if(!isEnabledInSettings(notificationType)) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("User has chosen not to receive the following push notification: %s", IntentBuilder.bundleToString(extras));
            }
            return;
        }
        MomentsInternalUriProvider momentsInternalUriProvider = InternalUri.safeConvert(viewUri, MomentsInternalUriProvider.class);
        if(notificationType == NotificationType.NEW_MOMENT && momentsInternalUriProvider != null) {
            // The moment lookup runs on ThreadUtil's pool rather than the calling thread; msg and
            // the other captured values are effectively final for the lambda.
            ThreadUtil.executeOnPool(() -> showMomentNotificationIfUnseen(momentsInternalUriProvider, context, intent, msg));
        } else {
            ConversationByNodeIdUri conversationByNodeIdUri = InternalUri.safeConvert(viewUri, ConversationByNodeIdUri.class);
            // A chat push with a conversation URI shows nothing here. It only fetches that
            // conversation and records PushToChatroom.
            if(notificationType == NotificationType.NEW_MESSAGE && conversationByNodeIdUri != null) {
                MessageController.getInstance().fetchConversation(conversationByNodeIdUri.getNodeId());
                AnalyticsReporter.getInstance().track(Event.PushToChatroom);
                return;
            }

            showNotificationWithRichHandling(context, intent, msg, viewUri);
        }
    }

    /**
     * A moment not found in the local model counts as unseen, so its push is shown.
     */
    private void showMomentNotificationIfUnseen(MomentsInternalUriProvider momentsInternalUriProvider, Context context, Intent intent, String message) {
        Moment moment = MomentModel.getInstance().findById(momentsInternalUriProvider.getMomentId());
        if(moment == null || !moment.isSeenByMe()) {
            showNotificationWithRichHandling(context, intent, message, momentsInternalUriProvider);
        }
    }

    /**
     * Moment pushes get a tag built from the moment id, and its hash becomes the notification id.
     * For example, momentId "m1" gives tag "m1postfix", so later pushes for that moment replace
     * the same notification. Pushes without a tag share R.id.simple_notifications.
     */
    private void showNotificationWithRichHandling(Context context, Intent intent, String message, InternalUriProvider viewUri) {
        String tag = null;
        if(viewUri instanceof MomentsInternalUriProvider) {
            String momentId = ((MomentsInternalUriProvider) viewUri).getMomentId();
            if(momentId != null) {
                tag = momentId + "postfix";
            }
        }

        // Copied into an effectively final local so the fallback lambda can capture it.
        String finalTag = tag;

        // A false return means the rich path did not take the push, so the plain notification is
        // shown right away. The lambda passed in shows the same plain notification when it is
        // invoked.
        if(!RichNotificationUtil.getInstance().handleExternalIntent(context, intent, () -> showNotificationFallback(context, intent, message, finalTag))) {
            showSimpleNotification(context, intent, message, tag);
        }
    }

    private void showNotificationFallback(Context context, Intent intent, String message, String tag) {
        showSimpleNotification(context, intent, message, tag);
    }

    /**
     * Only PERSON_TAGGED and NEW_MOMENT refresh the mixed feed, and only NEW_FRIEND refetches
     * friends. Other types, and null, trigger neither.
     */
    private void refreshForNotification(NotificationType notificationType, InternalUriProvider viewUri) {
        if (notificationType != null) {
            Logger.debug("have notification type, lets check what we can do");
            switch (notificationType) {
                case PERSON_TAGGED:
                case NEW_MOMENT:
                    Logger.debug("dispatching a refresh feed event");
                    EventBus.getDefault().post(new RefreshFeedEvent(FeedType.MIXED));
                    break;
                case NEW_FRIEND:
                    Logger.debug("dispatching a fetch my friend list call");
                    FriendController.getInstance().fetchMyFriends(true, false);
                    break;
            }
        }
        if(viewUri != null) {
            NormalJobManager jobManager = NormalJobManager.getInstance();
            MomentsInternalUriProvider momentsInternalUriProvider = InternalUri.safeConvert(viewUri, MomentsInternalUriProvider.class);
            if (momentsInternalUriProvider != null) {
                // A moment id wins over a short hash; with neither, no moment fetch is queued. The
                // third argument is false only for PERSON_TAGGED; for any other type, including
                // null, it is true.
                if (momentsInternalUriProvider.getMomentId() != null) {
                    Logger.debug("refreshing moment via id");
                    jobManager.addJob(FetchMomentJob.createForMomentId(momentsInternalUriProvider.getMomentId(), false, !NotificationType.PERSON_TAGGED.equals(notificationType), 3));
                } else if (momentsInternalUriProvider.getMomentShortHash() != null) {
                    Logger.debug("refreshing moment via short hash");
                    jobManager.addJob(FetchMomentJob.createForShortHash(momentsInternalUriProvider.getMomentShortHash(), false, 3));
                }
            }

            // This check runs independently of the moment check above.
            UsersInternalUriProvider usersInternalUriProvider = InternalUri.safeConvert(viewUri, UsersInternalUriProvider.class);
            if(usersInternalUriProvider != null) {
                Logger.debug("refreshing user via userId");
                jobManager.addJob(FetchUserJob.create(usersInternalUriProvider.getUserId(), true));
            }
        }
    }

    /**
     * A null type is treated as GENERIC, which is always allowed. Boolean.TRUE.equals makes an
     * unset flag count as off: with notificationsNudge null, NUDGED pushes are hidden. Settings
     * come from loadSettings(false).
     */
    private static boolean isEnabledInSettings(NotificationType notificationType) {
        if(notificationType == null) {
            notificationType = NotificationType.GENERIC;
        }

        AppSettings appSettings = SettingsController.getInstance().loadSettings(false).getAppSettings();

        // Every constant has a case, so the final return false is reached only by a constant added
        // later without one.
        switch(notificationType) {
            case GENERIC:
                return true;

            case PATH_SHARED:
                return Boolean.TRUE.equals(appSettings.sharing.notificationsFriendReq);

            case FRIEND_JOINED:
                return Boolean.TRUE.equals(appSettings.sharing.notificationsFriendReq);

            case EMOTION_ADDED:
            case OPEN_EMOTION_ADDED:
                return Boolean.TRUE.equals(appSettings.sharing.notificationsEmotion);

                case COVERSTORY_EMOTION_ADDED:
                return Boolean.TRUE.equals(appSettings.sharing.notificationsCoverstoryEmotion);

            case COMMENT_ADDED:
            case NTH_COMMENT:
                return Boolean.TRUE.equals(appSettings.sharing.notificationsComment);

            case REPLY_ADDED:
                return Boolean.TRUE.equals(appSettings.sharing.notificationsComment);

            case FRIEND_SUGGESTION:
                return Boolean.TRUE.equals(appSettings.sharing.notificationsFriendReq);

            case NUDGED:
                return Boolean.TRUE.equals(appSettings.sharing.notificationsNudge);

            case POST_VIEWED:
                return true;

            case PERSON_TAGGED:
                return Boolean.TRUE.equals(appSettings.sharing.notificationsTagged);

            case NEW_MOMENT:
                return Boolean.TRUE.equals(appSettings.sharing.notificationsMoment);

            case NEW_COVERSTORY:
                return true;

            case NEW_FRIEND:
                return Boolean.TRUE.equals(appSettings.sharing.notificationsFriendReq);

            case NEW_MESSAGE:
                return Boolean.TRUE.equals(appSettings.sharing.notificationsSharingMessage);

            case PERSON_JOINED:
                return true;

            case NTH_FOLLOWER:
                return true;

            case EVENT_WINNER:
                return true;
        }

        return false;
    }

    /**
     * Builds and posts the plain notification. The "sound" extra names a raw resource. A tap opens
     * EntryPointActivity with the push's view_uri, and dismissing the notification fires GcmUtils'
     * delete intent.
     */
    protected void showSimpleNotification(Context context, Intent intent, String message, String tag) {
        String soundName = intent.getStringExtra("sound");
        Uri soundUri = null;
        if(StringUtils.isNotBlank(soundName)) {
            int soundId = Sounds.getRawResourceId(soundName);
            soundUri = Sounds.getResourceUri(soundId);
        }
        NotificationType notificationType = NotificationType.fromIntent(intent);
        Intent notificationIntent = EntryPointActivity.createNotificationIntent(
                context.getApplicationContext(),
                intent.getExtras().getString("view_uri"),
                UriType.SERVER,
                notificationType);

        // The same id serves as the notification id and as both PendingIntent request codes. With
        // FLAG_UPDATE_CURRENT, a repeat for the same id replaces the extras of the earlier intent.
        int id = tag == null? R.id.simple_notifications : tag.hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                id,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // The counter is bumped before building so setNumber shows a count that includes this
        // push.
        GcmUtils.incrementCounter();
        NotificationCompat.Builder gcmNotifBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_notify_path)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setDeleteIntent(PendingIntent.getBroadcast(context, id, GcmUtils.createDeleteIntent(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setNumber(GcmUtils.getCounter())
                .setPriority(1)
                .setAutoCancel(true);
        // Colour, sound and an empty vibration pattern are set only on API 21 and up, so below
        // that the "sound" extra has no effect.
        if(SdkVersion.isSdkAtLeast(21)) {
            gcmNotifBuilder.setColor(context.getResources().getColor(R.color.path_red));
            gcmNotifBuilder.setSound(soundUri);
            gcmNotifBuilder.setVibrate(new long[0]);
        }

        Notification gnotification = gcmNotifBuilder.build();
        // A failure to post is reported rather than thrown, so it does not break push handling.
        try {
            compatNotifier.notify(id, gnotification);
        } catch (Throwable t) {
            ErrorReporting.report("could not show simple notification", t);
        }
    }

    /**
     * Clears only the untagged notification. Moment notifications use their tag's hash as the id
     * and are not cancelled here.
     */
    public void cancelSimpleNotification() {
        compatNotifier.cancel(R.id.simple_notifications);
    }

}
