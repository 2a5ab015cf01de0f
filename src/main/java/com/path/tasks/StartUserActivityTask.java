/*
 * Opens a user's feed page, first loading the user when the cached copy is missing or incomplete.
 * A user id becomes either the cached user or a StartUser placeholder. needsUserLoad delivers a
 * complete user at once; otherwise call loads it and onResult starts the feed activity, with a
 * slide animation if requested. Failures are logged and shown as a connection error toast.
 */
package com.path.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.base.task.FragmentAwareTask;
import com.path.base.util.ActivityHelper;
import com.path.common.util.Logger;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

public class StartUserActivityTask extends FragmentAwareTask<User> {


    private final User user;
    private final boolean animate;

    public StartUserActivityTask(Activity context, String userId) {
        // The cache is read twice, and a miss wraps the id in a placeholder so loadUser knows to
        // reload it; animation is off.
        this(context, (UserModel.getInstance().getCached(userId) == null ? new StartUser(userId) : UserModel.getInstance().getCached(userId)), false);
    }

    public StartUserActivityTask(final Activity context, final User user, final boolean animate) {
        super(context, null);
        this.user = user;
        this.animate = animate;
    }

    public User loadUser() {
        String userId = user.getId();
        User currentUser = user;
        // A placeholder is swapped for whatever the cache now holds, which may still be null.
        if (currentUser instanceof StartUser) {
            currentUser = UserModel.getInstance().getCached(userId);
        }
        if (isRefreshNeeded(currentUser)) {
            // Refreshing the friends list may fill the cache, and fetchUser runs only if the user
            // is still missing or its friend state unknown.
            PathApiClient.getInstance().getFriendsWithRequests();
            currentUser = UserModel.getInstance().getCached(userId);
            if (currentUser == null || currentUser.isFriend == null) {
                currentUser = UserModel.getInstance().fetchUser(userId);
            }
        }
        return currentUser;
    }

    private boolean isRefreshNeeded(User user) {
        // A reload is needed when the user is missing, its friend state is unknown, an outgoing
        // request is pending, or the account is public.
        return user == null || user.isFriend == null || Boolean.TRUE.equals(user.isOutgoingRequest) || user.isPublicAccount();
    }

    @Override
    protected void onFailure(Throwable e) {
        Logger.log(e);
        Activity context = getActivity();
        if (context != null) {
            ActivityHelper.getHelper((Context) context).showToast(context.getString(R.string.error_connection));
        }
    }

    // The launcher that opened a user link has closed by the time the user is loaded; the page opens all the same
    @Override
    protected boolean canDeliver() {
        return getActivity() != null;
    }

    @Override
    protected void onResult(User results) {
        openUserFeed(results);
    }

    protected void openUserFeed(User results) {
        Activity context = getActivity();
        if (context != null) {
            Intent intent = PersistentFeedFragment.userFeedIntent(getActivity(), results);
            context.startActivity(intent);
            if (animate) {
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    @Override
    public User call() {
        return loadUser();
    }


    // A fully loaded user is delivered right away without a background load
    @Override
    public boolean needsUserLoad() {
        // For example, a cached user with isFriend set is shown here through onResult and onFinish
        // and false is returned, while a placeholder returns true.
        boolean showRefreshTextView = !(user instanceof StartUser) && user.isFriend != null;
        if (showRefreshTextView) {
            onResult(user);
            onFinish();
        }
        return !showRefreshTextView;
    }

    // Placeholder that only carries the user id until the user is loaded
    private static class StartUser extends User {
        public StartUser(String userId) {
            id = userId;
        }
    }
}
