/*
 * Decides how an incoming GCM push is handled: handleNotification first starts data refreshes
 * chosen by the notification type and target URI, then, only while the app is not visible,
 * displays the push if it carries message text and the user's settings allow that type. New-moment
 * pushes are first checked against the stored moment on a background thread, so moments already
 * seen are not shown. Display goes through the rich-notification helper, with a simple
 * notification as the fallback.
 */
package com.path.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;

import com.path.activities.feed.FeedType;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.jobs.JobManager;
import com.path.base.jobs.user.FetchUserJob;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseRichNotificationUtil;
import com.path.base.util.ThreadUtil;
import com.path.common.util.IntentBuilder;
import com.path.common.util.Ln;
import com.path.controllers.KirbyUserController;
import com.path.controllers.SettingsController;
import com.path.events.feed.RefreshFeedEvent;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.moments.MomentsInternalUriProvider;
import com.path.internaluri.providers.users.UsersInternalUriProvider;
import com.path.jobs.moment.FetchMomentJob;
import com.path.model.PersistentMomentModel;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.SettingsResponse.Settings;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyGcmNotifier extends GcmNotifier {

    final UserSession userSession;
    final PersistentMomentModel momentModel;

    @Inject
    public KirbyGcmNotifier(NotificationManagerCompat nm, UserSession userSession, PersistentMomentModel momentModel) {
        super(nm);
        this.userSession = userSession;
        this.momentModel = momentModel;
    }

    /**
     * Twelve types are displayable; null and any other enum value return false.
     */
    @Override
    protected boolean isDisplayableType(NotificationType type) {
        if(type != null) {
            switch (type) {
                case GENERIC:
                case PATH_SHARED:
                case FRIEND_JOINED:
                case EMOTION_ADDED:
                case COMMENT_ADDED:
                case REPLY_ADDED:
                case FRIEND_SUGGESTION:
                case NUDGED:
                case POST_VIEWED:
                case PERSON_TAGGED:
                case NEW_MOMENT:
                case NEW_FRIEND:
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void handleNotification(final Context context, final Intent intent, final Bundle bundle, final NotificationType type, InternalUriProvider internalUriProvider) {
        // Runs whether or not the app is visible, so a foreground app still gets fresh feed,
        // friend, moment and user data even though nothing is displayed.
        refreshData(type, internalUriProvider);
        if (App.getInstance().isVisible()) {
            Ln.d("App is in foreground. Ignoring request to display push notification ...");
            // Foreground pushes are only counted in analytics, never shown.
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PushNotificationReceived);
        } else {
            final String string = bundle.getString("message");

            // A push without a "message" extra is dropped, since the simple notification needs
            // text to show.
            if (string == null) {
                if(Ln.isDebugEnabled()) {
                    Ln.d("Ignoring push notification with empty message: %s", IntentBuilder.bundleToString(bundle));
                }
            } else if (!isNotificationEnabled(type)) {
                if(Ln.isDebugEnabled()) {
                    Ln.d("User has chosen not to receive the following push notification: %s", IntentBuilder.bundleToString(bundle));
                }
            } else {
                final MomentsInternalUriProvider momentsInternalUriProvider = InternalUri.safeConvert(internalUriProvider, MomentsInternalUriProvider.class);
                // The seen check needs both the NEW_MOMENT type and a moment URI; any other
                // combination is displayed at once on the calling thread.
                if(type == NotificationType.NEW_MOMENT && momentsInternalUriProvider != null) {
                    // skip moments the user has already seen
                    ThreadUtil.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The stored moment is read on a background thread; a moment not found
                            // locally (null) counts as unseen and is shown.
                            Moment m = momentModel.get(momentsInternalUriProvider.getMomentId());
                            if(m == null || !m.isSeenByMe()) {
                                handleMessage(context,intent,string,type,momentsInternalUriProvider);
                            }
                        }
                    });
                } else {
                    handleMessage(context,intent,string,type,internalUriProvider);
                }
            }
        }
    }

    /**
     * Passes BaseRichNotificationUtil a fallback Runnable that shows the simple notification; if
     * the helper returns false, the simple notification is shown here instead. The last argument
     * to showSimpleNotification is always null.
     */
    private void handleMessage(final Context context, final Intent intent, final String message, NotificationType type, InternalUriProvider internalUriProvider) {
        if (!App.get(BaseRichNotificationUtil.class).handleExternalIntent(context, intent, new Runnable() {
            @Override
            public void run() {
                showSimpleNotification(context, intent, message, null);
            }
        })) {
            showSimpleNotification(context, intent, message, null);
        }
    }

    /**
     * The type picks broad refreshes (the mixed feed for PERSON_TAGGED and NEW_MOMENT, the friend
     * list for NEW_FRIEND) and the URI picks targeted fetches; both can apply to one push, so a
     * NEW_MOMENT push with a moment URI posts RefreshFeedEvent and also queues FetchMomentJob.
     */
    private void refreshData(final NotificationType type, final InternalUriProvider internalUriProvider) {
        Ln.d("handling data requirements for notification %s %s", type, internalUriProvider);
        if(type != null) {
            Ln.d("have notification type, lets check what we can do");
            switch (type) {
                case PERSON_TAGGED:
                case NEW_MOMENT: {
                    Ln.d("dispatching a refresh feed event");
                    App.get(EventBus.class).post(new RefreshFeedEvent(FeedType.MIXED));
                    break;
                }
                case NEW_FRIEND: {
                    Ln.d("dispatching a fetch my friend list call");
                    App.get(KirbyUserController.class).fetchMyFriends(true, false);
                    break;
                }
            }
        }

        if(internalUriProvider != null) {
            final JobManager jobManager = App.get(JobManager.class);
            final MomentsInternalUriProvider momentsInternalUriProvider = InternalUri.safeConvert(internalUriProvider, MomentsInternalUriProvider.class);
            if (momentsInternalUriProvider != null) {
                // A moment id takes precedence over a short hash; with neither, no moment fetch is
                // queued. The third argument is false only for PERSON_TAGGED, and both fetches
                // pass 3 as the last argument.
                if(momentsInternalUriProvider.getMomentId() != null) {
                    Ln.d("refreshing moment via id");
                    jobManager.addJob(FetchMomentJob.createForMomentId(momentsInternalUriProvider.getMomentId(), false, !NotificationType.PERSON_TAGGED.equals(type), 3));
                } else if(momentsInternalUriProvider.getMomentShortHash() != null) {
                    Ln.d("refreshing moment via short hash");
                    jobManager.addJob(FetchMomentJob.createForShortHash(momentsInternalUriProvider.getMomentShortHash(), false, 3));
                }
            }
            // Checked apart from the moment branch, so a URI that converts to both providers
            // queues both jobs.
            final UsersInternalUriProvider usersInternalUriProvider = InternalUri.safeConvert(internalUriProvider, UsersInternalUriProvider.class);
            if(usersInternalUriProvider != null) {
                Ln.d("refreshing user via userId");
                jobManager.addJob(FetchUserJob.create(usersInternalUriProvider.getUserId(), true));
            }
        }
    }

    /**
     * A null type is treated as GENERIC and so is always enabled. Each flag is a Boolean, and
     * Boolean.TRUE.equals makes a null flag count as disabled. FRIEND_SUGGESTION shares the
     * friend-request flag with PATH_SHARED, FRIEND_JOINED and NEW_FRIEND. Settings are read with
     * getSettings(false) before the switch, even for GENERIC and POST_VIEWED.
     */
    protected static boolean isNotificationEnabled(NotificationType notificationType) {
        notificationType = notificationType == null ? NotificationType.GENERIC : notificationType;
        Settings.AppSettings settings =
                SettingsController.getInstance().getSettings(false).getAppSettings();
        switch (notificationType) {
            case GENERIC:
                return true;

            case PATH_SHARED:
            case FRIEND_JOINED:
            case NEW_FRIEND:
                return Boolean.TRUE.equals(settings.getPathNotificationsFriendReq());

            case EMOTION_ADDED:
                return Boolean.TRUE.equals(settings.getPathNotificationsEmotion());

            case COMMENT_ADDED:
            case REPLY_ADDED:
                return Boolean.TRUE.equals(settings.getPathNotificationsComment());

            case FRIEND_SUGGESTION:
                return Boolean.TRUE.equals(settings.getPathNotificationsFriendReq());

            case NUDGED:
                return Boolean.TRUE.equals(settings.getPathNotificationsNudge());

            case PERSON_TAGGED:
                return Boolean.TRUE.equals(settings.getPathNotificationsTagged());

            case POST_VIEWED:
                return true;

            case NEW_MOMENT:
                return Boolean.TRUE.equals(settings.getPathNotificationsMoment());
        }
        // Reached only for enum values not listed above, which are never enabled.
        return false;
    }
}
