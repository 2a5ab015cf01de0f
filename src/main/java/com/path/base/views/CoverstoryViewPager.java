/*
 * Shows a horizontally paged, parallax-scrolling set of pages and draws a short tap-feedback
 * animation over them. The constructor swaps in a slower scroller, adds an overlay view as a decor
 * child, and registers one feedback drawable. startTouchFeedback takes a tap point and an action
 * index, picks the drawable for that index, and starts a ValueAnimator. Each frame of that
 * animator calls updateFeedbackFrame, which grows and fades the drawable around the tap point and
 * invalidates the overlay. The drawable being animated is kept in the package-visible
 * activeDrawable field.
 */
package com.path.base.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.github.ybq.parallaxviewpager.ParallaxViewPager;
import com.path.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CoverstoryViewPager extends ParallaxViewPager {

    /**
     * Feedback drawables keyed by action index. Only key 1 is filled here, so any other index
     * finds null and startTouchFeedback returns without animating.
     */
    final Map<Integer, Drawable> drawables = new HashMap<>();
    private View overlayView;
    Drawable activeDrawable;

    private ValueAnimator feedbackAnimator;
    private float animStartX;
    private float animStartY;

    /**
     * Stays null if the reflective swap in the constructor throws, since the exception is
     * swallowed.
     */
    private CoverstoryScroller scroller;

    public CoverstoryViewPager(Context context) {
        this(context, null);
    }

    public CoverstoryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // swap in a slower scroller through reflection; keep the default one if that fails
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new CoverstoryScroller(this, getContext(), new CoverstoryInterpolator(this));
            // A duration scale of 2 is passed so page settling runs slower than the default
            // scroller.
            scroller.setDurationScale(2);
            field.set(this, scroller);
        } catch (Exception e) {
        }

        ViewPager.LayoutParams overlayLayoutParams = new ViewPager.LayoutParams();
        // A decor child is laid out by ViewPager itself and is not treated as one of the adapter's
        // pages.
        overlayLayoutParams.isDecor = true;
        overlayView = new CoverstoryOverlayView(this, context);
        addView(overlayView, overlayLayoutParams);

        // Keeps three pages on each side of the current one created and attached.
        setOffscreenPageLimit(3);
        drawables.put(1, ContextCompat.getDrawable(context, R.drawable.touch_feedback));
    }

    public void startTouchFeedback(final float x, final float y, int actionIndex) {
        final Drawable feedbackDrawable = drawables.get(actionIndex);
        if (feedbackDrawable == null) return;

        // Cancels a running animation first, because all taps with the same index share one
        // drawable and two animators would fight over its bounds and alpha.
        if(feedbackAnimator != null) {
            feedbackAnimator.cancel();
            feedbackAnimator = null;
        }

        float scale = 0.3f;
        // Half-size at 30% scale. For example, a 200 px wide drawable gives 200 / 2 * 0.3 = 30, so
        // the bounds span x - 30 to x + 30.
        float feedbackW = feedbackDrawable.getIntrinsicWidth() / 2f * scale;
        float feedbackH = feedbackDrawable.getIntrinsicHeight() / 2f * scale;

        feedbackDrawable.setBounds(
                Math.round(x - feedbackW), Math.round(y - feedbackH),
                Math.round(x + feedbackW), Math.round(y + feedbackH)
        );
        feedbackDrawable.setAlpha(255);

        animStartX = x - feedbackW / 2f;
        animStartY = y - feedbackH / 2f;

        feedbackAnimator = ValueAnimator.ofFloat(0, 1);
        feedbackAnimator.setDuration(250);
        feedbackAnimator.addUpdateListener(
                animation -> updateFeedbackFrame(feedbackDrawable, x, y, animation)
        );
        // During the 50 ms delay the drawable is shown at the 30% size with full alpha set above.
        feedbackAnimator.setStartDelay(50);
        feedbackAnimator.start();

        activeDrawable = feedbackDrawable;
        // Raises the overlay above the pages so the feedback is drawn on top of them.
        overlayView.bringToFront();
        overlayView.postInvalidate();
    }

    private void updateFeedbackFrame(Drawable feedbackDrawable, float x, float y, ValueAnimator animator) {

        // Runs from 0 to 1 over the 250 ms animation.
        float anim = (float) animator.getAnimatedValue();

        // easing
        Integer alpha = Math.round(255 * (1 - (float) Math.pow(anim, 2)));

        // Scale grows from 0.3 and is capped at 1 by Math.min once t reaches 0.7, so the last 30%
        // of the animation only fades the drawable.
        float scale = 0.3f + anim;
        float scaledFeedbackW = feedbackDrawable.getIntrinsicWidth() / 2f * Math.min(1, scale);
        float scaledFeedbackH = feedbackDrawable.getIntrinsicHeight() / 2f * Math.min(1, scale);

        feedbackDrawable.setBounds(
                Math.round(x - scaledFeedbackW), Math.round(y - scaledFeedbackH),
                Math.round(x + scaledFeedbackW), Math.round(y + scaledFeedbackH)
        );
        feedbackDrawable.setAlpha(alpha);

        overlayView.postInvalidate();
    }
}
