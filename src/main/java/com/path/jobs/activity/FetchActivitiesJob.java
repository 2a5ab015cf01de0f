/*
 * Downloads the user's activity feed, stores it in ActivityModel and posts events describing the
 * result. onRun first prunes stale birthday activities. From today's hour and stored timestamps it
 * decides whether to ask for birthday, birthday-collection and timehop items, then calls the API
 * with the createdAt of the local birthday or timehop activity as cursor. If the last non-birthday
 * activity returned is unknown locally, the list is re-fetched without a cursor and local
 * activities are replaced. collectMomentIds tags and enriches the activities before they are
 * saved, its list of locally missing moments becomes a FetchMomentsJob, and postRecentActivity
 * sends the final unread counts.
 */
package com.path.jobs.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.controllers.SettingsController;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.util.guava.Lists;
import com.path.events.activity.ActivitiesUpdatedEvent;
import com.path.events.activity.ActivitiesUpdatingStartedEvent;
import com.path.events.activity.RecentActivityUpdatedEvent;
import com.path.events.user.NewFriendRequestReceived;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.FetchMomentsJob;
import com.path.model.ActivityModel;
import com.path.model.MomentModel;
import com.path.server.path.model2.Activity;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.server.path.response2.SettingsResponse;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class FetchActivitiesJob extends PathBaseJob {
    /**
     * When non-null, unread activities whose momentId matches are flagged localRead before being
     * saved.
     */
    private final String momentIdToMarkRead;

    /**
     * Request flags worked out in onRun and passed to getActivityList. They also decide which
     * stored timestamps are updated and which local activity kinds are deleted.
     */
    boolean birthday = false;
    boolean birthday_collection = false;
    boolean timehop = false;

    public final static String LAST_BIRTHDAY_REQ_TIME = "lastBirthdayReqTime";
    private final static String BIRTHDAY_INPUT_SEEN = "birthdayInputSeen";
    private final static String BIRTHDAY_SEEN = "birthdaySeen";
    private final static String TIMEHOP_SEEN = "timehopSeen";

    /**
     * This key holds the same string as LAST_BIRTHDAY_REQ_TIME, so the collection check reads the
     * same stored timestamp that the daily birthday request writes.
     */
    public final static String LAST_BIRTHDAY_COLLECTION_REQ_TIME = "lastBirthdayReqTime";
    public final static String LAST_TIMEHOP_REQ_TIME = "lastTimehopReqTime";

    private SharedPreferences defaultPreference;
    /**
     * Set in onRun when collection items were requested and the input prompt is not yet recorded
     * as seen. collectMomentIds clears it after the first BIRTHDAY_COLLECTION activity.
     */
    private boolean checkBirthdayInputSeen;

    public FetchActivitiesJob(boolean dataRefresh, final String momentIdToMarkRead) {
        // A data refresh uses DATA_REFRESH_LOW, otherwise MEDIUM. The "activity" group is shared
        // with the mark-read jobs, so the queue runs these jobs one at a time.
        super(new JobParamsBuilder(dataRefresh ? JobPriority.DATA_REFRESH_LOW : JobPriority.MEDIUM).groupBy("activity"));
        this.momentIdToMarkRead = momentIdToMarkRead;
    }

    @Override
    public void onAdded() {
        EventBus.getDefault().post(ActivitiesUpdatingStartedEvent.getInstance());
    }

    @Override
    protected void onCancel() {
        // Each ActivitiesUpdatingStartedEvent posted on add is paired with an
        // ActivitiesUpdatedEvent: true after a run, false on cancel.
        EventBus.getDefault().post(new ActivitiesUpdatedEvent(false));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }


    @Override
    public void onRun() throws IOException {
        List<Activity> activities;
        List<String> momentIdsFromPushIfApplicable = null;
        ActivityModel activityModel = ActivityModel.getInstance();
        // Birthday activities whose actor is missing or no longer a friend are removed before the
        // cursor is chosen.
        for (Activity birthdayActivity : activityModel.getBirthdayActivities()) {
            if(birthdayActivity.getActor() == null || !birthdayActivity.getActor().isFriend()) {
                activityModel.removeByKey(birthdayActivity.id);
            }
        }

        Activity lastBirthdayOrTimehopActivity = activityModel.getBirthdayOrTimehopActivity();
        // A null cursor asks the server for the full list.
        Long cursor = lastBirthdayOrTimehopActivity != null ? lastBirthdayOrTimehopActivity.createdAt : null;

        try {
            defaultPreference = PreferencesManager.getInstance(App.getAppContext()).getDefaultPreferences();
        } catch (Throwable throwable) {
            // Without preferences, no special items are requested and no timestamps are written.
            defaultPreference = null;
        }

        // cal ends up as today's midnight, which is both the comparison point and the value stored
        // as the new request time. The hour is read before it is zeroed.
        Calendar cal = Calendar.getInstance();
        int today24Hour = cal.get(Calendar.HOUR_OF_DAY);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        cal.set(Calendar.HOUR_OF_DAY, 0);

        // Special items are only considered from 8:00 on. Stored times default to 0, so the first
        // check on a fresh install always passes.
        if (defaultPreference != null && today24Hour > 7) {
            Calendar cal2 = Calendar.getInstance();
            cal2.clear();
            cal2.setTimeInMillis(defaultPreference.getLong(LAST_BIRTHDAY_REQ_TIME, 0));
            // At most once per day. A stored value of yesterday's midnight is before today's
            // midnight, but today's own midnight is equal, and after() is strict.
            if (cal.after(cal2)) {
                birthday = true;
            }

            SettingsResponse.Settings settings = SettingsController.getInstance().loadSettings(true);
            // Collection items are requested only when defaultSettings is false and part of the
            // birth date is missing, and then at most every two months.
            boolean reminderSeen = settings.defaultSettings;
            if (!reminderSeen && (settings.birthYear == null || settings.birthMonth == null || settings.birthDate == null)) {
                cal2.setTimeInMillis(defaultPreference.getLong(LAST_BIRTHDAY_COLLECTION_REQ_TIME, 0));
                cal2.add(Calendar.MONTH, 2);
                if (cal.after(cal2)) {
                    birthday_collection = true;
                }
            }

            if (today24Hour > 7) { // 8am or later
                cal2.setTimeInMillis(defaultPreference.getLong(LAST_TIMEHOP_REQ_TIME, 0));
                // Example: a stored Monday midnight plus two days gives Wednesday midnight.
                // Wednesday's midnight is not after it, so timehop is next requested on Thursday,
                // which makes it every third day.
                cal2.add(Calendar.DAY_OF_MONTH, 2);
                if (cal.after(cal2)) {
                    timehop = true;
                }
            }
        }

        activities = PathApiClient.getInstance().getActivityList(cursor, birthday, timehop, birthday_collection).activities;

        if (defaultPreference != null) {
            if (birthday) {
                // Old local copies of each requested kind are deleted, because the fresh list
                // brings their replacements.
                defaultPreference.edit().putLong(LAST_BIRTHDAY_REQ_TIME, cal.getTimeInMillis()).apply();
                activityModel.deleteBirthdayActivities();
            }
            if (birthday_collection) {
                defaultPreference.edit().putLong(LAST_BIRTHDAY_REQ_TIME, cal.getTimeInMillis()).apply();
                activityModel.deleteBirthdayCollectionActivities();
                checkBirthdayInputSeen = !defaultPreference.getBoolean(BIRTHDAY_INPUT_SEEN, false);
            }
            if (timehop) {
                defaultPreference.edit().putLong(LAST_TIMEHOP_REQ_TIME, cal.getTimeInMillis()).apply();
                activityModel.deleteTimehopActivities();
            }
        }

        if (activities != null && activities.size() > 0) {
            Activity lastActivity = null;
            int length = activities.size();

            // The last activity can be a birthday, so search backwards for the last other one
            for (int count = length - 1; count >= 0; count--) {
                if (activities.get(count).type != Activity.ActivityType.BIRTHDAY) {
                    lastActivity = activities.get(count);
                    break;
                }
            }
            if (lastActivity != null && lastActivity.type != Activity.ActivityType.BIRTHDAY) {
                Activity foundLastActivity = activityModel.get(lastActivity.id);

                // If the last non-birthday activity of the page is not stored locally, the page
                // does not join up with the local list. Everything is then fetched again from the
                // top, and the local table is cleared before saving.
                if (foundLastActivity == null) {
                    activities = PathApiClient.getInstance().getActivityList(null, birthday, timehop, birthday_collection).activities;
                    activityModel.deleteAllActivities();
                }
            }

            // Runs before saving, so the flags and media it sets on the activities are stored with
            // them.
            momentIdsFromPushIfApplicable = collectMomentIds(activities, lastBirthdayOrTimehopActivity);

            long friendRequestsCount = 0;
            // Large lists are saved in batches of 20: for example, 47 activities give saves of 20,
            // 20 and 7. Lists of up to 25 are saved in one call, and friend requests are counted
            // the same way in both branches.
            if (activities.size() > 25) {
                List<Activity> partialActivityList = new ArrayList<>(20);
                int count = 0;
                for (Activity activity : activities) {
                    // Only unread friend requests whose actor shows an incoming request are
                    // counted.
                    if (!activity.isRead() && activity.type == Activity.ActivityType.FRIEND_REQUEST) {
                        if (activity.getActor().isIncomingRequest()) {
                            friendRequestsCount++;
                        }
                    }
                    partialActivityList.add(activity);
                    count++;
                    if (count == 20) {
                        activityModel.saveAll(partialActivityList);
                        partialActivityList.clear();
                        count = 0;
                    }
                }
                if (partialActivityList.size() > 0) {
                    activityModel.saveAll(partialActivityList);
                    partialActivityList.clear();
                }
            } else {
                for (Activity activity : activities) {
                    if (!activity.isRead() && activity.type == Activity.ActivityType.FRIEND_REQUEST) {
                        if (activity.getActor().isIncomingRequest()) {
                            friendRequestsCount++;
                        }
                    }
                }
                activityModel.saveAll(activities);
            }

            long localUnreadCount = activityModel.getLocalUnreadCount();
            // When nothing is locally unread, the mark-all job is queued and the event carries no
            // counts. Otherwise it carries both the unread and the local unread count.
            if (localUnreadCount == 0) {
                NormalJobManager.getInstance().addJob(new MarkAllActivitiesAsReadJob());
                EventBus.getDefault().post(new RecentActivityUpdatedEvent());
            } else {
                long unread = activityModel.getUnreadCount();
                EventBus.getDefault().post(new RecentActivityUpdatedEvent(unread, localUnreadCount));
            }

            if(friendRequestsCount > 0) {
                // Sticky, so subscribers that register later still receive it.
                EventBus.getDefault().postSticky(new NewFriendRequestReceived());
            }

        }

        // notify receivers that fetching activities is done
        EventBus.getDefault().post(new ActivitiesUpdatedEvent(true));

        if (momentIdsFromPushIfApplicable != null && momentIdsFromPushIfApplicable.size() > 0) {
            // Moments of media activities that are not stored locally are fetched by a separate
            // job.
            NormalJobManager.getInstance().addJob(FetchMomentsJob.createForActivities(momentIdsFromPushIfApplicable));
        }

        if (activities != null) {
            // Runs even when the list is empty, so a RecentActivityUpdatedEvent is always posted,
            // sometimes as a second one after the event above.
            postRecentActivity(activities);
        }
    }

    /**
     * Walks the fetched activities once, changing them in place, ending coordinator events and
     * deleting replaced open-emotion activities. It returns the moment ids of media activities
     * whose moments are not in MomentModel.
     */
    private List<String> collectMomentIds(List<Activity> activities, Activity lastBirthdayOrTimehopActivity) {
        List<String> momentsIds = Lists.newArrayList();
        List<Activity> activityList = Lists.newArrayList();
        List<String> remoteMomentIds = Lists.newArrayList();
        List<String> openEmotionMomentIds = Lists.newArrayList();

        for (Activity activity : activities) {
            // The activity that served as the cursor is left out of these coordinator events.
            if (lastBirthdayOrTimehopActivity == null || !TextUtils.equals(lastBirthdayOrTimehopActivity.id, activity.id)) {
                switch (activity.type) {
                    case INACTIVE_MOMENT_POSTED:
                        App.coordinator.endEvent("InactiveUserPostSeen");
                        break;
                    case BIRTHDAY:
                        App.coordinator.endEvent("BirthdaySeen");
                        break;
                    case TIMEHOP:
                        App.coordinator.endEvent("TimehopSeen");
                        break;
                    case CHECKIN_MULTIPLE:
                        App.coordinator.endEvent("NthVisitSent");
                        break;
                }
            }

            // Only the first BIRTHDAY_COLLECTION activity records the seen flag. commit writes it
            // synchronously.
            if (checkBirthdayInputSeen && defaultPreference != null) {
                if (activity.type == Activity.ActivityType.BIRTHDAY_COLLECTION) {
                    defaultPreference.edit().putBoolean(BIRTHDAY_INPUT_SEEN, true).commit();
                    App.coordinator.endEvent("BirthdayInputSeen");
                    checkBirthdayInputSeen = false;
                }
            }

            activity.forMe = true;
            // Media here means a music, movie or book id, or a timehop activity, and only when it
            // names a moment.
            if ((activity.musicTrackId != null
                    || activity.musicMongoId != null
                    || activity.movieId != null
                    || activity.bookId != null
                    || activity.type == Activity.ActivityType.TIMEHOP) && activity.momentId != null) {
                activityList.add(activity);
                momentsIds.add(activity.momentId);
            }

            if (!activity.isRead()) {
                // An unread PATH_SHARED activity announces its actor as an accepted friend. Only
                // other types can be marked read through momentIdToMarkRead.
                if (activity.type == Activity.ActivityType.PATH_SHARED) {
                    User friend = activity.getActor();
                    if (friend != null) {
                        EventBus.getDefault().post(new UpdatedUserEvent(friend, UserEvent.Type.AcceptFriendRequest, true));
                    }
                } else if (momentIdToMarkRead != null && momentIdToMarkRead.equals(activity.momentId)) {
                    activity.localRead = true;
                }
            }

            if(activity.type != null && activity.type.equals(Activity.ActivityType.OPEN_EMOTION_ADDED)) {
                openEmotionMomentIds.add(activity.momentId);
            }
        }

        // Local open-emotion activities for these moments are deleted before onRun saves the
        // fetched list.
        if(openEmotionMomentIds.size() > 0) {
            ActivityModel.getInstance().deleteOpenEmotionActivities(openEmotionMomentIds);
        }

        // media activities
        MomentModel momentModel = MomentModel.getInstance();
        // One lookup covers all media moments. Found moments supply music, movie and book, and
        // missing ones are returned.
        Map<String, Moment> momentMap = momentModel.getMomentMap(momentsIds);
        for (Activity mediaActivity : activityList) {
            Moment moment = momentMap.get(mediaActivity.momentId);

            if (moment != null) {
                mediaActivity.setMusic(moment.getItunesMusic());
                mediaActivity.setMovie(moment.getMovie());
                mediaActivity.setBook(moment.getBook());
            } else {
                remoteMomentIds.add(mediaActivity.momentId);
            }
        }
        return remoteMomentIds;
    }

    /**
     * Posts the unread summary. The first unread item, or else the latest stored activity, only
     * decides whether the counts are sent.
     */
    public void postRecentActivity(List<Activity> items) {
        ActivityModel activityModel = ActivityModel.getInstance();
        long unread = activityModel.getUnreadCount();
        if (unread > 0) {
            Activity activity = null;
            for (Activity item : items) {
                if (!item.isRead()) {
                    activity = item;
                    break;
                }
            }

            if (activity == null) {
                activity = activityModel.getLatestActivity();
            }

            // When no activity is found at all, the event is posted without counts, even though
            // unread is above zero.
            if (activity == null) {
                EventBus.getDefault().post(new RecentActivityUpdatedEvent());
                return;
            }

            long localUnreadCount = activityModel.getLocalUnreadCount();
            EventBus.getDefault().post(new RecentActivityUpdatedEvent(unread, localUnreadCount));
        } else {
            EventBus.getDefault().post(new RecentActivityUpdatedEvent());
        }
    }
}
