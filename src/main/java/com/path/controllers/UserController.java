/*
 * Queues network jobs for friend actions and serves friend lists and recommendations from the
 * local user and friend list models. Work goes to the shared job manager, and the results come
 * back as events that the constructor subscribes to. The onEvent handlers then update in-memory
 * caches and the "default" shared preferences. The inner circle limit and both recommendation id
 * lists are cached in fields and backed by preferences, while friend groups live only in memory.
 * Friend list refresh times sit in a static map that is cleared on each login. The two
 * relationship methods rerun themselves off the main thread when called on it.
 */
package com.path.controllers;

import com.path.base.controllers.BaseController;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.MyApplication;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.PathPreferenceManager;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.events.user.UpdatedFriendRecommendationsEvent;
import com.path.events.user.UpdatedTaggingRecommendationsEvent;
import com.path.events.user.UpdatedUserEvent;
import com.path.events.user.UpdatingUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.events.user.UserLoggedInEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.user.AcceptFriendRequestJob;
import com.path.jobs.user.AddNudgeJob;
import com.path.jobs.user.CancelFriendRequestJob;
import com.path.jobs.user.DeleteFriendJob;
import com.path.jobs.user.FetchFriendRecommendationsJob;
import com.path.jobs.user.FetchFriendsJob;
import com.path.jobs.user.FetchLifeImporterProgressJob;
import com.path.jobs.user.FetchMyFriendsJob;
import com.path.jobs.user.FetchTaggingRecommendationsJob;
import com.path.jobs.user.RejectFriendRequestJob;
import com.path.jobs.user.SendFriendRequestJob;
import com.path.jobs.user.UpdateFriendListsJob;
import com.path.jobs.user.UploadProfilePhotoJob;
import com.path.model.FriendListModel;
import com.path.model.UserModel;
import com.path.server.path.model2.FriendList;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.User;
import com.path.server.path.response2.FriendGroup;
import com.path.base.util.ThreadUtil;
import com.path.util.TimeUtil;
import com.path.common.util.guava.Lists;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;

@Singleton
public class UserController extends BaseController{
    /**
     * Preferences key for the last inner circle limit sent by the server, so getInnerCircleLimit
     * has a value before this session's first friend list update.
     */
    private static final String innerCircleLimitKey = "user_controller_inner_circle_limit";
    /**
     * This key and the next each store a user id list joined by commas, which the getters split
     * back into a list.
     */
    private static final String taggingRecommendationsKey = "tagging_recommendation_uids";
    private static final String friendRecommendationsKey = "friend_recommendation_uids";

    /**
     * Used only when neither the field nor preferences hold a limit.
     */
    private static final int defaultInnerCircleLimit = 25;
    /**
     * Five minutes in nanoseconds, compared with differences of System.nanoTime in
     * shouldRefreshFriendList.
     */
    public static final long refreshIntervalNanos = TimeUtil.millisToNanos(1000 * 60 * 5);//5.minutes.in.nanos

    /**
     * Maps a user id to the System.nanoTime of its last successful friend list update. It is
     * static, so it is shared by every instance, and resetCache clears it on login.
     */
    private static final Map<String, Long> lastUpdateTimes = new HashMap<String, Long>();

    /**
     * Null means the limit is not yet known this session, and getInnerCircleLimit then falls back
     * to preferences.
     */
    Integer innerCircleLimit = null;
    SharedPreferences preferences = null;
    /**
     * Replaced on each successful update of the own friend list, and null before the first one.
     */
    Map<String, FriendGroup> friendGroups = null;
    /**
     * Filled lazily from preferences by the getters, and stays null if nothing was ever saved.
     */
    List<String> taggingRecommendations;
    List<String> friendRecommendations;

    @Inject FriendListModel friendListModel;
    @Inject FeedController feedController;
    @Inject UserModel userModel;
    final NormalJobManager jobManager = NormalJobManager.getInstance();
    final EventBus eventBus = EventBus.getDefault();
    final UserSession userSession = UserSession.getInstance();

    public static UserController getInstance(){
        return App.get(UserController.class);
    }

