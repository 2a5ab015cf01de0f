/*
 * Shows a floating clock face beside a scrolling list, with hour and minute hands and time and
 * date labels for the list item under the clock. Scroll and touch callbacks reposition the popup
 * and look up the date and label for the row at its height through abstract hooks. A new time
 * queues a pooled rotation animation per hand, posted to the handler and started once the hand's
 * current animation ends. Show and hide requests go through handler runnables, so a hide is
 * delayed and dropped while the user touches, scrolls or a hand is still turning. Shared animation
 * state is guarded by one lock per hand.
 */
package com.path.views.helpers;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.path.R;
import com.path.activities.feed.contract.FeedContract;
import com.path.util.TimeUtil;
import com.path.util.ViewUtils;
import com.path.util.guava.Strings;
import com.path.views.ObservableListView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.Nullable;
import android.os.Build;
import android.view.animation.Transformation;
import com.path.MyApplication;
import com.path.pools.BaseObjectPool;

/**
 * Subclasses supply the handler that all show, hide and animation starts are posted to, the
 * current time, and the date and label for a list position.
 */
public abstract class Clock extends PopupWindow implements AbsListView.OnScrollListener, FeedContract.FragmentLifecycleListener {
    private static final float HOUR_DURATION = 1000f; //in ms, per 12 hour revolution
    private static final float MINUTE_DURATION = 1000f / 3; //in ms, per 60 minute revolution
    private static final float HOUR_DEGREES = 360f / 12f;
    private static final float MINUTE_DEGREES = 360f / 60f;
    private static final float HOUR_MINUTE_FACTOR = 1f / 2f;
    final static Interpolator interpolator = new LinearInterpolator();
    private final Context appContext;
    final View parentView;
    private final int baseTop;
    private final int[] locationOnScreen = new int[2];
    private final View clockView;
    private final View bezel;
    private final View minuteHand;
    private final View hourHand;
    private final TextView timeText;
    private final TextView dateText;
    /**
     * Recycles the hand animations that updateHands creates on every time change, with capacities
     * of 6 and 6 passed to the pool.
     */
    private final Clock.HandAnimationPool animationPool = new Clock.HandAnimationPool(6, 6);
    /**
     * Reused for each date comparison in updateDateText so it reflects the moment of the call.
     */
    private Calendar now;
    /**
     * previousTime holds the last displayed time and currentTime the newest one; updateHands
     * shifts current into previous before storing a new value.
     */
    private Calendar previousTime;
    private Calendar currentTime;
    /**
     * hourLock guards hourAnimation and pendingHourAnimation; minuteLock below does the same for
     * the minute pair, so listeners and updateHands never swap a pending animation mid-start.
     */
    final Object hourLock = new Object();

    final Object minuteLock = new Object();
    /**
     * The animation instance now running on a hand; it is released to the pool when a pending one
     * replaces it.
     */
    @Nullable
    private Clock.HandAnimationPool.HandAnimationInstance minuteAnimation;
    @Nullable
    private Clock.HandAnimationPool.HandAnimationInstance hourAnimation;
    /**
     * An animation waiting for the hand's current one to end; a newer time releases and replaces
     * it, so only the latest target is kept.
     */
    @Nullable
    Clock.HandAnimationPool.HandAnimationInstance pendingMinuteAnimation;
    @Nullable
    Clock.HandAnimationPool.HandAnimationInstance pendingHourAnimation;

    private final Animation.AnimationListener hourListener;
    private final Animation.AnimationListener minuteListener;

    /**
     * -1 means no drag anchor is recorded yet; onDragTouch sets it on the first move while the
     * list is at its bottom.
     */
    private int dragStartY = -1;
    int dragOffset;
    int scrollState;
    /**
     * Written by the show and hide runnables and read from listener callbacks, hence volatile.
     */
    volatile boolean isVisible;
    /**
     * Screen y of the popup, computed by positionClock and used both to place the popup and, with
     * baseTop, to find the list row under the bezel.
     */
    int position;
    volatile boolean touching;
    private boolean paused;
    private DateFormat timeFormat;
    private DateFormat monthDayFormat;
    private DateFormat dateFormat;

