/*
 * Downloads the friend ids of one user and stores them as that user's FriendList, then posts
 * FriendListUpdatedEvent. Without forceUpdate, it returns early unless the stored list is stale.
 */
package com.path.jobs.user;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.controllers.FriendController;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.model.FriendListModel;
import com.path.server.path.model2.FriendList;
import com.path.server.path.response2.BaseResponse;

import de.greenrobot.event.EventBus;

public class FetchFriendsJob extends PathBaseJob {
    private String userId;
    private boolean forceUpdate;

    public FetchFriendsJob(String userId, boolean forceUpdate) {
        // A forced refresh runs at user-facing priority; otherwise it runs at the friend-list
        // refresh priority.
        super(new JobParamsBuilder(forceUpdate ? JobPriority.USER_FACING : JobPriority.FRIEND_LIST_REFRESH).requireNetwork());
        this.userId = userId;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        if(!forceUpdate && !FriendController.getInstance().isFriendListStale(userId)) {
            Logger.debug("not updating friend list for %s because i recently updated", userId);
            return;
        }

        BaseResponse response = PathApiClient.getInstance().getFriendsOfUser(userId);
        // A new FriendList is built from the response ids alone and passed to save together with
        // true.
        FriendList friendList = new FriendList(userId);
        friendList.friendIds = Lists.newArrayList(response.userIds);
        FriendListModel.getInstance().save(friendList, true);
        // The success event differs from the failure event only in its second argument.
        EventBus.getDefault().post(new FriendListUpdatedEvent(userId, true, false));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        // Any failure posts the failure event and is never retried.
        EventBus.getDefault().post(new FriendListUpdatedEvent(userId, false, false));
        return false;
    }

    @Override
    protected void onCancel() {

    }
}
