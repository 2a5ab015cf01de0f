/*
 * Profile photo view with rounded corners that starts with CENTER_CROP scaling and reports a
 * cached ViewNode size when the node has one. fadeOut and fadeIn cancel any running alpha
 * animation before changing alpha. setViewCache stores the node, copies its layout params and
 * calls the parent class's refreshView.
 */
package com.path.base.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.base.util.ViewNode;
import com.path.base.views.RoundedCornersImageView;

public class CacheableProfilePhoto extends RoundedCornersImageView {
    private ViewNode view;

    public CacheableProfilePhoto(Context context) {
        this(context, null);
    }

    public CacheableProfilePhoto(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheableProfilePhoto(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (view != null && view.hasSize()) {
            setMeasuredDimension(view.getWidth(), view.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void fadeOut(int fadeStartDelay, int durationMs) {
        animate().cancel();
        animate().setStartDelay(fadeStartDelay).setDuration(durationMs).alpha(0).start();
    }

    public void fadeIn() {
        animate().cancel();
        // Alpha returns to full at once; only the fade out is animated.
        setAlpha(1.0f);
    }

    @Override
    public void setViewCache(ViewNode view) {
        this.view = view;
        if (view != null) {
            setLayoutParams(this.view.getLayoutParams());
        }
        refreshView();
    }
}
