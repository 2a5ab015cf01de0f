/*
 * Drives the row's track view height. While the row has a resize pending, each step offsets the
 * row's container by the animated height minus owner.halfScreenWidth. When it finishes, resizing
 * is allowed again, and a resize stays pending only if the row is expanded.
 */
package com.path.views.cover;

import android.view.View;

import com.path.base.views.animation.HeaderAnimator;

class TrackAnimation extends HeaderAnimator {
    final FeedCoverRow owner;

    TrackAnimation(FeedCoverRow owner, View trackView) {
        super(trackView);
        this.owner = owner;
    }

    @Override
    protected void onHeightChanged(int height) {
        super.onHeightChanged(height);
        if (owner.pendingResize) {
            owner.setContainerOffset(height - owner.halfScreenWidth);
        }
    }

    @Override
    public void onFinished() {
        // Both flags are updated before the base onFinished runs.
        owner.canResize = true;
        owner.pendingResize = owner.expanded;
        super.onFinished();
    }
}
