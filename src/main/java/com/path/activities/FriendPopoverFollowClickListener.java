/*
 * Toggles whether the popover cover's user is followed. It queues a FollowRequestJob with the
 * opposite of the current state, flips the local flag at once so updateStats shows the new state,
 * then closes the popover through its exit-animation callback. Nothing happens while the cover or
 * its user is missing.
 */
package com.path.activities;

import android.view.View;

import com.path.jobs.NormalJobManager;
import com.path.jobs.user.FollowRequestJob;
import com.path.server.path.model2.User;

class FriendPopoverFollowClickListener implements View.OnClickListener {
    final FriendPopover popover;

    FriendPopoverFollowClickListener(FriendPopover popover) {
        this.popover = popover;
    }

    @Override
    public void onClick(View v) {
        if (popover.cover == null || popover.cover.getUser() == null) {
            return;
        }
        User cmpUser = popover.cover.getUser();
        // The job receives the new state computed before the flip; reversing these two lines would
        // queue the old state.
        NormalJobManager.getInstance().addJob(new FollowRequestJob(cmpUser, !cmpUser.isFollowing(), popover.suggestionBucketExtra));
        cmpUser.setFollowing(!cmpUser.isFollowing());
        popover.updateStats();
        popover.onExitAnimationEnd();
    }
}