    /**
     * The registration routes login, friend list and recommendation events to the onEvent methods
     * below; preferences are opened once here and reused.
     */
    public UserController() {
        super();
        MyApplication instance = MyApplication.getInstance();
        instance.getEventBus().register(this, UserLoggedInEvent.class, FriendListUpdatedEvent.class, UpdatedTaggingRecommendationsEvent.class, UpdatedFriendRecommendationsEvent.class);
        preferences = PathPreferenceManager.getInstance(instance.getApplicationContext()).getPreferences("default");
    }

    public void fetchMyFriends(boolean background) {
        jobManager.addJob(new FetchMyFriendsJob(false, background));
    }

    public void fetchTaggingRecommendations(boolean background) {
        jobManager.addJob(new FetchTaggingRecommendationsJob(background));
    }

    public void fetchFriendRecommendations(boolean background) {
        jobManager.addJob(new FetchFriendRecommendationsJob(background));
    }

    public void acceptFriendRequest(String userId) {
        jobManager.addJob(new AcceptFriendRequestJob(userId));
    }

    /**
     * Unlike accept and reject, this job is given the User loaded from the model rather than the
     * id.
     */
    public void sendFriendRequest(String userId) {
        jobManager.addJob(new SendFriendRequestJob(userModel.get(userId)));
    }
    public void rejectFriendRequest(String userId) {
        jobManager.addJob(new RejectFriendRequestJob(userId));
    }

