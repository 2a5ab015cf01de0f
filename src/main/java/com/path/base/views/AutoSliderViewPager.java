/*
 * Extends the support ViewPager with a timed auto-advance and slower page animations. The
 * auto-advance works by posting a runnable with a delay on a shared handler. The slower animations
 * come from a SlideScroller that reflection puts in place of ViewPager's own scroller.
 * startAutoSlider and stopAutoSlider guard that post with autoSliderRunning. Attaching to a window
 * starts the slider and registers an activity lifecycle listener; detaching removes the listener
 * and stops the slider. Touch events record a drag state in package-visible fields, and the helper
 * objects built here receive a reference to this view.
 */
package com.path.base.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.path.base.util.ActivityHelper;
import com.path.base.util.ActivityLifecycle;
import com.path.base.util.ThreadUtil;

import java.lang.reflect.Field;

public class AutoSliderViewPager extends ViewPager {
    /**
     * Handler from ThreadUtil that both posts and removes the auto-slide runnable; a removal only
     * matches when the same handler and the same runnable instance are used.
     */
    Handler handler;
    boolean autoSliderEnabled;
    int autoSliderTimeout;
    /**
     * Set while this class has a delayed post pending, so startAutoSlider never stacks a second
     * post and stopAutoSlider only removes when something was posted.
     */
    boolean autoSliderRunning;
    private Runnable autoSliderRunnable;
    AutoSliderViewPager.TouchStatus touchStatus;
    private boolean manualSlidingEnabled;
    private ActivityLifecycle activityListener;
    private SlideScroller scroller;

    public AutoSliderViewPager(Context context) {
        this(context, null);
    }

    public AutoSliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = ThreadUtil.getHandler();
        autoSliderEnabled = false;
        autoSliderTimeout = 4000;
        autoSliderRunning = false;
        autoSliderRunnable = new AutoSlideRunnable(this);
        touchStatus = AutoSliderViewPager.TouchStatus.NORMAL;
        manualSlidingEnabled = true;
        activityListener = new AutoSliderObserver(this);

        // Swaps ViewPager's private mScroller for a SlideScroller with a duration scale of 3.0; if
        // the field lookup fails, this.scroller stays null and the two duration setters below do
        // nothing.
        Field scroller = null;
        try {
            scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            this.scroller = new SlideScroller(this, getContext(), new AutoSliderInterpolator(this));
            this.scroller.setDurationScale(3.0);
            scroller.set(this, this.scroller);
        } catch (Exception x) {
            // cannot set custom duration scroller
        }
        // Keeps three pages on each side of the current one alive, so neighbouring pages need not
        // be rebuilt as the slider moves.
        setOffscreenPageLimit(3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With manual sliding off, events are not passed to ViewPager and false is returned, so
        // swipes are ignored and touchStatus stays as it was.
        if (manualSlidingEnabled) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchStatus = AutoSliderViewPager.TouchStatus.DRAGGING;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    touchStatus = AutoSliderViewPager.TouchStatus.DRAGGED;
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setManualSlidingEnabled(boolean manualSlidingEnabled) {
        this.manualSlidingEnabled = manualSlidingEnabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting is a no-op unless auto sliding was enabled, so attaching alone never begins
        // sliding.
        startAutoSlider();
        if (!isInEditMode()) {
            ActivityHelper.getHelper(getContext()).addLifecycleListener(activityListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            ActivityHelper.getHelper(getContext()).removeLifecycleListener(activityListener);
        }
        super.onDetachedFromWindow();
        // Stopping here removes the pending post from the shared handler while the view is out of
        // a window.
        stopAutoSlider();
    }

    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller != null) {
            scroller.setDurationScale(scrollFactor);
        }
    }

    public void setFixedScrollDuration(int duration) {
        if (scroller != null) {
            scroller.setFixedDuration(duration);
        }
    }

    public void setAutoSliderEnabled(boolean value) {
        autoSliderEnabled = value;
        if (autoSliderEnabled) {
            startAutoSlider();
        } else {
            stopAutoSlider();
        }
    }

    /**
     * Only later posts use the new delay; a post already pending keeps the old one until stop and
     * start run again.
     */
    public void setAutoSliderTimeout(int timeout) {
        this.autoSliderTimeout = timeout;
    }

    final void stopAutoSlider() {
        if (autoSliderRunning) {
            handler.removeCallbacks(autoSliderRunnable);
            autoSliderRunning = false;
        }
    }

    final void startAutoSlider() {
        if (autoSliderEnabled && !autoSliderRunning) {
            handler.postDelayed(autoSliderRunnable, autoSliderTimeout);
            autoSliderRunning = true;
        }
    }


enum TouchStatus {
    DRAGGING,
    DRAGGED,
    NORMAL,
}
}
