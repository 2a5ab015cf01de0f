/*
 * Animates the row's now dot as the header height changes, setting the dot's size from the height
 * above the row's collapsed height. When it finishes it turns off the dot's blob drawing. It then
 * starts the pulse animation if the run was flagged expandable, or otherwise starts the spin when
 * the row is expanded.
 */
package com.path.views.cover;

import android.view.View;
import android.view.ViewGroup;

class ExpandCircleAnimation extends ExpandableAnimation {
    final FeedCoverRow owner;

    ExpandCircleAnimation(FeedCoverRow owner, View view) {
        super(view);
        this.owner = owner;
    }

    @Override
    protected void onHeightChanged(int height) {
        super.onHeightChanged(height);
        ViewGroup.LayoutParams params = owner.nowDot.getLayoutParams();
        // Only the growth above collapsedHeight is passed on, so at the collapsed height the size
        // delta is zero.
        owner.applyExpandSize(params, height - owner.collapsedHeight);
        owner.nowDot.setLayoutParams(params);
    }

    @Override
    public void onFinished() {
        super.onFinished();
        owner.nowDot.setExpandable(false);
        if (isExpandable()) {
            owner.nowDot.startAnimation(owner.pulseAnimation);
        } else if (owner.expanded) {
            owner.startSpin();
        }
    }
}
