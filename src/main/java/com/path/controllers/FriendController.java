/*
 * Acts as a process-wide singleton that turns friend-related UI actions into background jobs on
 * the normal job manager, and reads friend lists, recommendations and contact-fetch state back
 * from local models and preferences. Requests, deletions, inner-circle edits, profile photo
 * uploads and fetches go out as jobs. Their results come back as EventBus events, which this
 * controller handles to cache recommendation ids in memory and in the default preferences, and to
 * record when the current user's friend list was last refreshed. Contact-fetch progress is kept in
 * preference objects and reported in through setContactsFetchResult, which also releases a
 * one-shot latch.
 */
package com.path.controllers;

import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.birbit.android.jobqueue.TagConstraint;
import com.birbit.android.jobqueue.CancelResult;
import com.path.R;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.controllers.BooleanPreference;
import com.path.base.controllers.LongPreference;
import com.path.base.controllers.PreferenceController;
import com.path.base.controllers.StickerController;
import com.path.base.controllers.StoreController;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.jobs.user.UploadProfilePhotoJob;
import com.path.base.util.Sounds;
import com.path.base.util.ThreadUtil;
import com.path.base.util.TimeUtil;
import com.path.base.views.helpers.Tooltip;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.events.user.UpdatedFriendRecommendationsEvent;
import com.path.events.user.UpdatedTaggingRecommendationsEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.user.AcceptFriendRequestJob;
import com.path.jobs.user.CancelFriendRequestJob;
import com.path.jobs.user.DeleteFriendJob;
import com.path.jobs.user.EditInnerCircleJob;
import com.path.jobs.user.FetchFriendsJob;
import com.path.jobs.user.FetchMyFriendsJob;
import com.path.jobs.user.FetchTaggingRecommendationsJob;
import com.path.jobs.user.RejectFriendRequestJob;
import com.path.jobs.user.SendFriendRequestJob;
import com.path.model.FriendListModel;
import com.path.model.UserModel;
import com.path.server.path.model2.FriendList;
import com.path.server.path.model2.User;
import com.path.talk.jobs.contacts.FetchContactsJob;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.StringUtils;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.event.EventBus;

public class FriendController extends PreferenceController {

    /**
     * Five minutes expressed in nanoseconds; a friend list whose last recorded update is older
     * than this counts as stale, measured with System.nanoTime differences.
     */
    public static final long friendCacheNanos = TimeUtil.millisToNanos(5*60*1000);
    /**
     * Thirty seconds in nanoseconds; the minimum gap before an unforced contacts fetch is queued
     * again.
     */
    public static final long contactsFetchIntervalNanos = TimeUtil.millisToNanos(30*1000);
    /**
     * Maps a user id to the System.nanoTime value of its last successful friend-list update;
     * static, so it is shared by every instance and lost when the process restarts, and emptied by
     * resetCaches.
     */
    private static final Map<String, Long> friendListFetchTimes = new HashMap<String, Long>();

    /**
     * Eagerly created, so the constructor's registration and preference reads run when the class
     * is first loaded.
     */
    private static final FriendController instance = new FriendController();
    /**
     * Default preferences, written directly by the recommendation methods under their own keys.
     */
    SharedPreferences preferences = null;

    /**
     * In-memory copies of the recommendation id lists; null until loaded from preferences on first
     * read or set by a successful update event.
     */
    List<String> taggingRecommendationUids;
    List<String> friendRecommendationUids;

    /**
     * Becomes true after the first successful contacts fetch; the time preference below uses
     * Long.MIN_VALUE to mean never fetched.
     */
    private BooleanPreference contactsFetchedPref = new BooleanPreference(this, "contactsFetched", Boolean.FALSE);
    private LongPreference lastFetchedContactsTime = new LongPreference(this, "lastFetchedContactsTime", Long.MIN_VALUE);
    // released once contacts have been fetched, or a fetch attempt failed
    private final CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Tooltip flags start true and are set false once a tooltip has been scheduled, so each shows
     * at most once until the preference is cleared.
     */
    private BooleanPreference chooserTooltipPref = new BooleanPreference(this, "shouldShowChooserTooltip", Boolean.TRUE);
    private BooleanPreference muteTooltipPref = new BooleanPreference(this, "shouldShowMuteTooltip", Boolean.TRUE);
    private Sounds sounds;