    /**
     * The popup is built with an empty placeholder view and only gets the inflated clock as
     * content at the end, after hands and labels are set up.
     */
    public Clock(ViewGroup parent) {
        super(new View(parent.getContext()));
        this.appContext = parent.getContext().getApplicationContext();
        this.parentView = parent;
        clockView = LayoutInflater.from(parent.getContext()).inflate(R.layout.clock, parent, false);
        bezel = clockView.findViewById(R.id.clockBezel);
        hourHand = clockView.findViewById(R.id.hourHand);
        minuteHand = clockView.findViewById(R.id.minuteHand);
        timeText = (TextView)clockView.findViewById(R.id.timeLabel);
        dateText = (TextView)clockView.findViewById(R.id.dateLabel);

        ViewGroup.LayoutParams lps = clockView.getLayoutParams();
        // A manual layout pass with a width of 100 and the layout height lets bezel.getTop() be
        // read before the popup is ever shown; baseTop is that offset.
        clockView.layout(0, 0, 100, lps.height);
        baseTop = bezel.getTop();

        now = Calendar.getInstance();
        now.setTime(getNow());

        // Not used for drawing - just a convenient place to store times
        previousTime = Calendar.getInstance();
        // Both times start equal to now, so the first hand animation covers no angle.
        previousTime.setTimeInMillis(now.getTimeInMillis());
        currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(now.getTimeInMillis());

        // When an hour animation ends, a queued one starts at once; with nothing queued the clock
        // asks to hide, which the hide runnable still checks against touch, scroll and animation
        // state.
        hourListener = new Clock.MyAnimationListener() {
            @Override
            void onAnimationStart() {}

            @Override
            public void onAnimationEnd() {
                synchronized (hourLock) {
                    if (pendingHourAnimation == null) {
                        hide();
                    } else {
                        startHourAnimation();
                    }
                }
            }
        };

        minuteListener = new Clock.MyAnimationListener() {
            @Override
            void onAnimationStart() {}

            @Override
            public void onAnimationEnd() {
                synchronized (minuteLock) {
                    if (pendingMinuteAnimation == null) {
                        hide();
                    } else {
                        startMinuteAnimation();
                    }
                }
            }
        };

        // Formats and the bezel width must be set before updateHands, which writes the time label
        // through timeFormat.
        loadFormats();

        // Forced so the hands get animations even though the time did not change.
        updateHands(now.getTimeInMillis(), null, true);

        // Not focusable or touchable, so touches go to the list underneath and reach the clock
        // only through onDragTouch or onTouchPassThrough.
        setFocusable(false);
        setTouchable(false);
        setAnimationStyle(R.style.ClockAnimation);
        setContentView(clockView);

        // Size follows the content, which changes with the bezel width and the date label's
        // visibility.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract Handler getHandler();

    protected abstract Date getNow();

    protected abstract Date getDateForPosition(int position);
    protected abstract String getLabelForPosition(int position);
    protected abstract void onVisibilityChanged(boolean visible);

    /**
     * Returns false so a back press is never consumed by the clock.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Default bounds keep the clock between the list's top padding and the point where its bottom
     * meets the list's bottom; subclasses can narrow them.
     */
    protected int getMinTop(ObservableListView listView, View clock) {
        return listView.getPaddingTop();
    }

    protected int getMaxTop(ObservableListView listView, View clock) {
        return listView.getHeight() - clock.getHeight();
    }

    public void updateForList(@Nullable ObservableListView listView) {
        updateForListWithOffset(listView, 0);
    }

    /**
     * A null list does nothing; otherwise the clock is moved first, so updateTimeText reads the
     * row at the new position.
     */
    public void updateForListWithOffset(@Nullable ObservableListView listView, int offset) {
        if (listView != null) {
            positionClock(listView, offset);
            updateTimeText(listView);
        }
    }

    public int getAbsoluteTop() {
        // measured from the bezel rather than from the clockView's top
        return baseTop + position;
    }

    /**
     * Both pending callbacks are removed before posting, so a show cancels any queued hide and
     * repeated calls queue one show.
     */
    public void show() {
        Handler handler = getHandler();
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(showRunnable);
        handler.post(showRunnable);
    }

    /**
     * Each call restarts the 500 ms delay, so the popup hides only half a second after the last
     * request.
     */
    public void hide() {
        Handler handler = getHandler();
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 500l);
    }

    /**
     * Bypasses the hide delay and its touch, scroll and animation checks, and drops any queued
     * show.
     */
    public void dismissIfVisible() {
        if (isVisible) {
            Handler handler = getHandler();
            handler.removeCallbacks(hideRunnable);
            handler.removeCallbacks(showRunnable);
            dismissNow();
        }
    }

