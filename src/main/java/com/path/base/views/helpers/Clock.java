package com.path.base.views.helpers;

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
import com.path.base.views.ObservableListView;

import java.util.Calendar;

import javax.annotation.Nullable;

/**
 * Popup clock that follows the list's scroll position and turns its hands to the time of the row
 * under the bezel. Subclasses supply the handler, the current time and the clock value of each
 * row.
 */
public abstract class Clock extends PopupWindow {
    final static Interpolator interpolator = new LinearInterpolator();
    private final Context appContext;
    final View parentView;
    private final int baseTop;
    private final int[] locationOnScreen = new int[2];
    private final View clockView;
    private final View hourHand;
    private final View minuteHand;
    private final TextView timeText;
    private final TextView dateText;
    /**
     * At most six instances: a pending one and a running one per hand leaves room to spare.
     */
    private final ClockAnimationPool animationPool = new ClockAnimationPool(6, 6);
    /**
     * Each lock guards that hand's running and pending animation fields. Both the end listeners
     * and the update runnable take it.
     */
    final Object hourLock = new Object();
    final Object minuteLock = new Object();
    @Nullable
    private PooledClockAnimation minuteAnimation;
    @Nullable
    private PooledClockAnimation hourAnimation;
    @Nullable
    PooledClockAnimation pendingMinuteAnimation;
    @Nullable
    PooledClockAnimation pendingHourAnimation;