    /**
     * On the main thread this schedules itself via runInBackground and returns, and the rerun
     * takes the else branch. Only a locally stored user with isUserCreate true is marked as a
     * friend with no pending requests, saved, and announced with UpdatedUserEvent; otherwise
     * nothing changes.
     */
    public void applyAcceptedFriendRequest(final String userId, final boolean isUserCreate) {
        if (ThreadUtil.isMainThread()) {
            // Make sure that this is run on the job thread....
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    applyAcceptedFriendRequest(userId, isUserCreate);
                }
            });
        } else {
            User user = userModel.get(userId);
            if (user != null && isUserCreate) {
                // Mark the friendship in the object...
                user.setIsIncomingRequest(false);
                user.setIsOutgoingRequest(false);
                user.setIsFriend(true);
                userModel.save(user);
                eventBus.post(new UpdatedUserEvent(user, UserEvent.Type.AcceptFriendRequest, true));
            }
        }
    }

    /**
     * Same self-rescheduling as above, but through runOffMainThread. Each set flag queues its own
     * job, so a user with several flags gets several jobs; an incoming request goes through
     * rejectFriendRequest.
     */
    public void removeRelationship(final String userId) {
        if (ThreadUtil.isMainThread()) {
            // Make sure that this is run on the job thread....
            ThreadUtil.runOffMainThread(new Runnable() {
                @Override
                public void run() {
                    removeRelationship(userId);
                }
            });
        } else {
            User user = userModel.get(userId);
            if (user != null) {
                if (user.isFriend()) {
                    jobManager.addJob(new DeleteFriendJob(userId));
                }
                if (user.isOutgoingRequest()) {
                    jobManager.addJob(new CancelFriendRequestJob(userId));
                }
                if (user.isIncomingRequest()) {
                    rejectFriendRequest(userId);
                }
            }
        }
    }

    public void addNudge(User user, Nudge.NudgeType nudgeType) {
        String userId = user.getId();
        jobManager.addJob(new AddNudgeJob(userId, nudgeType));
    }

    /**
     * No entry means refresh. Example: last update 6 minutes ago gives 360e9 ns, which is more
     * than 300e9 ns, so it returns true; at 4 minutes it returns false.
     */
    public boolean shouldRefreshFriendList(String userId) {
        Long lastUpdate = lastUpdateTimes.get(userId);
        return lastUpdate == null || System.nanoTime() - lastUpdate > refreshIntervalNanos;
    }

    public int getInnerCircleLimit() {
        // The field, set only by an own friend list update, wins over the stored preference.
        return innerCircleLimit == null ? preferences.getInt(innerCircleLimitKey, defaultInnerCircleLimit) : innerCircleLimit;
    }

    /**
     * userId must not be null because equals is called on it. For the own id,
     * shouldUpdateFriendIds is passed on as fetchMyFriends' background flag.
     */
    public void fetchFriends(String userId, boolean shouldUpdateFriendIds) {
        if(userId.equals(userSession.getUserId())) {
            fetchMyFriends(shouldUpdateFriendIds);
        } else {
            jobManager.addJob(new FetchFriendsJob(userId, shouldUpdateFriendIds));
        }
    }

    public void fetchLifeImporterProgress() {
        jobManager.addJob(new FetchLifeImporterProgressJob());
    }

    /**
     * The job is added from a background thread rather than the caller's thread.
     */
    public void uploadProfilePhoto(final Uri uri) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                jobManager.addJob(new UploadProfilePhotoJob(uri));
            }
        });
    }

    /**
     * The goal is the opposite of isInnerCircle. If the stored getInnerCircle is null or differs
     * from the goal, a pending update with a timestamp is saved. If it already equals the goal,
     * the pending fields are cleared instead. An UpdatingUserEvent is posted in both cases.
     */
    public void toggleInnerCircle(User user) {
        boolean goalState = !user.isInnerCircle();
        if(user.getInnerCircle() == null || user.getInnerCircle() != goalState) {
            user.setPendingInnerCircleUpdate(goalState);
            user.setPendingInnerCircleNanoTime(System.nanoTime());
            userModel.save(user);
        } else {
            user.setPendingInnerCircleUpdate(null);
            user.setPendingInnerCircleNanoTime(null);
            userModel.save(user);
        }
        eventBus.post(new UpdatingUserEvent(user, UserEvent.Type.InnerCircle));
    }

    @Nullable
    public LazyList<User> getMyFriends() {
        String userId = userSession.getUserId();
        return getFriendList(userId);
    }

    @Nullable
    public Map<String, FriendGroup> getFriendGroups() {
        return friendGroups;
    }

    public FriendGroup getInnerCircleGroup() {
        // "ic" is the group key for the inner circle, and the result is null until friend groups
        // arrive.
        return friendGroups != null ? friendGroups.get("ic") : null;
    }

    /**
     * A null id is logged and yields null. The own id reads every user through getUsersLazy(null),
     * and other ids go through their stored FriendList, giving null when none is stored.
     */
    @Nullable
    public LazyList<User> getFriendList(String userId) {
        LazyList<User> users = null;

        if(userId == null) {
            Ln.e("called getFriendList with a null user id?");
        } else if(userId.equals(userSession.getUserId())) {
            users = getMyFriendsFromDatabase();
        } else {
            users = getFriendListUsers(userId);
        }
        return users;
    }

    /**
     * Clearing the static map makes the first friend list check of the new session fetch again.
     */
    private void resetCache() {
        // Make sure to reset state back to initial login
        // in case the user logs out and logs back in.
        innerCircleLimit = null;
        lastUpdateTimes.clear();
    }

    public void updateFriendLists() {
        jobManager.addJob(new UpdateFriendListsJob());
    }

    private LazyList<User> getMyFriendsFromDatabase() {
        return userModel.getUsersLazy(null);
    }


    private LazyList<User> getFriendListUsers(String userId) {
        FriendList friendList = friendListModel.get(userId);
        return friendList != null ? userModel.getFriendsLazy(friendList) : null;
    }


    public void onEvent(UserLoggedInEvent userLoggedInEvent){
        resetCache();
    }

    /**
     * Handles successful events only; the user ids are kept in event order and written to both the
     * field and preferences.
     */
    public void onEvent(UpdatedTaggingRecommendationsEvent event) {
        if(event.isSuccessful()) {
            List<String> userIds = Lists.newArrayList();
            for (User user : event.getUsers()) {
                userIds.add(user.getId());
            }
            saveTaggingRecommendationIds(userIds);
        }

    }
    public void onEvent(UpdatedFriendRecommendationsEvent event) {
        if(event.isSuccessful()) {
            List<String> userIds = Lists.newArrayList();
            for (User user : event.getUsers()) {
                userIds.add(user.getId());
            }
            saveFriendRecommendationIds(userIds);
        }

    }

    /**
     * Only a successful update of the own list is handled. It stamps the refresh time, replaces
     * the groups and persists the inner circle limit when that group exists, so the limit survives
     * restarts.
     */
    public void onEvent(FriendListUpdatedEvent event) {
        if(event.isSuccessful()) {
            if(event.getUserId().equals(userSession.getUserId())) {
                lastUpdateTimes.put(event.getUserId(), System.nanoTime());
                friendGroups = event.getFriendGroups();
                FriendGroup innerCircle = getInnerCircleGroup();
                if(innerCircle != null) {
                    // After this check the field always equals innerCircle.limit, and that value
                    // is what gets written.
                    if(innerCircleLimit == null || !innerCircleLimit.equals(innerCircle.limit)) {
                        innerCircleLimit = innerCircle.limit;
                    }
                    preferences.edit().putInt(innerCircleLimitKey, innerCircleLimit).commit();
                }
            }
        }
    }

    /**
     * The field is set before the write, so the in-memory list holds even if the write throws; any
     * Throwable is logged, not rethrown.
     */
    private void saveTaggingRecommendationIds(List<String> userIds) {
        taggingRecommendations = userIds;
        try {
            preferences.edit().putString(taggingRecommendationsKey, StringUtils.join(userIds, ",")).commit();
        } catch (Throwable e) {
            Ln.e(e, "error while saving tagging recommendations to disk");
        }
    }
    public List<User> getTaggingRecommendedUsers() {
        List<String> userIds = getTaggingRecommendationIds();
        return userModel.getByIds(userIds);
    }

    /**
     * Returns the cached list object itself, so callers that change it change the cache.
     * StringUtils.split drops empty tokens, so "a,,b" gives [a, b] and an empty stored string
     * gives an empty list.
     */
    public List<String> getTaggingRecommendationIds() {
        if(taggingRecommendations == null) {
            String userIdString = preferences.getString(taggingRecommendationsKey, null);
            if(userIdString != null) {
                taggingRecommendations = Lists.newArrayList(StringUtils.split(userIdString, ","));
            }
        }
        return taggingRecommendations;
    }

    private void saveFriendRecommendationIds(List<String> userIds) {
        friendRecommendations = userIds;
        try {
            preferences.edit().putString(friendRecommendationsKey, StringUtils.join(userIds, ",")).commit();
        } catch (Throwable e) {
            Ln.e(e, "error while saving tagging recommendations to disk");
        }
    }
    /**
     * Friends and users with an outgoing request are filtered out at read time, so their ids stay
     * in storage.
     */
    public List<User> getFriendRecommendedUsers() {
        List<String> userIds = getFriendRecommendationIds();
        List<User> users = userModel.getByIds(userIds);
        Iterator<User> it = users.iterator();
        while(it.hasNext()) {
            User user = it.next();
            if(user.isFriend() || user.isOutgoingRequest()) {
                it.remove();
            }
        }
        return users;
    }

    /**
     * Only clears the job's last-success marker; a fetch still needs fetchFriendRecommendations.
     */
    public void refreshFriendRecommendations() {
        FetchFriendRecommendationsJob.resetLastSuccess();
    }

    public List<String> getFriendRecommendationIds() {
        if(friendRecommendations == null) {
            String userIdString = preferences.getString(friendRecommendationsKey, null);
            if(userIdString != null) {
                friendRecommendations = Lists.newArrayList(StringUtils.split(userIdString, ","));
            }
        }
        return friendRecommendations;
    }

    /**
     * Drops a user from the friend recommendations, so the suggestion is not shown again.
     */
    public void dismissSuggestion(String userId) {
        // The list is the cached one, so it is edited in place; an id that is absent or a null
        // list causes no write.
        List<String> userIds = getFriendRecommendationIds();
        if (userIds != null && userIds.remove(userId)) {
            saveFriendRecommendationIds(userIds);
        }
    }

    /**
     * A stale own friend list is fetched again on the next refresh; a fresh one counts as just
     * updated.
     */
    public void markFriendListStale(boolean stale) {
        // Removing the own entry makes shouldRefreshFriendList true at once, while putting one
        // makes it false for five minutes.
        if (stale) {
            lastUpdateTimes.remove(userSession.getUserId());
        } else {
            lastUpdateTimes.put(userSession.getUserId(), System.nanoTime());
        }
    }

    /**
     * A plain flag with no synchronization and no event posted.
     */
    public void setFriendListLoading(boolean friendListLoading) {
        this.friendListLoading = friendListLoading;
    }

    public boolean isFriendListLoading() {
        return friendListLoading;
    }

    private boolean friendListLoading;
}
