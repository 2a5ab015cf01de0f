/*
 * Manages the signed-in user's social graph. Friend requests, removals, inner-circle edits and
 * friend fetches are queued as jobs, while cached friend lists are read from KirbyUserModel and
 * FriendListModel. Tagging and friend recommendations arrive as bus events, are kept in memory and
 * saved to default shared preferences as comma-joined id strings, then reloaded lazily. A static
 * map records when the own friend list was last refreshed so callers can test staleness; each
 * login clears it.
 */
package com.path.controllers;

import android.content.SharedPreferences;
import android.view.View;

import com.path.R;
import com.path.base.App;
import com.path.base.PathPreferenceManager;
import com.path.base.UserSession;
import com.path.base.controllers.BasePreferencesController;
import com.path.base.controllers.BaseUserController;
import com.path.base.jobs.JobManager;
import com.path.base.util.Sounds;
import com.path.base.util.ThreadUtil;
import com.path.base.util.TimeUtil;
import com.path.base.views.helpers.Tooltip;
import com.path.common.util.Ln;
import com.path.common.util.guava.Lists;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.events.user.UpdatedFriendRecommendationsEvent;
import com.path.events.user.UpdatedTaggingRecommendationsEvent;
import com.path.jobs.user.AcceptFriendRequestJob;
import com.path.jobs.user.CancelFriendRequestJob;
import com.path.jobs.user.DeleteFriendJob;
import com.path.jobs.user.EditInnerCircleJob;
import com.path.jobs.user.FetchFriendsJob;
import com.path.jobs.user.FetchLifeImporterProgressJob;
import com.path.jobs.user.FetchMyFriendsJob;
import com.path.jobs.user.FetchTaggingRecommendationsJob;
import com.path.jobs.user.RejectFriendRequestJob;
import com.path.jobs.user.SendFriendRequestJob;
import com.path.model.FriendListModel;
import com.path.model.KirbyUserModel;
import com.path.server.path.model2.FriendList;
import com.path.server.path.model2.User;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

@Singleton
public class KirbyUserController extends BaseUserController {
    /**
     * how long a user's friend list is considered fresh after it was fetched.
     */
    public static final long FRIEND_LIST_CACHE_TTL = TimeUtil.millisToNanos(5 * 60 * 1000);

    /**
     * Static, so shared by every instance; keyed by user id with System.nanoTime() values. Only
     * the session user's id is ever written, in the FriendListUpdatedEvent handler, and
     * onUserLoggedIn clears it.
     */
    private static final Map<String, Long> friendListFetchTimes = new HashMap<String, Long>();

    @Inject FeedController feedController;

    SharedPreferences preferences = null;

    private Sounds sounds;

    final KirbyUserModel userModel;
    protected final UserSession userSession;
    private final FriendListModel friendListModel;

    /**
     * In-memory copies of the saved recommendation ids; null means not yet loaded from
     * preferences, or nothing saved.
     */
    List<String> taggingRecommendations;
    List<String> friendRecommendations;

    /**
     * Defaults to true, so the chooser tooltip is shown until showChooserTooltip turns it off.
     */
    private BasePreferencesController.PrefBoolean chooserTooltipPref = new BasePreferencesController.PrefBoolean(this, "shouldShowChooserTooltip", true);

    @Inject
    public KirbyUserController(EventBus eventBus,
                               JobManager jobManager,
                               UserSession userSession,
                               KirbyUserModel userModel,
                               FriendListModel friendListModel) {
        super(userSession, eventBus, jobManager);

        preferences = PathPreferenceManager.getInstance(App.getInstance()).getDefaultPreferences();

        this.userModel = userModel;
        this.userSession = userSession;
        this.friendListModel = friendListModel;
        // Registering for these three event classes is what routes them to the onEvent overloads
        // below.
        eventBus.register(this, FriendListUpdatedEvent.class,
                UpdatedTaggingRecommendationsEvent.class,
                UpdatedFriendRecommendationsEvent.class);

        sounds = new Sounds(new int[]{R.raw.bongo});
    }

    @Override
    protected boolean clearOnDatabaseClear() {
        return false;
    }

    public void fetchTaggingRecommendations(boolean includeUserFeed) {
        jobManager.addJob(new FetchTaggingRecommendationsJob(includeUserFeed));
    }

    public void acceptFriendRequest(String uid) {
        jobManager.addJob(new AcceptFriendRequestJob(uid));
        // The sound plays as soon as the job is queued, before the job has run.
        sounds.play(R.raw.bongo);
    }

