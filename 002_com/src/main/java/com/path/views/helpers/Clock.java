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
import com.path.activities.feed.contract.FeedContract$FragmentLifecycleListener;
import com.path.util.TimeUtil;
import com.path.util.ViewUtils;
import com.path.util.guava.Strings;
import com.path.base.views.ObservableListView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.Nullable;

/**
 * Popup clock that follows the list's scroll position and turns its hands to the time of the row
 * under the bezel. Subclasses supply the handler, the current time, and the date and label for
 * each row.
 */
public abstract class Clock extends PopupWindow implements AbsListView.OnScrollListener, FeedContract$FragmentLifecycleListener {
    private static final float HOUR_DURATION = 1000f; //in ms, per 12 hour revolution
    private static final float MINUTE_DURATION = 1000f / 3; //in ms, per 60 minute revolution
    /**
     * 30 degrees per hour and 6 per minute, with the hour hand also moving half a degree per
     * minute.
     */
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
     * At most six instances: a pending one and a running one per hand leaves room to spare.
     */
    private final Clock$HandAnimationPool animationPool = new Clock$HandAnimationPool(6, 6);
    private Calendar now;
    private Calendar previousTime;
    private Calendar currentTime;
    /**
     * Each lock guards that hand's running and pending animation fields. Both the end listeners
     * and the update runnable take it.
     */
    final Object hourLock = new Object();

    final Object minuteLock = new Object();
    @Nullable
    private Clock$HandAnimationPool$HandAnimationInstance minuteAnimation;
    @Nullable
    private Clock$HandAnimationPool$HandAnimationInstance hourAnimation;
    @Nullable
    Clock$HandAnimationPool$HandAnimationInstance pendingMinuteAnimation;
    @Nullable
    Clock$HandAnimationPool$HandAnimationInstance pendingHourAnimation;

    private final Animation.AnimationListener hourListener;
    private final Animation.AnimationListener minuteListener;

    private int dragStartY;
    int dragOffset;
    int scrollState;
    volatile boolean isVisible;
    int position;
    volatile boolean touching;
    private boolean paused;
    private DateFormat timeFormat;
    private DateFormat monthDayFormat;
    private DateFormat dateFormat;