    public static FriendController getInstance(){
    	return instance;
    }

    private FriendController(){
        // Forces FeedController's singleton to be created before this controller registers for
        // events.
        FeedController.getInstance();
        preferences = PreferencesManager.getInstance(App.getInstance()).getDefaultPreferences();
        EventBus.getDefault().register(this, FriendListUpdatedEvent.class, UpdatedTaggingRecommendationsEvent.class, UpdatedFriendRecommendationsEvent.class);
        // When an earlier run already fetched contacts, the latch starts open instead of waiting
        // for a new fetch result.
        if (hasFetchedContacts()) {
            initLatch.countDown();
        }

        // Loads the sound that acceptFriendRequest plays.
        sounds = new Sounds(new int[]{R.raw.friend_added});
    }

    /**
     * Cancels any UploadProfilePhotoJob tagged with the class's simple name and queues the new
     * upload only from the cancel callback, so it is added after the earlier ones are cancelled;
     * sticker tracking runs at once and does not wait for that callback.
     */
    public void updateProfilePhoto(final Uri photoUri, final Collection<StickerController.StickerSerializableInfo> stickersUsed) {
        NormalJobManager.getInstance().cancelJobsInBackground(
                (CancelResult result) -> enqueueProfilePhotoUpload(photoUri, result),
                TagConstraint.ANY,
                UploadProfilePhotoJob.class.getSimpleName());
        StoreController.getInstance().trackStickersUsed(stickersUsed);
    }

    private void enqueueProfilePhotoUpload(Uri photoUri, CancelResult result) {
        Logger.warn("cancel result of previously added UploadProfilePhotoJobs %s", formatJobResultCounts(result));
        NormalJobManager.getInstance().addJob(new UploadProfilePhotoJob(photoUri));
    }

    /**
     * Counts null lists as zero; for example one job that failed to cancel and two that were
     * cancelled give "fails 1, success 2". A null result gives null.
     */
    private String formatJobResultCounts(CancelResult result) {
        if(result != null) {
            int failCount = result.getFailedToCancel() != null ? result.getFailedToCancel().size() : 0;
            int successCount = result.getCancelledJobs() != null ? result.getCancelledJobs().size() : 0;
            return String.format("fails %d, success %d", failCount, successCount);
        } else {
            return null;
        }
    }

    public void fetchTaggingRecommendations(boolean forceRefresh){
        NormalJobManager.getInstance().addJob(new FetchTaggingRecommendationsJob(forceRefresh));
    }

    public void acceptFriendRequest(String userId) {
        NormalJobManager.getInstance().addJob(new AcceptFriendRequestJob(userId));
        // The sound plays as soon as the job is queued, before the server has answered.
        sounds.play(R.raw.friend_added);
    }

    public void sendFriendRequest(final User user) {
        // Runs on the thread pool because resolving the user goes through UserModel before the job
        // is built.
        ThreadUtil.executeOnPool(() -> enqueueFriendRequest(user));
    }

    private static void enqueueFriendRequest(User user) {
        // The job is built from the instance returned by resolve, not from the one passed in.
        user = UserModel.getInstance().resolve(user, false);
        NormalJobManager.getInstance().addJob(new SendFriendRequestJob(user));
    }

    public void rejectFriendRequest(final String userId) {
        NormalJobManager.getInstance().addJob(new RejectFriendRequestJob(userId));
    }