    public void sendFriendRequest(final User user) {

        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Saving runs on a background thread, and the job gets the instance that save
                // returns rather than the caller's object.
                User userToSend = (User) userModel.save(user);
                jobManager.addJob(new SendFriendRequestJob(userToSend));
            }
        });

    }

    public void rejectFriendRequest(String uid) {
        jobManager.addJob(new RejectFriendRequestJob(uid));
    }

    public void removeFriend(final String uid) {
        // On the main thread the method re-posts itself through runOffMainThread and returns; the
        // model lookup and job queuing run only in the branch where isMainThread is false.
        if (ThreadUtil.isMainThread())
            ThreadUtil.runOffMainThread(new Runnable() {
                @Override
                public void run() {
                    removeFriend(uid);
                }
            });
        else {
            User user = (User) userModel.getById(uid);
            // A user not found in the model queues nothing. The three checks are independent, so a
            // user matching several states gets one job per matching flag.
            if (user != null) {
                if (user.isFriend())
                    jobManager.addJob(new DeleteFriendJob(uid));
                if (user.isOutgoingRequest())
                    jobManager.addJob(new CancelFriendRequestJob(uid));
                if (user.isIncomingRequest())
                    rejectFriendRequest(uid);
            }
        }
    }

    public void fetchMyFriends(boolean force, boolean popUpContactsErrors) {
        jobManager.addJob(new FetchMyFriendsJob(force, popUpContactsErrors));
    }

    private LazyList<User> loadCachedFriends() {
        return userModel.allUsersLazy();
    }

    public LazyList<User> getCurrentUserFriends() {
        return getFriendList(userSession.getUserId());
    }

    public boolean isFriendListStale(String uid) {
        Long fetchTime = friendListFetchTimes.get(uid);
        // Stale when no fetch time is recorded or more than the TTL has passed. Example: a fetch 4
        // minutes ago gives about 240e9 ns, below the 300e9 ns TTL, so false; at 6 minutes it is
        // true. Since only the session user's times are stored, any other uid is always stale.
        return fetchTime == null || System.nanoTime() - fetchTime > FRIEND_LIST_CACHE_TTL;
    }

    public void fetchFriends(String uidOfUser, boolean userFeed, boolean popUpContactsErrors) {
        // The session user's friends go through FetchMyFriendsJob, where userFeed becomes its
        // force flag; for anyone else FetchFriendsJob gets userFeed and popUpContactsErrors is not
        // used.
        if (uidOfUser.equals(userSession.getUserId())) {
            fetchMyFriends(userFeed, popUpContactsErrors);
        }
        else {
            jobManager.addJob(new FetchFriendsJob(uidOfUser, userFeed));
        }
    }

    /**
     * call close() when you are done with the LazyList that gets returned.
     */
    public LazyList<User> getFriendList(String uidOfUser) {
        if (uidOfUser == null) {
            Ln.e("called getFriendList with a null user id?");
            return null;
        }
        // For the session user the result is every user in the model via allUsersLazy, not a
        // FriendList lookup; for others it is null when no FriendList is stored for that uid.
        if (uidOfUser.equals(userSession.getUserId()))
            return loadCachedFriends();
        else
            return loadFriendList(uidOfUser);
    }

    public List<User> getFriendListUsers(String uidOfUser) {
        if (uidOfUser == null) {
            Ln.e("called getFriendList with a null user id?");
            return null;
        }
        // Same split as getFriendList but returning a plain list; the session user's friends come
        // from getFriends with a null FriendList.
        if (uidOfUser.equals(userSession.getUserId()))
            return userModel.getFriends(null);
        else
            return loadFriendListUsers(uidOfUser);
    }

    private LazyList<User> loadFriendList(String uidOfUser) {
        FriendList friendListObject = friendListModel.getById(uidOfUser);
        return friendListObject != null ? userModel.getFriendsLazy(friendListObject) : null;
    }

    private List<User> loadFriendListUsers(String uidOfUser) {
        FriendList friendListObject = friendListModel.getById(uidOfUser);
        return friendListObject != null ? userModel.getFriends(friendListObject) : null;
    }

    private void saveTaggingRecommendations(List<String> uids) {
        // The in-memory list is set before the write, so a failed save still leaves the new ids
        // usable for the life of this instance; any error from the write is logged and swallowed.
        taggingRecommendations = uids;
        try {
            // Ids are joined with commas, e.g. [a, b] becomes "a,b"; getTaggingRecommendationIds
            // splits on the same separator, so an id containing a comma would come back as two.
            preferences.edit().putString("tagging_recommendation_uids", StringUtils.join(uids, ",")).commit();
        } catch(Throwable exception) {
            Ln.e(exception, "error while saving tagging recommendations to disk");
        }

    }

    public List<User> getTaggingRecommendedUsers() {
        List<String> tagRecommendationUids = getTaggingRecommendationIds();

        return userModel.getByIds(tagRecommendationUids);

    }

    /**
     * loads the tagging recommendation uids from preferences on first access.
     */
    public List<String> getTaggingRecommendationIds() {
        // Preferences are read only while the field is null, and the result stays null if nothing
        // was ever saved. StringUtils.split drops empty tokens, so a saved empty list reads back
        // as an empty list.
        if (taggingRecommendations == null) {
            String recommendationUids = preferences.getString("tagging_recommendation_uids", null);
            if (recommendationUids != null)
                taggingRecommendations = Lists.newArrayList(StringUtils.split(recommendationUids, ","));
        }
        return taggingRecommendations;
    }


    private void saveFriendRecommendations(List<String> uids) {
        friendRecommendations = uids;
        try {
            preferences.edit().putString("friend_recommendation_uids", StringUtils.join(uids, ",")).commit();
        } catch(Throwable exception) {
            Ln.e(exception, "error while saving tagging recommendations to disk");
        }

    }

    public List<User> getFriendRecommendedUsers() {
        List<String> tagRecommendationUids = getFriendRecommendationIds();

        List<User> users = userModel.getByIds(tagRecommendationUids);

        // Friends and users with an outgoing request are removed through the iterator, filtering
        // the list from getByIds in place.
        Iterator<User> iterator = users.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isFriendOrOutgoingRequest()) {
                iterator.remove();
            }
        }

        return users;
    }

    public List<String> getFriendRecommendationIds() {
        if (friendRecommendations == null) {
            String recommendationUids = preferences.getString("friend_recommendation_uids", null);
            if (recommendationUids != null)
                friendRecommendations = Lists.newArrayList(StringUtils.split(recommendationUids, ","));
        }
        return friendRecommendations;
    }

    public void onEvent(UpdatedTaggingRecommendationsEvent event) {
        // A failed update leaves the previous recommendations untouched; on success the users are
        // reduced to their ids in event order and saved.
        if (event.isSuccessful()) {
            List<String> tagRecommendationUids = Lists.newArrayList();

            for(User user : event.getUsers()) {
                tagRecommendationUids.add(user.getId());
            }

            saveTaggingRecommendations(tagRecommendationUids);
        }
    }

    public void onEvent(UpdatedFriendRecommendationsEvent event) {
        if (event.isSuccessful()) {
            List<String> recommendationUids = Lists.newArrayList();

            for(User user : event.getUsers()) {
                recommendationUids.add(user.getId());
            }

            saveFriendRecommendations(recommendationUids);
        }
    }

    public void onEvent(FriendListUpdatedEvent event) {
        // Only a successful refresh of the session user's own list is timed; updates for other
        // users are not recorded, which keeps isFriendListStale true for them.
        if (event.isSuccessful() && event.getUserId().equals(userSession.getUserId())) {
            friendListFetchTimes.put(event.getUserId(), System.nanoTime());
        }
    }

    private static List<String> toUserIds(List<User> users) {
        final List<String> userIds;
        // Null or empty input gives null rather than an empty list, which the inner-circle methods
        // use to skip queuing a job.
        if (users != null && users.size() >= 1) {
            userIds = new ArrayList<String>(users.size());
            for (User user : users) {
                userIds.add(user.getId());
            }
        } else {
            userIds = null;
        }
        return userIds;
    }

    public void addToInnerCircle(List<User> users) {
        List<String> userIds = toUserIds(users);
        if (userIds != null)
            jobManager.addJob(new EditInnerCircleJob(userIds, true));
    }

    public void removeFromInnerCircle(List<User> users) {
        List<String> userIds = toUserIds(users);
        if (userIds != null)
            jobManager.addJob(new EditInnerCircleJob(userIds, false));
    }

    @Override
    protected void onUserLoggedIn() {
        super.onUserLoggedIn();
        // Clearing the static fetch times after the base login handling makes the new session's
        // friend list read as stale.
        friendListFetchTimes.clear();
    }

    public void showChooserTooltip(final View anchorView, final View arrowTarget) {
        if(chooserTooltipPref.get()) {
            // Posting to the anchor view defers building the tooltip to the view's message queue;
            // it stays up 5000 ms or until touched, anchored on arrowTarget.
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    Tooltip.createFor(anchorView).setContentLayout(R.layout.tooltip_chooser)
                            .setDuration(5000).setDismissOnTouch(true)
                            .setAnchor(arrowTarget).build();
                }
            });
            // The flag is cleared right after posting, not after the tooltip appears, so the
            // tooltip is requested at most once while the preference persists.
            chooserTooltipPref.set(false);
        }
    }

    /**
     * Queues a fetch of the life importer's progress; the job posts what it finds.
     */
    public void refreshLifeImportProgress() {
        jobManager.addJob(new FetchLifeImporterProgressJob());
    }
}
