/*
 * Collects tooltip settings through chained setters and passes itself to the Tooltip constructor
 * in build. Views are held through weak references, so the builder does not keep an anchor alive.
 */
package com.path.base.views.helpers;

import android.view.View;

import java.lang.ref.WeakReference;

public class TooltipBuilder {
    int contentLayoutId;
    /**
     * Set only by setAnchor and kept apart from initialAnchor, which the constructor fixes.
     */
    WeakReference<View> anchorRef;
    WeakReference<View> initialAnchor;
    View contentView;
    TooltipArrowPosition arrow = new TooltipArrowPosition();
    boolean dismissOnTouch = true;
    long duration;
    TooltipCallback callback;
    int gravity;

    TooltipBuilder(final View anchor) {
        initialAnchor = new WeakReference<View>(anchor);
    }

    public TooltipBuilder setContentLayout(final int layoutId) {
        contentLayoutId = layoutId;
        return this;
    }

    public TooltipBuilder setAnchor(final View anchor) {
        anchorRef = new WeakReference<View>(anchor);
        return this;
    }

    public TooltipBuilder setArrowPosition(final int position) {
        // Positions outside 0 to 5 are stored as unset.
        this.arrow.setArrowPosition(position);
        return this;
    }

    public TooltipBuilder setDismissOnTouch(final boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    public TooltipBuilder setGravity(final int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TooltipBuilder setDuration(final long duration) {
        this.duration = duration;
        return this;
    }

    public Tooltip build() {
        // Fails if the initial anchor has been collected or there is no content: contentView must
        // be set or contentLayoutId must be positive. A builder with only layout id 0 throws here.
        if (initialAnchor.get() == null || (contentView == null && contentLayoutId <= 0)) {
            throw new RuntimeException("Tooltip not initialized correctly");
        }

        return new Tooltip(this);
    }
}