    /**
     * On the main thread the method re-dispatches itself off it. Off the main thread it reads the
     * cached user and checks each relationship flag on its own, so more than one job can be
     * queued; an uncached user leads to nothing being done.
     */
    public void removeFriendship(final String userId) {
        if (ThreadUtil.isMainThread()) {
            ThreadUtil.runOffMainThread(() -> removeFriendshipInternal(userId));
        } else {
            User user = UserModel.getInstance().getCached(userId);
            if (user != null) {
                if (user.isFriend()) {
                    NormalJobManager.getInstance().addJob(new DeleteFriendJob(userId));
                }
                if (user.isOutgoingRequest()) {
                    NormalJobManager.getInstance().addJob(new CancelFriendRequestJob(userId));
                }
                if (user.isIncomingRequest()) {
                    rejectFriendRequest(userId);
                }
            }
        }
    }

    /**
     * Trampoline used for the off-main-thread re-dispatch; the second call takes the else branch.
     */
    private void removeFriendshipInternal(final String userId) {
        removeFriendship(userId);
    }

    public void fetchMyFriends(boolean forceRefresh, boolean loadAll){
        NormalJobManager.getInstance().addJob(new FetchMyFriendsJob(forceRefresh, loadAll));
    }

    /**
     * The own friend list comes from UserModel's lazy query with a null argument, not from
     * FriendListModel.
     */
    private LazyList<User> getOwnFriendList(){
        return UserModel.getInstance().getUsersLazy(null);
    }

    public LazyList<User> getFriendListForCurrentUser() {
        return getFriendList(UserSession.getInstance().getUserId());
    }

    /**
     * Stale when no time was recorded or the recorded time is more than five minutes old; for
     * example a stamp taken six minutes ago gives 360e9 ns, which exceeds 300e9. Only the current
     * user's id is ever stamped, so other users' lists always read as stale.
     */
    public boolean isFriendListStale(final String id) {
        final Long timeMs = friendListFetchTimes.get(id);
        return timeMs == null || System.nanoTime() - timeMs > friendCacheNanos;
    }

    /**
     * The id must be non-null; the current user's id is routed to fetchMyFriends, and for other
     * users loadAll is not passed on.
     */
    public void fetchFriends(String id, boolean refresh, boolean loadAll){
        if (id.equals(UserSession.getInstance().getUserId())) {
            fetchMyFriends(refresh, loadAll);
        } else {
            NormalJobManager.getInstance().addJob(new FetchFriendsJob(id, refresh));
        }
    }

    // DO NOT MAKE THIS A SYNC NETWORK CALL!!!!
    // If the friend list isn't in the DB, this shouldn't try to fetch the friends.
    // The callee should check the return and decide whether fetching is necessary.
    public LazyList<User> getFriendList(String id) {
        // A null id logs an error and returns null; the current user's list comes from the user
        // model, and any other user's list comes only from the local FriendListModel cache, giving
        // null when nothing is cached.
        if (id == null) {
            Logger.error("called getFriendList with a null user id?");
            return null;
        }
        if (id.equals(UserSession.getInstance().getUserId())) {
            return getOwnFriendList();
        }

        return getCachedFriendList(id);
    }

    /**
     * Same lookup rules as getFriendList, but returns fully loaded lists instead of lazy ones.
     */
    public List<User> getFriendUsers(String id) {
        if (id == null) {
            Logger.error("called getFriendList with a null user id?");
            return null;
        }
        if (id.equals(UserSession.getInstance().getUserId())) {
            return UserModel.getInstance().getUsers(null);
        }

        return getCachedFriendUsers(id);
    }

    private LazyList<User> getCachedFriendList(String id) {
        FriendList cachedFriendlist = FriendListModel.getInstance().get(id);
        if (cachedFriendlist != null) {
            return UserModel.getInstance().getFriendsLazy(cachedFriendlist);
        }
        return null;
    }