    public Clock(ViewGroup parent) {
        // PopupWindow needs a content view up front; this placeholder is replaced by
        // setContentView below.
        super(new View(parent.getContext()));
        this.appContext = parent.getContext().getApplicationContext();
        this.parentView = parent;
        // Inflated against the parent only for its layout params, not attached, because the view
        // lives in the popup.
        clockView = LayoutInflater.from(parent.getContext()).inflate(R.layout.clock, parent, false);
        bezel = clockView.findViewById(R.id.clockBezel);
        hourHand = clockView.findViewById(R.id.hourHand);
        minuteHand = clockView.findViewById(R.id.minuteHand);
        timeText = (TextView)clockView.findViewById(R.id.timeLabel);
        dateText = (TextView)clockView.findViewById(R.id.dateLabel);

        // Lays the view out once so the bezel's top is known before the first show. This relies on
        // the layout giving a fixed height.
        ViewGroup.LayoutParams lps = clockView.getLayoutParams();
        clockView.layout(0, 0, 100, lps.height);
        baseTop = bezel.getTop();

        // previousTime and currentTime start equal to now, so the first hand animation sweeps zero
        // degrees and lasts 0 ms.
        now = Calendar.getInstance();
        now.setTime(getNow());

        // Not used for drawing - just a convenient place to store times
        previousTime = Calendar.getInstance();
        previousTime.setTimeInMillis(now.getTimeInMillis());
        currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(now.getTimeInMillis());

        // When a hand stops, this starts the queued target if there is one. Otherwise it asks for
        // a hide, which is refused while the other hand is still turning.
        hourListener = new Clock$MyAnimationListener() {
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

        minuteListener = new Clock$MyAnimationListener() {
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

        // Must run before updateHands, which formats the time with timeFormat.
        loadFormats();

        updateHands(now.getTimeInMillis(), null, true);

        // Neither focusable nor touchable, so touches reach the list underneath.
        setFocusable(false);
        setTouchable(false);
        setAnimationStyle(R.style.ClockAnimation);
        setContentView(clockView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract Handler getHandler();

    protected abstract Date getNow();

    protected abstract Date getDateForPosition(int position);
    protected abstract String getLabelForPosition(int position);
    protected abstract void onVisibilityChanged(boolean visible);

    @Override
    public boolean onBackPressed() {
        return false;
    }

    protected int getMinTop(ObservableListView listView, View clock) {
        return listView.getPaddingTop();
    }

    protected int getMaxTop(ObservableListView listView, View clock) {
        return listView.getHeight() - clock.getHeight();
    }

    public void updateForList(@Nullable ObservableListView listView) {
        updateForListWithOffset(listView, 0);
    }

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

    public void show() {
        Handler handler = getHandler();
        // Clears a queued hide so it cannot undo this show, and clears duplicate shows so only one
        // posts.
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(showRunnable);
        handler.post(showRunnable);
    }

    public void hide() {
        Handler handler = getHandler();
        handler.removeCallbacks(hideRunnable);
        // Each call restarts the 500 ms delay. hideRunnable rechecks its conditions and does
        // nothing if one fails; a later hide call tries again.
        handler.postDelayed(hideRunnable, 500l);
    }

    public void dismissIfVisible() {
        if (isVisible) {
            Handler handler = getHandler();
            handler.removeCallbacks(hideRunnable);
            handler.removeCallbacks(showRunnable);
            dismissNow();
        }
    }

    public boolean isAnimating() {
        return isViewAnimating(hourHand) || isViewAnimating(minuteHand) || isViewAnimating(clockView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        setScrollState(scrollState);
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            hide();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof ObservableListView) {
            updateForList((ObservableListView) view);
        }
    }

    public boolean onDragTouch(ObservableListView absListView, MotionEvent event) {
        ListAdapter adapter;
        float eventY = event.getY();
        int startY;

        updateTouching(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragStartY = -1;
                // Keeps the clock where the drag left it for the next drag at the bottom.
                dragOffset = position - absListView.getPaddingTop();
                if (absListView.canStretch()) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                adapter = absListView.getAdapter();
                if (adapter == null || adapter.isEmpty()) {
                    break;
                }

                show();
                // At the bottom the list cannot scroll further, so the finger moves the clock
                // directly. A dragStartY of -1 means no anchor is set yet. Moving the finger up 40
                // px adds 40 to the offset, and the result is clamped in positionClock.
                if (absListView.isAtBottom() ) {
                    if (dragStartY == -1) {
                        dragStartY = (int)eventY;
                    } else {
                        startY = (int)eventY;
                        updateForListWithOffset(absListView, dragOffset + (dragStartY - startY));
                    }
                } else {
                    dragStartY = -1;
                    dragOffset = 0;
                }
                break;

            default:
                break;
        }
        // Always false so the list still handles the event.
        return false;
    }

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

    private void loadFormats() {
        timeFormat = TimeUtil.getTimeFormat(appContext);

        ViewGroup.LayoutParams lp = bezel.getLayoutParams();
        // The 24-hour format needs a bezel of a different width.
        if (android.text.format.DateFormat.is24HourFormat(appContext)) {
            lp.width = appContext.getResources().getDimensionPixelSize(R.dimen.clockBezel24Width);
        } else {
            lp.width = appContext.getResources().getDimensionPixelSize(R.dimen.clockBezel12Width);
        }
        bezel.setLayoutParams(lp);

        monthDayFormat = TimeUtil.getMonthNameDateFormat();
        dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG);
        // Cleared so onResume reloads only after a pause, picking up format settings changed
        // meanwhile.
        paused = false;
    }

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
        // Only clears the flag without dismissing, so the next show calls showAtLocation again.
        isVisible = false;
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onFragmentDestroy() {

    }

    /**
     * Any action other than up or cancel, including down and move, counts as touching and blocks
     * hiding.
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

    private void positionClock(@Nullable ObservableListView absListView, int offset) {
        if (absListView != null) {
            int listHeight = absListView.getHeight();
            int minTop = getMinTop(absListView, clockView);
            int maxTop = getMaxTop(absListView, clockView);
            // Follows the scroll fraction between the top padding and the bottom. With height
            // 1000, padding 100 and fraction 0.5, top is 100 + 900 × 0.5 = 550. The result is
            // clamped to [minTop, maxTop], with minTop winning if they cross, and then shifted by
            // the list's screen y.
            int top = minTop + (int) Math.round((float) (listHeight - minTop) * absListView.getScrollFraction());
            absListView.getLocationOnScreen(locationOnScreen);
            top += offset;
            position = locationOnScreen[1] + Math.max(Math.min(top, maxTop), minTop);
            try {
                // -1 keeps the current width and height.
                this.update(0, position, -1, -1);
            } catch (Throwable e) {
                // a failed reposition is ignored
            }
        }
    }

    private void updateTimeText(ObservableListView absListView) {
        // Picks the row under the bezel's screen y. getDateForPosition must not return null here.
        int position = absListView.positionAtScreenY(getAbsoluteTop());

        Date date = getDateForPosition(position);
        String label = getLabelForPosition(position);
        updateHands(date.getTime(), label, false);
    }

    private void updateHands(long timeInMillis, @Nullable String label, boolean force) {
        // A null label compares as empty text.
        boolean updateText = !Strings.nullToEmpty(label).equals(dateText.getText());

        Animation hourAnimation = hourHand.getAnimation();
        Animation minuteAnimation = minuteHand.getAnimation();


        // Animations are rebuilt only when forced, when a hand has no animation yet, or when the
        // time changed. Otherwise only the text may change.
        if (force || hourAnimation == null || minuteAnimation == null || timeInMillis != currentTime.getTimeInMillis()) {
            previousTime.setTimeInMillis(currentTime.getTimeInMillis());
            currentTime.setTimeInMillis(timeInMillis);
            synchronized (hourLock) {
                // The replaced pending target is released so its instance goes back to the pool.
                if (pendingHourAnimation != null) {
                    pendingHourAnimation.release();
                }

                // A running hand continues from its last target time; otherwise it starts from
                // previousTime.
                if (hourAnimation instanceof Clock$HandAnimation) {
                    pendingHourAnimation = ((Clock$HandAnimation) hourAnimation).updateHourAnimation(animationPool, currentTime, hourListener);
                } else {
                    pendingHourAnimation = Clock$HandAnimation.createHourAnimation(animationPool, previousTime, currentTime, hourListener);
                }
            }

            synchronized (minuteLock) {
                if (pendingMinuteAnimation != null) {
                    pendingMinuteAnimation.release();
                }

                if (minuteAnimation instanceof Clock$HandAnimation) {
                    pendingMinuteAnimation = ((Clock$HandAnimation) minuteAnimation).updateMinuteAnimation(animationPool, currentTime, minuteListener);
                } else {
                    pendingMinuteAnimation = Clock$HandAnimation.createMinuteAnimation(animationPool, previousTime, currentTime, minuteListener);
                }
            }
            // The hands start on the handler's thread. A hand still turning keeps its pending
            // target until its end listener starts it.
            getHandler().post(updateRunnable);
            updateText = true;
        }

        if (updateText) {
            updateDateText(currentTime, label);
        }
    }

    private void updateDateText(Calendar calendar, @Nullable String label) {
        if (label != null) {
            dateText.setText(label);
            dateText.setVisibility(View.VISIBLE);
        } else {
            now.setTime(getNow());
            // Compares day-of-year numbers. A gap of 1 shows "yesterday", 2 to 5 a weekday name,
            // and more a month and day. A date in another year, even one day back across January
            // 1, gets the long date.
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

    private void updateDateMargin() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)timeText.getLayoutParams();
        // The time label sits lower when the date line is shown.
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

    final void startHourAnimation() {
        synchronized (hourLock) {
            // Never interrupts a turning hand. The new target waits, and the previous running
            // instance is released only once it is replaced.
            if (pendingHourAnimation != null && !isViewAnimating(hourHand)) {
                hourHand.startAnimation(pendingHourAnimation.getAnimation());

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

    final void dismissNow() {
        isVisible = false;
        dragOffset = 0;
        onVisibilityChanged(false);
        dismiss();
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides only when nothing is holding the clock up: no touch, no animation, no
            // scrolling.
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
                // Anchored at the parent's top right, at the y from the last positionClock call.
                showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT, 0, position);
            }
        }
    };

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            startHourAnimation();
            startMinuteAnimation();
        }
    };
}
