/*
 * Binds one follow-list row: photo with profile click handlers, the styled full name, and a follow
 * button. The button appears only for public accounts that are not the signed-in user. A tap
 * queues a FollowRequestJob and restyles the button at once, without waiting for the job. It does
 * this by calling updateFollowButton with the opposite state, which also installs the opposite
 * click action.
 */
package com.path.activities.friendlist;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.helpers.ViewBinder;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.base.views.widget.CacheableTextView;
import com.path.jobs.NormalJobManager;
import com.path.jobs.user.FollowRequestJob;
import com.path.model.UserModel;
import com.path.server.path.model2.User;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

class FollowItemViewHolder {
    final SimpleUserListFragment fragment;
    private CacheableProfilePhotoWithReaction photoView;
    private CacheableTextView nameView;
    private TextView followButton;

    FollowItemViewHolder(SimpleUserListFragment fragment, View view) {
        this.fragment = fragment;
        photoView = (CacheableProfilePhotoWithReaction) view.findViewById(R.id.profile_photo);
        nameView = (CacheableTextView) view.findViewById(R.id.name);
        followButton = (TextView) view.findViewById(R.id.follow_button);
    }

    public void bind(final User user) {
        photoView.bindUser(user, true);
        ProfileClickUtil.bindClickAndLongClick(photoView, user);
        ViewBinder.setTextAndShow(nameView, user.getSpannedFullName());

        // Comparing ids hides the button on the user's own row even when that account is public.
        if (!UserModel.getInstance().getMe().id.equals(user.id) && user.isPublicAccount()) {
            followButton.setVisibility(View.VISIBLE);
            updateFollowButton(user, followButton, user.isFollowing());
        } else {
            followButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces the text, background, text color and click listener together. A recycled
     * button therefore never keeps a listener meant for another user or state.
     */
    public void updateFollowButton(final User user, final TextView btn, final boolean isFollowing) {
        if (isFollowing) {
            btn.setText(R.string.text_following);
            btn.setBackgroundResource(R.drawable.round_stroked_button);
            btn.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.gray));
            btn.setOnClickListener(btnView -> unfollow(user, btn, isFollowing, btnView));
        } else {
            btn.setText(R.string.text_follow);
            btn.setBackgroundResource(R.drawable.round_stroked_button_yellow);
            btn.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.white));
            btn.setOnClickListener(btnView -> follow(user, btn, isFollowing, btnView));
        }
    }

    private void unfollow(final User user, final TextView btn, final boolean isFollowing, View btnView) {
        NormalJobManager.getInstance().addJob(new FollowRequestJob(user, false));
        // Example: a user being followed (isFollowing true) is tapped. An unfollow job is queued,
        // and the button is redrawn with false, showing the follow style with a follow listener.
        updateFollowButton(user, btn, !isFollowing);
    }

    private void follow(final User user, final TextView btn, final boolean isFollowing, View btnView) {
        NormalJobManager.getInstance().addJob(new FollowRequestJob(user, true));
        // The mirror case: false becomes true, so the button shows the following style with an
        // unfollow listener.
        updateFollowButton(user, btn, !isFollowing);
    }
}