    private List<User> getCachedFriendUsers(String id) {
        FriendList cachedFriendlist = FriendListModel.getInstance().get(id);
        if (cachedFriendlist != null) {
            return UserModel.getInstance().getFriends(cachedFriendlist);
        }
        return null;
    }

    /**
     * Updates the memory copy first, then writes the ids as one comma-joined string with a
     * synchronous commit; a write failure is only logged and the memory copy stays set.
     */
    private void saveTaggingRecommendations(final List<String> uids){
        taggingRecommendationUids = uids;
        try {
            preferences.edit().putString("tagging_recommendation_uids", StringUtils.join(uids, ",")).commit();
        } catch(Throwable e){
            Logger.warn(e, "error while saving tagging recommendations to disk");
        }
    }

    public List<User> getTaggingRecommendedUsers() {
        final List<String> uids = getTaggingRecommendationUids();
        return UserModel.getInstance().getByIds(uids);
    }

    /**
     * Loads lazily from preferences on first call; a saved empty list was stored as an empty
     * string and reads back as an empty list, while a missing key leaves the result null.
     */
    public List<String> getTaggingRecommendationUids () {
        if(taggingRecommendationUids == null) {
            String taggingRecommendationsStr = preferences.getString("tagging_recommendation_uids", null);
            if(taggingRecommendationsStr != null){
                taggingRecommendationUids = Lists.newArrayList(StringUtils.split(taggingRecommendationsStr, ","));
            }
        }

        return taggingRecommendationUids;
    }

    private void saveFriendRecommendations(final List<String> uids){
        friendRecommendationUids = uids;
        try {
            preferences.edit().putString("friend_recommendation_uids", StringUtils.join(uids, ",")).commit();
        } catch(Throwable e){
            Logger.warn(e, "error while saving tagging recommendations to disk");
        }
    }

    /**
     * Drops users who are already friends or have an outgoing request, removing through the
     * iterator, so the list returned by getByIds must be mutable.
     */
    public List<User> getFriendRecommendedUsers() {
        final List<String> uids = getFriendRecommendationUids();
        List<User> idRecommendations = UserModel.getInstance().getByIds(uids);

        Iterator<User> iter = idRecommendations.iterator();
        while (iter.hasNext()) {
            if (iter.next().isFriendOrOutgoingRequest()) {
                iter.remove();
            }
        }

        return idRecommendations;
    }

    public List<String> getFriendRecommendationUids() {
        if(friendRecommendationUids == null) {
            String friendRecommendationsStr = preferences.getString("friend_recommendation_uids", null);
            if(friendRecommendationsStr != null){
                friendRecommendationUids = Lists.newArrayList(StringUtils.split(friendRecommendationsStr, ","));
            }
        }

        return friendRecommendationUids;
    }

    @Override
    public void onEvent(UserLoggedInEvent e){
        resetCaches();

    }

    /**
     * Failed events are ignored, leaving the previous recommendations in place; on success the ids
     * replace the stored list in the users' order.
     */
    public void onEvent(UpdatedTaggingRecommendationsEvent event){
        if(event.isSuccessful()) {
            final List<String> uids = Lists.newArrayList();
            for(User user : event.getUsers()) {
                uids.add(user.getId());
            }
            saveTaggingRecommendations(uids);
        }
    }

    public void onEvent(UpdatedFriendRecommendationsEvent event){
        if(event.isSuccessful()) {
            final List<String> uids = Lists.newArrayList();
            for(User user : event.getUsers()) {
                uids.add(user.getId());
            }
            saveFriendRecommendations(uids);
        }
    }

    public void onEvent(FriendListUpdatedEvent event) {
        // Only successful updates for the current user are stamped, which is why isFriendListStale
        // stays true for everyone else.
        if (event.isSuccessful() && event.getUserId().equals(UserSession.getInstance().getUserId())) {
            friendListFetchTimes.put(event.getUserId(), System.nanoTime());
        }
    }

