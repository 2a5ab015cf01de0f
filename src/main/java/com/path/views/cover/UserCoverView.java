package com.path.views.cover;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.activities.feed.FeedMode;
import com.path.base.App;
import com.path.base.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.listeners.BaseProfilePhotoClickUtil;
import com.path.common.util.Ln;
import com.path.model.KirbyUserModel;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.User;
import com.path.util.KirbyActivityHelper;

/**
 * Adds an avatar and a background reload of the user to CoverView. setCover binds the cover's user
 * to the avatar right away. onStart runs UpdateUserTask to fetch the user by id off the main
 * thread. The result is bound only while the view is started and not destroyed. Subclasses decide
 * how an avatar tap behaves through bindPhotoClick.
 */
public abstract class UserCoverView extends CoverView {
    final String userId;
    final private ImageView avatarView;

    private final BaseProfilePhotoClickUtil photoClickUtil;
    private final UpdateUserTask updateUserTask;

    /**
     * started is set by onStart and cleared by onStop, and destroyed is set by destroy; the task
     * checks both before binding a loaded user.
     */
    boolean started = false, destroyed;

    public UserCoverView(ViewGroup parent, int viewLayoutId, int coverInfoId, int coverImageId,
                         int coverAvatarId, String userId, FeedMode feedMode) {
        super(parent, viewLayoutId, coverInfoId, coverImageId, feedMode);

        this.userId = userId;
        avatarView = (ImageView) getView().findViewById(coverAvatarId);
        // Avatar starts with a fixed drawable, the same one bindUser passes as the loader's
        // fallback.
        avatarView.setImageResource(2130838160);
        photoClickUtil = App.get(BaseProfilePhotoClickUtil.class);
        updateUserTask = new UpdateUserTask(this);
        destroyed = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // The task is built once in the constructor and executed on each onStart.
        updateUserTask.execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyed = true;
    }

    @Override
    public void setCover(Cover source) {
        super.setCover(source);
        if (source != null) {
            bindUser(source.getUser());
        }
    }

    protected View getAvatarView() {
        return avatarView;
    }

    protected void bindUser(User user) {
        // A null user leaves the avatar and its click as they were; otherwise the medium URL is
        // used on high-res devices and the small one elsewhere.
        if (user != null) {
            getImageLoader().setDrawableOnImageView(avatarView, BaseViewUtils.supportsHighRes(getApplicationContext()) ? user.mediumUrl : user.smallUrl, 2130838160);
            bindPhotoClick(photoClickUtil, avatarView, user);
        }
    }

    protected abstract void bindPhotoClick(BaseProfilePhotoClickUtil photoClickUtil, View view, User user);

    /**
     * Static, holding the cover view explicitly; its base task is tied to the activity found from
     * the view's context.
     */
    static class UpdateUserTask extends SafeBackgroundTaskWithoutNetwork {
        final UserCoverView userCoverView;

        public UpdateUserTask(UserCoverView userCoverView) {
            super(com.path.base.util.ActivityHelper.findActivity(userCoverView.getView().getContext()));
            this.userCoverView = userCoverView;
        }

        @Override
        public Object call() {
            return fetchUser();
        }

        @Override
        protected void onSuccess(Object result) {
            onUserLoaded((User) result);
        }

        public User fetchUser() {
            // After destroy, the fetch returns null without touching the user model.
            return userCoverView.destroyed ? null : com.path.model.UserModel.getInstance().get(userCoverView.userId, true);
        }

        protected void onUserLoaded(User user)
        {
            // A result arriving after onStop or destroy is dropped; a null result reaching
            // bindUser is ignored there.
            if (!userCoverView.destroyed && userCoverView.started) {
                userCoverView.bindUser(user);
            }
        }

        @Override
        protected void onFailure(Throwable exception) {
            Ln.e(exception, "Unable to fetch user");
        }
    }
}
