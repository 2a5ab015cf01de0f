/*
 * Draws an analog clock from three drawables (a dial, an hour hand and a minute hand) and paints
 * the day of the month as text near the right edge. While attached to a window it registers a
 * receiver for time-tick, time-set and timezone broadcasts, delivered on its own handler.
 * updateTime reads the wall time into fractional hour and minute values and sets boundsDirty, so
 * the next onDraw recenters every drawable once. onMeasure shrinks the view in proportion when the
 * dial does not fit, and onDraw applies the same scale to the canvas. startSpin and
 * startReverseSpin each run a 700 ms animator and feed its values to an update listener built
 * around this view.
 */
package com.path.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.path.R;
import com.path.common.util.CommonsViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewYearAnalogClock extends View {
    /**
     * Pattern "d" gives the day of the month without a leading zero, so the seventh prints as 7,
     * not 07.
     */
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("d");
    public static final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private boolean receiverRegistered;

    private float minutes;
    private float hours;

    /**
     * Set by onSizeChanged and updateTime and cleared at the start of onDraw, so drawable bounds
     * are recomputed only on the frame after a change and kept from earlier frames otherwise.
     */
    private boolean boundsDirty;

    private ValueAnimator spinAnimator;

    private Drawable dialDrawable;
    private Drawable hourHand;
    private Drawable minuteHand;
    /**
     * Replaced with a fresh instance on every attach.
     */
    Time time;
    private int dialWidth;
    private int dialHeight;

    private final Paint textPaint;
    private final float textMargin;
    private final float textOffset;
    private final Rect textBounds;
    private final Date date;

    /**
     * Added in degrees to the hour and minute hand rotations in onDraw; at zero the hands show the
     * plain time.
     */
    float hourOffset = 0f;
    float minuteOffset = 0f;
    long newYearMillis;

    public NewYearAnalogClock(Context context) {
        this(context, null);
    }

    public NewYearAnalogClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewYearAnalogClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Must exist before onAttachedToWindow, which hands it to registerReceiver; new Handler()
        // binds to the looper of the constructing thread.
        handler = new Handler();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textBounds = new Rect();
        date = new Date();

        dialDrawable = getResources().getDrawable(R.drawable.dial);
        hourHand = getResources().getDrawable(R.drawable.hr);
        minuteHand = getResources().getDrawable(R.drawable.min);

        time = new Time();

        // The dial's natural size is the largest size onMeasure asks for; the view is shrunk to
        // fit but never enlarged.
        dialWidth = dialDrawable.getIntrinsicWidth();
        dialHeight = dialDrawable.getIntrinsicHeight();

        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(CommonsViewUtils.dpToPx(10));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setFakeBoldText(true);
        textMargin = CommonsViewUtils.dpToPx(16);
        textOffset = CommonsViewUtils.dpToPx(1.4f);

        try {
            newYearMillis = new SimpleDateFormat("yyyyMMdd").parse("20160101").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Evaluated once at construction and not refreshed while the view lives.
        beforeNewYear = System.currentTimeMillis() < newYearMillis;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The flag keeps repeated attaches from registering the same receiver twice and tells
        // onDetachedFromWindow whether there is anything to unregister.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

            // Passing the handler makes onReceive run on that handler's thread; the null
            // permission means no permission is required of the sender.
            getContext().registerReceiver(timeReceiver, filter, null, handler);
        }

        // A new Time picks up the current default timezone, which may have changed while the view
        // was detached.
        time = new Time();

        // Make sure we update to the current time
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is guarded by the flag.
        if (receiverRegistered) {
            getContext().unregisterReceiver(timeReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Shrink only when the spec limits the size below the dial. Example: dial 200 px wide,
        // AT_MOST 150 gives widthScale 0.75; if height is unconstrained, scale is min(0.75, 1.0) =
        // 0.75, keeping the dial's aspect ratio.
        float widthScale = widthMode != MeasureSpec.UNSPECIFIED && widthSize < dialWidth ?
                ((float) widthSize / dialWidth) : 1.0f;

        float heightScale = heightMode != MeasureSpec.UNSPECIFIED && heightSize < dialHeight ?
                ((float) heightSize / dialHeight) : 1.0f;

        float scale = Math.min(widthScale, heightScale);
        int w = (int) (dialWidth * scale);
        int h = (int) (dialHeight * scale);

        // resolveSizeAndState lets an EXACTLY spec override the computed size and clamps to an
        // AT_MOST limit.
        setMeasuredDimension(resolveSizeAndState(w, widthMeasureSpec, 0),
                resolveSizeAndState(h, heightMeasureSpec, 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        boundsDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The flag is read and cleared up front so the three setBounds calls below all see the
        // same value in this pass.
        boolean changed = boundsDirty;
        if (changed) {
            boundsDirty = false;
        }

        final int availableWidth = getRight() - getLeft();
        final int availableHeight = getBottom() - getTop();

        final int x = availableWidth / 2;
        final int y = availableHeight / 2;

        final Drawable dialDrawable = this.dialDrawable;
        int w = dialDrawable.getIntrinsicWidth();
        int h = dialDrawable.getIntrinsicHeight();

        boolean scaled = false;
        // Scaling pivots on the view centre so the dial stays centred; it only shrinks, matching
        // onMeasure.
        if (availableWidth < w || availableHeight < h) {
            scaled = true;
            float scale = Math.min((float) availableWidth / w, (float) availableHeight / h);
            canvas.save();
            canvas.scale(scale, scale, x, y);
        }

        if (changed) {
            // Integer halves drop a pixel on odd sizes: w = 101 gives bounds x-50 to x+50, a width
            // of 100.
            dialDrawable.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }
        dialDrawable.draw(canvas);

        // The date is drawn after the dial and before the hands, so the hands pass over the
        // digits.
        drawDate(canvas);

        canvas.save();
        // Rotation is clockwise from the drawable's own orientation. Example: 3:30 gives hours
        // 3.5, so 3.5 / 12 * 360 = 105 degrees.
        canvas.rotate(hours / 12.0f * 360.0f + hourOffset, x, y);
        final Drawable hourHand = this.hourHand;
        if (changed) {
            w = hourHand.getIntrinsicWidth();
            h = hourHand.getIntrinsicHeight();
            hourHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }
        hourHand.draw(canvas);
        canvas.restore();

        canvas.save();
        // Example: minutes 30.5 gives 30.5 / 60 * 360 = 183 degrees.
        canvas.rotate(minutes / 60.0f * 360.0f + minuteOffset, x, y);

        final Drawable minuteHand = this.minuteHand;
        if (changed) {
            w = minuteHand.getIntrinsicWidth();
            h = minuteHand.getIntrinsicHeight();
            minuteHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }
        minuteHand.draw(canvas);
        canvas.restore();

        // Only the save made for scaling is undone here; each hand restored its own save above,
        // keeping the canvas save stack balanced.
        if (scaled) {
            canvas.restore();
        }
    }

    /**
     * Centres the text horizontally at textMargin from the right edge of the canvas and lowers the
     * baseline by half the glyph height, plus textOffset, so the digits sit around the vertical
     * centre.
     */
    private void drawDate(Canvas canvas) {
        // false makes toMillis honour the isDst field that setToNow filled in.
        date.setTime(time.toMillis(false));
        String text = dayFormat.format(date);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text,
                canvas.getWidth() - textMargin - textBounds.width() / 2.0f,
                canvas.getHeight() / 2.0f + textBounds.height() / 2.0f + textOffset,
                textPaint);
    }

    final void updateTime() {
        time.setToNow();

        int hour = time.hour;
        int minute = time.minute;
        int second = time.second;

        // Example: 10:20:30 gives minutes 20 + 30/60 = 20.5 and hours 10 + 20.5/60 ≈ 10.342, so
        // both hands move smoothly between ticks.
        minutes = minute + second / 60.0f;
        hours = hour + minutes / 60.0f;
        boundsDirty = true;

        updateDescription(time);
    }

    private void updateDescription(Time time) {
        // The content description always uses the 24-hour form, e.g. 14:05, regardless of the
        // user's setting.
        int descFormat = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;


        setContentDescription(DateUtils.formatDateTime(getContext(),
                time.toMillis(false), descFormat));
    }

    /**
     * Field initializers run before the constructor body, so the receiver exists by the time
     * onAttachedToWindow can register it.
     */
    private final BroadcastReceiver timeReceiver = new TimeTickReceiver(this);

    private final Handler handler;

    /**
     * Cancelling any earlier animator means at most one animator drives an update listener at a
     * time.
     */
    public void startSpin() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }

        // Values run from -15 to 360 over 700 ms, eased by the shared accelerate-decelerate
        // interpolator.
        spinAnimator = ObjectAnimator.ofFloat(-15f, 360f).setDuration(700);
        spinAnimator.addUpdateListener(new SpinUpdateListener(this));
        spinAnimator.setInterpolator(interpolator);
        spinAnimator.start();
    }

    boolean beforeNewYear = false;

    public void startReverseSpin() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }

        // The reverse run goes from 10 down to -360 over the same 700 ms.
        spinAnimator = ObjectAnimator.ofFloat(10f, -360f).setDuration(700);
        spinAnimator.addUpdateListener(new ReverseSpinUpdateListener(this));
        spinAnimator.setInterpolator(interpolator);
        spinAnimator.start();
    }
}
