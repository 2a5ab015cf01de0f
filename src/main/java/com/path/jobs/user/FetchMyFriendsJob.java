/*
 * Refreshes the signed-in user's friend list and inner circle from the server. Before the request
 * it records the local friend count and the aggregated inner-circle ids. After the response it
 * resets the flags on the users loaded for the returned ids, then diffs the old inner-circle ids
 * against the server's "ic" list to add or remove membership. Finally it posts
 * FriendListUpdatedEvent, saying whether friends were removed and whether the inner circle
 * changed, along with the friend groups. Without forceUpdate, it returns early unless the list is
 * stale.
 */
package com.path.jobs.user;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.Logger;
import com.path.controllers.FriendController;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.model.UserModel;
import com.path.server.path.model2.User;
import com.path.server.path.response2.Response;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FetchMyFriendsJob extends PathBaseJob {
    protected boolean forceUpdate;

    public FetchMyFriendsJob(boolean forceUpdate, boolean isMedium) {
        // isMedium only picks the priority; the work is the same either way.
        super(new JobParamsBuilder(isMedium ? JobPriority.DATA_REFRESH_MEDIUM : JobPriority.FRIEND_LIST_REFRESH).requireNetwork());
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void onAdded() {
        Logger.debug("fetch friend list job is added");
    }

    @Override
    public void onRun() throws Exception {
        if(!forceUpdate && !FriendController.getInstance().isFriendListStale(UserSession.getInstance().getUserId())) {
            Logger.debug("not updating friend list for myself because i recently updated");
            return;
        }

        UserModel userModel = UserModel.getInstance();
        // This count has to be taken before any user is saved below, because the removal check
        // compares it with the count afterwards.
        long countMyFriendsBeforeRefresh = userModel.countFriends();

        // This snapshot of inner-circle ids is the baseline for both diffs below.
        List<String> myFriendsInnerCircleBeforeRefresh = userModel.getAggregatedInnerCircleIds();

        Response friendsWithPendingRequests = PathApiClient.getInstance().getFriendsWithRequests();
        // A null response or null id set skips every update and posts no event.
        Set<String> myFriendIds = friendsWithPendingRequests == null ? null : friendsWithPendingRequests.userIds;
        if(myFriendIds != null) {

            AnalyticsReporter.getInstance().scheduleSupersUpdate();
            int usersPreviouslyMyFriendsCount = 0;
            LazyList<User> oldFriends = null;
            try {
                // Resets the flags on every stored friend the server no longer returned before
                // inner-circle changes are applied. The lazy list is closed in finally so the cursor never leaks.
                oldFriends = userModel.getUsersLazy(myFriendIds);
                for (User oldFriend : oldFriends) {
                    oldFriend.isFriend = false;
                    oldFriend.isOutgoingRequest = false;
                    oldFriend.pendingInnerCircleUpdate = null;
                    oldFriend.setInnerCircle(false);
                    userModel.save(oldFriend, false);
                }
                // The size is read after the loop and goes into the removal check.
                usersPreviouslyMyFriendsCount = oldFriends.size();
            } finally {
                if(oldFriends != null) {
                    oldFriends.close();
                }
            }

            Collection<String> newInnerCircleIds = null;
            // The new inner-circle ids come only from the "ic" entry. A missing map or entry
            // leaves them null.
            if(friendsWithPendingRequests.friendListMap != null) {
                newInnerCircleIds = friendsWithPendingRequests.friendListMap.get("ic") == null ? null : friendsWithPendingRequests.friendListMap.get("ic").friendIds;
            }

            //removed from inner circle
            Set<String> newInnerCircleSet = new HashSet<>();
            // With null new ids the set stays empty, so every previous inner-circle id counts as
            // removed.
            if(newInnerCircleIds != null) {
                newInnerCircleSet.addAll(newInnerCircleIds);
            }
            List<String> removedFromInnerCircle = new ArrayList<>();
            for (String innerCircleId : myFriendsInnerCircleBeforeRefresh) {
                if(!newInnerCircleSet.contains(innerCircleId)) {
                    removedFromInnerCircle.add(innerCircleId);
                }
            }

            //added to inner circle
            List<String> addedToInnerCircle = new ArrayList<>();
            // With null new ids nothing counts as added. Example: before {a, b} and server {b, c}
            // give added [c] and removed [a].
            if(newInnerCircleIds != null) {
                Set<String> oldInnerCircleSet = new HashSet<>(myFriendsInnerCircleBeforeRefresh);
                for (String newInnerCircleId : newInnerCircleIds) {
                    if(!oldInnerCircleSet.contains(newInnerCircleId)) {
                        addedToInnerCircle.add(newInnerCircleId);
                    }
                }
            }

            for (User user : userModel.getUsers(addedToInnerCircle)) {
                // The user may already hold the flag, so the save is skipped.
                if(user.isInnerCircle()) {
                    Logger.debug("already inner circle, skip...");
                    continue;
                }
                user.setInnerCircle(true);
                userModel.save(user, false);
            }

            for (User user : userModel.getUsers(removedFromInnerCircle)) {
                // Users not currently in the inner circle need no save.
                if(!user.isInnerCircle()) {
                    continue;
                }
                user.setInnerCircle(false);
                userModel.save(user, false);
            }

            Logger.debug("fetched my friend list");
            long countMyFriendsAfterRefresh = userModel.countFriends();

            // Stored friends the server no longer returned plus the friends counted after differ
            // from the count before. An empty list beforehand never reports a removal.
            boolean userRemovedFriends = countMyFriendsBeforeRefresh != 0 && (usersPreviouslyMyFriendsCount + countMyFriendsAfterRefresh != countMyFriendsBeforeRefresh);
            boolean innerCircleIdsChanged = addedToInnerCircle.size() > 0 || removedFromInnerCircle.size() > 0;
            // The friend groups from the response travel with the event so listeners receive them
            // without another request.
            EventBus.getDefault().post(new FriendListUpdatedEvent(UserSession.getInstance().getUserId(), true, userRemovedFriends, innerCircleIdsChanged).setFriendGroups(friendsWithPendingRequests.friendListMap));
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        Logger.error("could not fetch my friend list");
        // Any failure posts the failure event and is never retried.
        EventBus.getDefault().post(new FriendListUpdatedEvent(UserSession.getInstance().getUserId(), false, false));
        return false;
    }

    @Override
    protected void onCancel() {

    }


}