    /**
     * True while a hand or the clock view has an animation that has started and not yet ended.
     */
    public boolean isAnimating() {
        return isViewAnimating(hourHand) || isViewAnimating(minuteHand) || isViewAnimating(clockView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        setScrollState(scrollState);
    }

    /**
     * Reaching SCROLL_STATE_IDLE requests a delayed hide; any other state makes the hide runnable
     * skip dismissal.
     */
    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            hide();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only an ObservableListView offers the scroll fraction and row lookup that positioning
        // needs; other lists are ignored.
        if (view instanceof ObservableListView) {
            updateForList((ObservableListView) view);
        }
    }

    /**
     * Lets the user drag the clock once the list cannot scroll further down. Returns false in
     * every case so the list still handles the event.
     */
    public boolean onDragTouch(ObservableListView absListView, MotionEvent event) {
        ListAdapter adapter;
        float eventY = event.getY();
        int startY;

        // Updated first so the hide runnable sees the finger as down during this event.
        updateTouching(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragStartY = -1;
                // Keeps the clock's end position as the base for the next drag, so a new drag
                // continues from where the last left off.
                dragOffset = position - absListView.getPaddingTop();
                // For a list that can stretch, lifting the finger counts as reaching idle, which
                // requests a hide.
                if (absListView.canStretch()) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                adapter = absListView.getAdapter();
                // With no rows there is no date to show, so the move is ignored and the clock is
                // not shown.
                if (adapter == null || adapter.isEmpty()) {
                    break;
                }

                show();
                if (absListView.isAtBottom() ) {
                    // The first move at the bottom only records the anchor; later moves shift the
                    // clock by the distance from it.
                    if (dragStartY == -1) {
                        dragStartY = (int)eventY;
                    } else {
                        startY = (int)eventY;
                        // The offset grows as the finger moves up: anchor 500, finger at 450 and
                        // stored offset 0 give an offset of 50 added to the clock's top.
                        updateForListWithOffset(absListView, dragOffset + (dragStartY - startY));
                    }
                } else {
                    // Leaving the bottom clears the anchor and offset, so the clock returns to its
                    // scroll-based place.
                    dragStartY = -1;
                    dragOffset = 0;
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Plain touch handling without dragging: any move shows the clock and lifting the finger on a
     * stretchable list asks it to hide. Always returns false.
     */
    public boolean onTouchPassThrough(ObservableListView absListView, MotionEvent event) {
        updateTouching(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (absListView.canStretch()) {
                    hide();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                show();
                break;
        }
        return false;
    }

    /**
     * Reads the time and date formats from the current system settings and clears the paused flag.
     */
    private void loadFormats() {
        timeFormat = TimeUtil.getTimeFormat(appContext);

        ViewGroup.LayoutParams lp = bezel.getLayoutParams();
        // The 24-hour and 12-hour layouts use different bezel widths from resources.
        if (android.text.format.DateFormat.is24HourFormat(appContext)) {
            lp.width = appContext.getResources().getDimensionPixelSize(R.dimen.clockBezel24Width);
        } else {
            lp.width = appContext.getResources().getDimensionPixelSize(R.dimen.clockBezel12Width);
        }
        bezel.setLayoutParams(lp);

        monthDayFormat = TimeUtil.getMonthNameDateFormat();
        dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG);
        paused = false;
    }

    /**
     * Reloads formats only after a pause, so system time and date setting changes made meanwhile
     * are picked up.
     */
    @Override
    public void onResume() {
        if (paused) {
            loadFormats();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onStop() {
        // Dismisses the popup and clears the flag, so the next show calls showAtLocation again.
        dismissIfVisible();
        isVisible = false;
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onFragmentDestroy() {

    }

    /**
     * Any action other than up or cancel, including down and move, counts as touching.
     */
    private void updateTouching(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                touching = true;
                break;
        }
    }

    /**
     * Maps the list's scroll fraction onto the span from minTop to the list height, adds the drag
     * offset, clamps it and converts it to screen y.
     */
    private void positionClock(@Nullable ObservableListView absListView, int offset) {
        if (absListView != null) {
            int listHeight = absListView.getHeight();
            int minTop = getMinTop(absListView, clockView);
            int maxTop = getMaxTop(absListView, clockView);
            // Example: height 1000, top padding 100 and fraction 0.5 give 100 + round(900 × 0.5) =
            // 550.
            int top = minTop + (int) Math.round((float) (listHeight - minTop) * absListView.getScrollFraction());
            absListView.getLocationOnScreen(locationOnScreen);
            top += offset;
            // Continuing the example: a clock 200 high gives maxTop 800, so 550 stays, and a list
            // at screen y 50 gives position 600.
            position = locationOnScreen[1] + Math.max(Math.min(top, maxTop), minTop);
            try {
                // A width and height of -1 make PopupWindow.update keep the current size and move
                // the popup only.
                this.update(0, position, -1, -1);
            } catch (Throwable e) {
                // a failed reposition is ignored
            }
        }
    }

    /**
     * Finds the row at the bezel's screen height and shows that row's date and label.
     */
    private void updateTimeText(ObservableListView absListView) {
        int position = absListView.getPositionForY(getAbsoluteTop());

        Date date = getDateForPosition(position);
        String label = getLabelForPosition(position);
        updateHands(date.getTime(), label, false);
    }

    /**
     * Rebuilds both hand animations when forced, when a hand has no animation, or when the time
     * changed; the labels are rewritten then or when the label text differs.
     */
    private void updateHands(long timeInMillis, @Nullable String label, boolean force) {
        boolean updateText = !Strings.nullToEmpty(label).equals(dateText.getText());

        Animation hourAnimation = hourHand.getAnimation();
        Animation minuteAnimation = minuteHand.getAnimation();


        if (force || hourAnimation == null || minuteAnimation == null || timeInMillis != currentTime.getTimeInMillis()) {
            // The old current time becomes the start point for new animations on hands that have
            // no HandAnimation yet.
            previousTime.setTimeInMillis(currentTime.getTimeInMillis());
            currentTime.setTimeInMillis(timeInMillis);
            synchronized (hourLock) {
                // An unstarted queued animation is returned to the pool before being replaced, so
                // only the newest target is queued.
                if (pendingHourAnimation != null) {
                    pendingHourAnimation.release();
                }

                // A hand that already has a HandAnimation starts from that animation's stored
                // target time instead of previousTime, so a quick second change continues from
                // where the hand was heading.
                if (hourAnimation instanceof Clock.HandAnimation) {
                    pendingHourAnimation = ((Clock.HandAnimation) hourAnimation).updateHourAnimation(animationPool, currentTime, hourListener);
                } else {
                    pendingHourAnimation = Clock.HandAnimation.createHourAnimation(animationPool, previousTime, currentTime, hourListener);
                }
            }

            synchronized (minuteLock) {
                if (pendingMinuteAnimation != null) {
                    pendingMinuteAnimation.release();
                }

                if (minuteAnimation instanceof Clock.HandAnimation) {
                    pendingMinuteAnimation = ((Clock.HandAnimation) minuteAnimation).updateMinuteAnimation(animationPool, currentTime, minuteListener);
                } else {
                    pendingMinuteAnimation = Clock.HandAnimation.createMinuteAnimation(animationPool, previousTime, currentTime, minuteListener);
                }
            }
            // Starting is posted to the handler; a hand still turning keeps its pending animation
            // until its listener starts it.
            getHandler().post(updateRunnable);
            updateText = true;
        }

        if (updateText) {
            updateDateText(currentTime, label);
        }
    }

    /**
     * A label, if given, replaces the date text; otherwise the date is compared with today by day
     * of year and year.
     */
    private void updateDateText(Calendar calendar, @Nullable String label) {
        if (label != null) {
            dateText.setText(label);
            dateText.setVisibility(View.VISIBLE);
        } else {
            now.setTime(getNow());
            // Example: today is day 100; day 99 shows yesterday, day 97 the weekday, day 90 month
            // and day, and any other year the long date. A later date in the same year gives a
            // negative difference and takes the weekday branch.
            int daysBetween = now.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            boolean sameYear = now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
            if (daysBetween == 0 && sameYear) {
                dateText.setVisibility(View.GONE);
            } else {
                if (sameYear) {
                    if (daysBetween == 1) {
                        dateText.setText(R.string.yesterday);
                    } else if (daysBetween <= 5) {
                        dateText.setText(TimeUtil.DAY_OF_WEEK_FORMAT.format(calendar.getTime()));
                    } else {
                        dateText.setText(monthDayFormat.format(calendar.getTime()));
                    }
                } else {
                    dateText.setText(dateFormat.format(calendar.getTime()));
                }
                dateText.setVisibility(View.VISIBLE);
            }
        }
        timeText.setText(timeFormat.format(calendar.getTime()));

        updateDateMargin();
    }

    /**
     * The time label sits lower when a date line is shown above it and 7.5 dp from the top when
     * the date is gone.
     */
    private void updateDateMargin() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)timeText.getLayoutParams();
        if (dateText.getVisibility() == View.VISIBLE) {
            lp.topMargin = appContext.getResources().getDimensionPixelOffset(R.dimen.clockTimeTop);
        } else {
            lp.topMargin = ViewUtils.dpToPx(appContext, 7.5f);
        }
        timeText.setLayoutParams(lp);
    }

    private static boolean isViewAnimating(View view) {
        Animation animation = view.getAnimation();
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    /**
     * Does nothing while the hour hand is still turning; the hour listener calls this again when
     * that animation ends.
     */
    final void startHourAnimation() {
        synchronized (hourLock) {
            if (pendingHourAnimation != null && !isViewAnimating(hourHand)) {
                hourHand.startAnimation(pendingHourAnimation.getAnimation());

                // The finished animation goes back to the pool only after its replacement is
                // started on the view.
                if (hourAnimation != null) {
                    hourAnimation.release();
                }
                hourAnimation = pendingHourAnimation;
                pendingHourAnimation = null;
            }
        }
    }

    final void startMinuteAnimation() {
        synchronized (minuteLock) {
            if (pendingMinuteAnimation != null && !isViewAnimating(minuteHand)) {
                minuteHand.startAnimation(pendingMinuteAnimation.getAnimation());

                if (minuteAnimation != null) {
                    minuteAnimation.release();
                }
                minuteAnimation = pendingMinuteAnimation;
                pendingMinuteAnimation = null;
            }
        }
    }

    /**
     * Clears the drag offset so the next show is placed by scrolling alone.
     */
    final void dismissNow() {
        isVisible = false;
        dragOffset = 0;
        onVisibilityChanged(false);
        dismiss();
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Every condition is rechecked at run time, so a touch, scroll or hand turn that
            // started during the 500 ms delay keeps the clock up.
            if (isVisible && !touching && !isAnimating() && scrollState == SCROLL_STATE_IDLE) {
                dismissNow();
            }
        }
    };

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isVisible) {
                isVisible = true;
                dragOffset = 0;
                onVisibilityChanged(true);
                // Anchored at the top right of the parent, with position as the y offset.
                showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT, 0, position);
            }
        }
    };

    /**
     * Posted by updateHands so both hands start their pending animations on the handler's thread.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            startHourAnimation();
            startMinuteAnimation();
        }
    };

/**
 * A rotation animation for one hand that turns from startAngle to endAngle about a pivot, and
 * remembers the target time so a later update can start from it.
 */
