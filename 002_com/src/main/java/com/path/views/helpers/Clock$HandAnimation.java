package com.path.views.helpers;

import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.path.MyApplication;

import java.util.Calendar;

import javax.annotation.Nullable;

/**
 * Rotates a hand from startAngle to endAngle and remembers the time of its target, so a new target
 * can start from there.
 */
class Clock$HandAnimation extends Animation {

    /**
     * Half of a dimension in pixels, used as both pivot coordinates.
     */
    private static final float HAND_RADIUS = MyApplication.getInstance().getApplicationContext().getResources().getDimensionPixelSize(2131361842) * 0.5f;

    private float startAngle;
    private float endAngle;
    private float pivotX;
    private float pivotY;
    private final Calendar calendar;

    Clock$HandAnimation()
    {
        calendar = Calendar.getInstance();
        // Zero sweep and zero duration until the first setRange.
        setRange(0f, 0f, 0f, null);
    }

    public Clock$HandAnimation setRange(float startangle, float endangle, float duration, @Nullable Calendar newcalendar)
    {
        startAngle = startangle;
        endAngle = endangle;
        if (newcalendar != null)
        {
            calendar.setTimeInMillis(newcalendar.getTimeInMillis());
        }
        // The duration argument is milliseconds per full turn. A 90 degree sweep at 1000 takes
        // round(90 × 1000 / 360) = 250 ms, and equal angles give 0 ms.
        setDuration(Math.round((Math.abs(endangle - startangle) * duration) / 360f));
        return this;
    }

    public Clock$HandAnimationPool$HandAnimationInstance updateHourAnimation(Clock$HandAnimationPool handanimationpool, Calendar newCalendar, android.view.animation.Animation.AnimationListener animationlistener)
    {
        // Starts from the previous target time rather than the angle currently shown.
        return createHourAnimation(handanimationpool, calendar, newCalendar, animationlistener);
    }

    public Clock$HandAnimationPool$HandAnimationInstance updateMinuteAnimation(Clock$HandAnimationPool handanimationpool, Calendar newCalendar, android.view.animation.Animation.AnimationListener animationlistener)
    {
        return createMinuteAnimation(handanimationpool, calendar, newCalendar, animationlistener);
    }

    public static Clock$HandAnimationPool$HandAnimationInstance createHourAnimation(Clock$HandAnimationPool handanimationpool, @Nullable Calendar oldCalendar, Calendar newCalendar, android.view.animation.Animation.AnimationListener animationlistener)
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
        return ((Clock$HandAnimationPool$HandAnimationInstance)handanimationpool.acquire()).start(oldCalendar != null ? startAngle : 0.0F, endAngle, newCalendar, 1000F, animationlistener);
    }

    public static Clock$HandAnimationPool$HandAnimationInstance createMinuteAnimation(Clock$HandAnimationPool handanimationpool, @Nullable Calendar oldCalendar, Calendar newCalendar, android.view.animation.Animation.AnimationListener animationlistener)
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
        return ((Clock$HandAnimationPool$HandAnimationInstance)handanimationpool.acquire()).start(oldCalendar != null ? startAngle : 0.0F, endAngle, newCalendar, 333.33334F, animationlistener);
    }

    private static float hourAngle(Calendar calendar)
    {
        // Field values 15 and 30 give 3 × 30 + 0.5 × 30 = 105 degrees.
        return (float)(calendar.get(11) % 12) * 30F + 0.5F * (float)calendar.get(12);
    }

    private static float minuteAngle(Calendar calendar)
    {
        return (float)calendar.get(12) * 6F;
    }

    // Wraps the end angle so the hand turns in the direction the time moves
    private static float adjustAngle(float startAngle, float endAngle, Calendar startCalendar, Calendar endCalendar)
    {
        // Forward in time, 330 to 30 becomes 330 to 390, a 60 degree turn ahead. Backward, an end
        // above the start loses 360. Equal times or a null start leave the end unchanged.
        if (startCalendar != null)
        {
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
        // resolveSize with type 0 returns the value as given, so both pivots equal HAND_RADIUS.
        pivotX = resolveSize(0, HAND_RADIUS, width, parentWidth);
        pivotY = resolveSize(0, HAND_RADIUS, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation)
    {
        float start = startAngle;
        float angle = (endAngle - startAngle) * interpolatedTime + start;
        float scale;
        if (Build.VERSION.SDK_INT >= 11)
        {
            // The pivot is scaled to match a view that is being drawn scaled.
            scale = getScaleFactor();
        } else
        {
            scale = 1.0F;
        }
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
