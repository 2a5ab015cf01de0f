/*
 * Applies a follow or unfollow of a user. It may call the server, then updates the user's local
 * follow flag and the current user's following count, saves both through UserModel and posts an
 * UpdatedUserEvent of type Follow or Unfollow. Jobs are persisted, need network and share the
 * "friending" group with other friendship jobs, so they run one after another. The target is given
 * either as a User or as an id that is looked up in UserModel when the job runs.
 */
package com.path.jobs.user;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.HttpResponseException;

public class FollowRequestJob extends PathBaseJob {

    User user;
    String userId;
    boolean isFollow;


    private String suggestionBucket = null;
    /**
     * Only the last constructor can set this to false, which skips the API call but still applies
     * and saves the local change and posts the event.
     */
    private boolean shouldServerCall = true;

    public FollowRequestJob(User user, boolean isFollow) {
        super(new JobParamsBuilder(JobPriority.FRIENDSHIP_CHANGE).persist().groupBy("friending").requireNetwork());
        this.user = user;
        this.isFollow = isFollow;
    }

    public FollowRequestJob(User user, boolean isFollow, String suggestionBucket) {
        super(new JobParamsBuilder(JobPriority.FRIENDSHIP_CHANGE).persist().groupBy("friending").requireNetwork());
        this.user = user;
        this.isFollow = isFollow;
        this.suggestionBucket = suggestionBucket;
    }

    public FollowRequestJob(String userId, boolean isFollow, String suggestionBucket) {
        super(new JobParamsBuilder(JobPriority.FRIENDSHIP_CHANGE).persist().groupBy("friending").requireNetwork());
        this.userId = userId;
        this.isFollow = isFollow;
        this.suggestionBucket = suggestionBucket;
    }

    public FollowRequestJob(String userId, boolean isFollow, boolean shouldServerCall) {
        super(new JobParamsBuilder(JobPriority.FRIENDSHIP_CHANGE).persist().groupBy("friending").requireNetwork());
        this.userId = userId;
        this.isFollow = isFollow;
        this.shouldServerCall = shouldServerCall;
    }

    @Override
    public void onRun() {
        // When only an id was given and UserModel has no such user, user stays null and the job
        // finishes without touching anything.
        if (this.user == null && StringUtils.isNotEmpty(userId)) {
            this.user = UserModel.getInstance().get(userId);
        }

        if (this.user != null) {
            // A null isFollowing means the follow state is unknown, which reads as not following.
            if (this.user.isFollowing == null) {
                this.user.isFollowing = false;
            }
            // The server call comes before any local change, so if it throws, local state is left
            // as it was and shouldReRunOnThrowable decides what happens next.
            if (shouldServerCall)
                PathApiClient.getInstance().followOpenAccount(this.user.id, this.isFollow, this.suggestionBucket);
            this.user.setFollowing(isFollow);

            User me = UserModel.getInstance().getMe();

            // increase following count on my account.
            me.increaseFollowingCount(isFollow);

            UserModel.getInstance().save(this.user);
            UserModel.getInstance().save(me);
            EventBus.getDefault().post(new UpdatedUserEvent(this.user, isFollow ? UserEvent.Type.Follow : UserEvent.Type.Unfollow, true));
        }
    }


    @Override
    protected void onCancel() {
        // Sets the follow flag to the opposite of the requested state and saves it; when the id
        // lookup never found a user, nothing is reverted.
        if (user != null) {
            user.setFollowing(!isFollow);
            UserModel.getInstance().save(user);
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Every failure is retried except an HttpResponseException with status 403. For example, a
        // 500 response or an IOException returns true, and a 403 returns false, so the job is not
        // run again.
        return throwable == null || !(throwable instanceof HttpResponseException) || ((HttpResponseException) throwable).getStatusCode() != 403;
    }

    @Override
    public void onAdded() {
    }
}