static class HandAnimation extends Animation {

    /**
     * Half of a dimension resource read once at class load; it becomes the rotation pivot in both
     * axes.
     */
    private static final float HAND_RADIUS = MyApplication.getInstance().getApplicationContext().getResources().getDimensionPixelSize(2131361842) * 0.5f;

    private float startAngle;
    private float endAngle;
    private float pivotX;
    private float pivotY;
    private final Calendar calendar;

    /**
     * Starts with a zero range and zero duration until setRange is called.
     */
    HandAnimation()
    {
        calendar = Calendar.getInstance();
        setRange(0f, 0f, 0f, null);
    }

    /**
     * The duration argument is the time for a full 360-degree turn and is scaled by the angle
     * covered: from 90 to 135 degrees with 1000 ms gives round(45 × 1000 / 360) = 125 ms.
     */
    public Clock.HandAnimation setRange(float startangle, float endangle, float duration, @Nullable Calendar newcalendar)
    {
        startAngle = startangle;
        endAngle = endangle;
        if (newcalendar != null)
        {
            calendar.setTimeInMillis(newcalendar.getTimeInMillis());
        }
        // Math.abs makes backward turns take as long as forward ones of the same size.
        setDuration(Math.round((Math.abs(endangle - startangle) * duration) / 360f));
        return this;
    }