    /**
     * Returns null for a null or empty list so the inner-circle methods can skip queuing a job
     * with nothing to change.
     */
    private static List<String> extractUserIds(List<User> innerCircleChanges){
        if(innerCircleChanges == null || innerCircleChanges.size() < 1){
            return null;
        }

        List<String> userIds = new ArrayList<String>(innerCircleChanges.size());
        for(User user : innerCircleChanges){
            userIds.add(user.getId());
        }
        return userIds;

    }

    public void addToInnerCircle(List<User> innerCircleChanges){
        List<String> userIds = extractUserIds(innerCircleChanges);
        if(userIds == null){
            return;
        }

        // The true flag marks an addition; removeFromInnerCircle queues the same job with false.
        NormalJobManager.getInstance().addJob(new EditInnerCircleJob(userIds, true));
    }

    public void removeFromInnerCircle(List<User> mute_uids){
        List<String> userIds = extractUserIds(mute_uids);
        if(userIds == null){
            return;
        }

        NormalJobManager.getInstance().addJob(new EditInnerCircleJob(userIds, false));
    }

    @Override
    protected String getPrefsName() {
        return "UserController";
    }

    @Override
    protected boolean isUserScoped() {
        return true;
    }

    @Override
    protected boolean shouldClearOnDatabaseClear() {
        return false;
    }

    /**
     * Clears the static fetch stamps and both contact preferences, so hasFetchedContacts turns
     * false and the next fetchContacts call queues a fetch; the latch is not reset.
     */
    protected void resetCaches() {
        friendListFetchTimes.clear();
        lastFetchedContactsTime.clear();
        contactsFetchedPref.clear();
    }

    public void showMuteTooltip(View rootView, View fabSelectAllView) {
        // The flag is cleared right away rather than when the tooltip appears, so a second call
        // during the 300 ms delay schedules nothing.
        if (muteTooltipPref.get()) {
            rootView.postDelayed(() -> buildMuteTooltip(rootView, fabSelectAllView), 300);
            muteTooltipPref.set(Boolean.FALSE);
        }
    }

    /**
     * Shows the mute tooltip for five seconds with its arrow pointing at the select-all button.
     */
    private static void buildMuteTooltip(View rootView, View fabSelectAllView) {
        Tooltip.createFor(rootView)
                .setContentLayout(R.layout.mute_tooltip)
                .setArrowPosition(2)
                .setDuration(5000L)
                .setAnchor(fabSelectAllView)
                .build();
    }

    public boolean hasFetchedContacts() {
        return contactsFetchedPref.get();
    }

    /**
     * Never fetched means refetch. Otherwise, for example, with a stored stamp at 10 s and now at
     * 25 s, the elapsed 15 s is under 30 s, so no refetch. A negative elapsed time, as when the
     * stored nanoTime came from another clock origin, is treated as due.
     */
    private boolean shouldRefetchContacts() {
        final Long last = lastFetchedContactsTime.get();
        if (last == Long.MIN_VALUE) {
            return true;
        }
        final long elapsed = System.nanoTime() - last;
        return elapsed < 0 || elapsed > contactsFetchIntervalNanos;
    }

    public void fetchContacts(boolean forceRefetch, boolean background) {
        // Forced calls skip the thirty-second throttle.
        if(forceRefetch || shouldRefetchContacts()) {
            NormalJobManager.getInstance().addJob(new FetchContactsJob(background, true));
        }
    }

    /**
     * Failure only releases the latch. The first success records the time, sets the fetched flag
     * and releases the latch. Later successes only update the time. Counting down an already open
     * latch does nothing.
     */
    public void setContactsFetchResult(boolean success) {
        if (!success) {
            initLatch.countDown();
            return;
        }
        lastFetchedContactsTime.set(System.nanoTime());
        if (!hasFetchedContacts()) {
            contactsFetchedPref.set(Boolean.TRUE);
            initLatch.countDown();
        }
    }
}