    private final Animation.AnimationListener hourListener = new ClockStartTask(this);
    private final Animation.AnimationListener minuteListener = new ClockStopTask(this);
    private final Runnable hideRunnable = new ClockHideRunnable(this);
    private final Runnable showRunnable = new ClockShowRunnable(this);
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            startHourAnimation();
            startMinuteAnimation();
        }
    };

    private Value currentValue;
    int digitalOffset;
    int scrollState;
    volatile boolean scrolling;
    int position;
    volatile boolean touching;

    public Clock(ViewGroup parent) {
        // PopupWindow needs a content view up front; this placeholder is replaced by
        // setContentView below.
        super(new View(parent.getContext()));
        this.appContext = parent.getContext().getApplicationContext();
        this.parentView = parent;
        // Inflated against the parent only for its layout params, not attached, because the view
        // lives in the popup.
        clockView = LayoutInflater.from(parent.getContext()).inflate(R.layout.clock, parent, false);
        View bezel = clockView.findViewById(R.id.clockBezel);
        hourHand = clockView.findViewById(R.id.hourHand);
        minuteHand = clockView.findViewById(R.id.minuteHand);
        timeText = (TextView) clockView.findViewById(R.id.timeLabel);
        dateText = (TextView) clockView.findViewById(R.id.dateLabel);

        // Lays the view out once so the bezel's top is known before the first show. This relies on
        // the layout giving a fixed height.
        ViewGroup.LayoutParams lps = clockView.getLayoutParams();
        clockView.layout(0, 0, 100, lps.height);
        baseTop = bezel.getTop();

        // The hands start at the current time, so the first animation sweeps from there. Nothing is
        // posted yet: a subclass's handler is not set while this constructor runs.
        currentValue = Value.of(getCurrentTimeMillis());
        timeText.setText(currentValue.getTimeLabel());

        setFocusable(false);
        setTouchable(false);
        setAnimationStyle(R.style.ClockAnimation);
        setContentView(clockView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract Handler getHandler();

    protected abstract long getCurrentTimeMillis();

    /**
     * The clock value of the row at a list position.
     */
    protected abstract Value createValue(int position);

    /**
     * Told when the clock appears (true) and when it is dismissed (false).
     */
    protected void setTimeVisible(boolean visible) {
    }

    /**
     * Called as the clock is destroyed, before it is dismissed.
     */
    public void onRelease() {
    }

    /**
     * The highest the clock may go inside the list.
     */
    protected int getTopLimit(ObservableListView listView, View clock) {
        return listView.getPaddingTop();
    }

    protected int getMaxTop(ObservableListView listView, View clock) {
        return listView.getHeight() - clock.getHeight();
    }

    /**
     * Places the clock for the list's current scroll without showing it.
     */
    public void attachTo(@Nullable ObservableListView listView) {
        digitalOffset = 0;
        if (listView != null) {
            positionClock(listView, 0);
        }
    }

    public void updateFromScroll(@Nullable ObservableListView listView) {
        if (listView != null) {
            positionClock(listView, digitalOffset);
            updateTimeText(listView);
        }
    }

    public int getAbsoluteTop() {
        return baseTop + position;
    }

    public void show() {
        Handler handler = getHandler();
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(showRunnable);
        handler.post(showRunnable);
    }

    /**
     * Hides the clock half a second from now, unless it is touched, animating or scrolling then.
     */
    public void scheduleHide() {
        Handler handler = getHandler();
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 500L);
    }

    public boolean isAnimating() {
        return isViewAnimating(hourHand) || isViewAnimating(minuteHand) || isViewAnimating(clockView);
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            scheduleHide();
        }
    }

    /**
     * A move over the list shows the clock; lifting the finger where the list can stretch (no
     * fling follows) lets it hide. The touch is never consumed.
     */
    public boolean onTouch(ObservableListView listView, MotionEvent event) {
        updateTouching(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listView.canStretch()) {
                    scheduleHide();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                ListAdapter adapter = listView.getAdapter();
                if (adapter != null && !adapter.isEmpty()) {
                    show();
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void onDestroy() {
        Handler handler = getHandler();
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(updateRunnable);
        onRelease();
        if (isShowing()) {
            resetAndDismiss();
        }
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

    private void positionClock(ObservableListView listView, int offset) {
        int listHeight = listView.getHeight();
        int minTop = getTopLimit(listView, clockView);
        int maxTop = getMaxTop(listView, clockView);
        int top = minTop + Math.round((listHeight - minTop) * listView.getScrollFraction());
        listView.getLocationOnScreen(locationOnScreen);
        top += offset;
        position = locationOnScreen[1] + Math.max(Math.min(top, maxTop), minTop);
        try {
            update(0, position, -1, -1);
        } catch (Throwable e) {
            // the popup may not be showing yet
        }
    }

    private void updateTimeText(ObservableListView listView) {
        int row = listView.positionAtScreenY(getAbsoluteTop());
        Value value = createValue(row);
        if (value != null) {
            updateHands(value, false);
        }
    }

    private void updateHands(Value value, boolean force) {
        Animation runningHour = hourHand.getAnimation();
        Animation runningMinute = minuteHand.getAnimation();
        if (force || runningHour == null || runningMinute == null || value.getTimeMillis() != currentValue.getTimeMillis()) {
            Value previous = currentValue;
            currentValue = value;
            synchronized (hourLock) {
                if (pendingHourAnimation != null) {
                    pendingHourAnimation.release();
                }
                pendingHourAnimation = ClockHandAnimation.buildHourAnimation(animationPool, previous, value, hourListener);
            }
            synchronized (minuteLock) {
                if (pendingMinuteAnimation != null) {
                    pendingMinuteAnimation.release();
                }
                pendingMinuteAnimation = ClockHandAnimation.buildMinuteAnimation(animationPool, previous, value, minuteListener);
            }
            getHandler().post(updateRunnable);
        }
        timeText.setText(value.getTimeLabel());
        String dateLabel = value.getDateLabel();
        if (dateLabel != null) {
            dateText.setText(dateLabel);
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
        }
    }

    private static boolean isViewAnimating(View view) {
        Animation animation = view.getAnimation();
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    final void startHourAnimation() {
        synchronized (hourLock) {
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

    final void resetAndDismiss() {
        scrolling = false;
        digitalOffset = 0;
        setTimeVisible(false);
        dismiss();
    }

    /**
     * Minutes since midnight of the local day of a time.
     */
    public static int toMinutesOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * A time as the clock shows it: hand position (minutes of the day), time label and date label
     * (null for today).
     */
    public static class Value {
        protected long timeMillis;
        protected int minutesOfDay;
        protected String timeLabel;
        protected String dateLabel;

        /**
         * With format unset the fields stay empty for the subclass to fill.
         */
        protected Value(Calendar calendar, @Nullable String dateLabel, boolean format) {
            this.dateLabel = dateLabel;
            if (format) {
                timeMillis = calendar.getTimeInMillis();
                minutesOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                RelativeDateFormatter formatter = RelativeDateFormatter.getInstance();
                timeLabel = formatter.formatTime(timeMillis);
                if (dateLabel == null) {
                    this.dateLabel = formatter.formatRelative(calendar);
                }
            }
        }

        public static Value of(long timeMillis) {
            return ofFormatted(timeMillis, null);
        }

        /**
         * A value with a given date label instead of the relative one.
         */
        public static Value ofFormatted(long timeMillis, @Nullable String dateLabel) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            return new Value(calendar, dateLabel, true);
        }

        public long getTimeMillis() {
            return timeMillis;
        }

        public int getMinutesOfDay() {
            return minutesOfDay;
        }

        public String getTimeLabel() {
            return timeLabel;
        }

        public String getDateLabel() {
            return dateLabel;
        }
    }
}