    /**
     * Uses this animation's stored target time as the start, not the time shown before it.
     */
    public Clock.HandAnimationPool.HandAnimationInstance updateHourAnimation(Clock.HandAnimationPool handanimationpool, Calendar newCalendar, android.view.animation.Animation.AnimationListener animationlistener)
    {
        return createHourAnimation(handanimationpool, calendar, newCalendar, animationlistener);
    }

    public Clock.HandAnimationPool.HandAnimationInstance updateMinuteAnimation(Clock.HandAnimationPool handanimationpool, Calendar newCalendar, android.view.animation.Animation.AnimationListener animationlistener)
    {
        return createMinuteAnimation(handanimationpool, calendar, newCalendar, animationlistener);
    }

    /**
     * Builds an hour-hand animation from an old time to a new one, taking an instance from the
     * pool and setting 1000 ms per full turn; a null old time starts from 0 degrees.
     */
    public static Clock.HandAnimationPool.HandAnimationInstance createHourAnimation(Clock.HandAnimationPool handanimationpool, @Nullable Calendar oldCalendar, Calendar newCalendar, android.view.animation.Animation.AnimationListener animationlistener)
    {
        float endAngle;
        float startAngle;
        if (oldCalendar == null)
        {
            startAngle = 0.0F;
        } else
        {
            startAngle = hourAngle(oldCalendar);
        }
        endAngle = hourAngle(newCalendar);
        endAngle = adjustAngle(startAngle, endAngle, oldCalendar, newCalendar);
        // Taken from the pool and reconfigured, so the returned instance may have served an
        // earlier animation.
        return ((Clock.HandAnimationPool.HandAnimationInstance)handanimationpool.acquire()).start(oldCalendar != null ? startAngle : 0.0F, endAngle, newCalendar, 1000F, animationlistener);
    }

    /**
     * Same as the hour version but with minute angles and 333.33334 ms per full turn, so the
     * minute hand turns three times as fast.
     */
    public static Clock.HandAnimationPool.HandAnimationInstance createMinuteAnimation(Clock.HandAnimationPool handanimationpool, @Nullable Calendar oldCalendar, Calendar newCalendar, android.view.animation.Animation.AnimationListener animationlistener)
    {
        float endAngle;
        float startAngle;
        if (oldCalendar == null)
        {
            startAngle = 0.0F;
        } else
        {
            startAngle = minuteAngle(oldCalendar);
        }
        endAngle = minuteAngle(newCalendar);
        endAngle = adjustAngle(startAngle, endAngle, oldCalendar, newCalendar);
        return ((Clock.HandAnimationPool.HandAnimationInstance)handanimationpool.acquire()).start(oldCalendar != null ? startAngle : 0.0F, endAngle, newCalendar, 333.33334F, animationlistener);
    }

    /**
     * Calendar field 11 is HOUR_OF_DAY and 12 is MINUTE: 30 degrees per hour on a 12-hour face
     * plus half a degree per minute, so 4:30 gives 135.
     */
    private static float hourAngle(Calendar calendar)
    {
        return (float)(calendar.get(11) % 12) * 30F + 0.5F * (float)calendar.get(12);
    }

    /**
     * Six degrees per minute, so 15 minutes gives 90.
     */
    private static float minuteAngle(Calendar calendar)
    {
        return (float)calendar.get(12) * 6F;
    }

    // Wraps the end angle so the hand turns in the direction the time moves
    private static float adjustAngle(float startAngle, float endAngle, Calendar startCalendar, Calendar endCalendar)
    {
        // With no start time the end angle is kept as is.
        if (startCalendar != null)
        {
            // Forward in time: an end angle below the start gets 360 added. From 11:50 (300) to
            // 12:10 (60) the hand goes to 420, turning 120 degrees clockwise instead of 240 back.
            if (endCalendar.getTimeInMillis() > startCalendar.getTimeInMillis())
            {
                if (!(endAngle >= startAngle))
                {
                    endAngle += 360F;
                }
            } else
            if (endAngle > startAngle)
            {
                return endAngle - 360F;
            }
        }
        return endAngle;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        // A pivot type of 0 is Animation.ABSOLUTE, so the pivot is HAND_RADIUS pixels from the
        // hand view's top left.
        pivotX = resolveSize(0, HAND_RADIUS, width, parentWidth);
        pivotY = resolveSize(0, HAND_RADIUS, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation)
    {
        float start = startAngle;
        // Linear between the two angles, since the instance sets a linear interpolator.
        float angle = (endAngle - startAngle) * interpolatedTime + start;
        float scale;
        // getScaleFactor exists only from API 11, so older devices use a scale of 1.
        if (Build.VERSION.SDK_INT >= 11)
        {
            scale = getScaleFactor();
        } else
        {
            scale = 1.0F;
        }
        // A zero pivot rotates about the view origin.
        if (pivotX == 0.0F && pivotY == 0.0F)
        {
            transformation.getMatrix().setRotate(angle);
            return;
        } else
        {
            transformation.getMatrix().setRotate(angle, pivotX * scale, scale * pivotY);
            return;
        }
    }

}

/**
 * Pool of reusable hand animations; each instance it creates is bound to this pool.
 */
static class HandAnimationPool extends BaseObjectPool
{

    public HandAnimationPool(int initialCapacity, int maxCapacity)
    {
        super(initialCapacity, maxCapacity);
    }

    protected Clock.HandAnimationPool.HandAnimationInstance createInstance(BaseObjectPool<Clock.HandAnimationPool.HandAnimationInstance> baseobjectpool)
    {
        return new Clock.HandAnimationPool.HandAnimationInstance(this, baseobjectpool);
    }

    @Override
    protected BaseObjectPool.Poolable newPoolable(BaseObjectPool baseobjectpool)
    {
        return createInstance(baseobjectpool);
    }


/**
 * A pooled wrapper around one HandAnimation that forwards the animation's callbacks to whichever
 * listener the current user set.
 */
public static class HandAnimationInstance extends BaseObjectPool.Poolable
    implements android.view.animation.Animation.AnimationListener
{

    final Clock.HandAnimationPool pool;
    /**
     * One HandAnimation per instance, reused through setRange on every start.
     */
    private final Clock.HandAnimation animation = new Clock.HandAnimation();
    private android.view.animation.Animation.AnimationListener listener;

    protected HandAnimationInstance(Clock.HandAnimationPool handanimationpool, BaseObjectPool baseobjectpool)
    {
        super(handanimationpool, baseobjectpool);
        pool = handanimationpool;
        animation.setAnimationListener(this);
        // Fill-after keeps the hand at its final angle when the animation ends instead of snapping
        // back.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setInterpolator(Clock.interpolator);
    }

    /**
     * Sets angles, duration per full turn, target time and listener, and returns this so callers
     * can chain getAnimation.
     */
    public Clock.HandAnimationPool.HandAnimationInstance start(float startAngle, float endAngle, Calendar calendar, float duration, android.view.animation.Animation.AnimationListener animationlistener)
    {
        animation.setRange(startAngle, endAngle, duration, calendar);
        listener = animationlistener;
        return this;
    }

    public Animation getAnimation()
    {
        return animation;
    }

    @Override
    public void release()
    {
        super.release();
    }

    /**
     * Drops the listener so a pooled instance stops calling back the user it served before.
     */
    @Override
    protected void cleanup()
    {
        listener = null;
    }

    @Override
    public void onAnimationStart(Animation anim)
    {
        // The listener is read once into a local so the null check and the call use the same
        // value.
        android.view.animation.Animation.AnimationListener current = listener;
        if (current != null)
        {
            current.onAnimationStart(anim);
        }
    }

    @Override
    public void onAnimationEnd(Animation anim)
    {
        android.view.animation.Animation.AnimationListener current = listener;
        if (current != null)
        {
            current.onAnimationEnd(anim);
        }
    }

    @Override
    public void onAnimationRepeat(Animation anim)
    {
        android.view.animation.Animation.AnimationListener current = listener;
        if (current != null)
        {
            current.onAnimationRepeat(anim);
        }
    }
}
}

/**
 * Adapts AnimationListener to no-argument start and end hooks for the clock's hand listeners.
 */
static abstract class MyAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    MyAnimationListener()
    {
        super();
    }

    abstract void onAnimationEnd();

    public final void onAnimationEnd(Animation animation)
    {
        onAnimationEnd();
    }

    /**
     * Repeats are ignored; hand animations are not set to repeat.
     */
    public final void onAnimationRepeat(Animation animation)
    {
    }

    abstract void onAnimationStart();

    public final void onAnimationStart(Animation animation)
    {
        onAnimationStart();
    }
}
}
