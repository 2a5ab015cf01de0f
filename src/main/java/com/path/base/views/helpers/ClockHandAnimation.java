/*
 * Rotates a clock hand from one angle to another, with a duration in proportion to the arc swept.
 * The static builders turn a current and a pending Clock.Value into hour or minute hand angles.
 * They choose the direction of rotation from which time is later, then take a PooledClockAnimation
 * from the pool and configure it. During playback the rotation turns about a pivot at half the
 * clock face canvas size, scaled by the animation's scale factor.
 */
package com.path.base.views.helpers;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.path.R;
import com.path.base.App;

public class ClockHandAnimation extends Animation {

    /**
     * Half the clock face canvas size in pixels, read once from resources when the class loads and
     * used as the rotation pivot on both axes.
     */
    private static final float canvasRadius = App.getInstance().getResources().getDimensionPixelSize(R.dimen.feed_clock_face_canvas_size) * 0.5F;
    private float fromDegrees;
    private float toDegrees;
    private float pivotX;
    private float pivotY;

    ClockHandAnimation() {
        setAngles(0, 0, 0);
    }

    /**
     * Duration is millisPerTurn times the fraction of a full turn covered: 30 to 90 degrees at
     * 1000 ms per turn gives round(1000 * 60 / 360) = 167 ms. Equal angles give a zero duration.
     */
    final ClockHandAnimation setAngles(float fromAngle, float toAngle, float millisPerTurn) {
        this.fromDegrees = fromAngle;
        this.toDegrees = toAngle;
        setDuration(Math.round(millisPerTurn * Math.abs(toAngle - fromAngle) / 360));
        return this;
    }

    final PooledClockAnimation obtainHourAnimation(ClockAnimationPool clockAnimationPool, Clock.Value value, Clock.Value pendingValue, Animation.AnimationListener listener) {
        return buildHourAnimation(clockAnimationPool, value, pendingValue, listener);
    }

    final PooledClockAnimation obtainMinuteAnimation(ClockAnimationPool clockAnimationPool, Clock.Value value, Clock.Value pendingValue, Animation.AnimationListener listener) {
        return buildMinuteAnimation(clockAnimationPool, value, pendingValue, listener);
    }

    static PooledClockAnimation buildHourAnimation(ClockAnimationPool clockAnimationPool, Clock.Value value, Clock.Value pendingValue, Animation.AnimationListener listener) {
        float fromAngle = hourToAngle(value.getMinutesOfDay());
        float toAngle = hourToAngle(pendingValue.getMinutesOfDay());
        toAngle = interpolateAngle(fromAngle, toAngle, value.getTimeMillis(), pendingValue.getTimeMillis());
        // 1000 ms per full turn; buildMinuteAnimation uses a third of that, so the minute hand
        // sweeps the same arc three times as fast. The cast holds because ClockAnimationPool
        // builds PooledClockAnimation instances.
        return ((PooledClockAnimation) clockAnimationPool.get()).start(fromAngle, toAngle, 1000.0F, listener);
    }

    static PooledClockAnimation buildMinuteAnimation(ClockAnimationPool clockAnimationPool, Clock.Value value, Clock.Value pendingValue, Animation.AnimationListener listener) {
        float fromAngle = minuteToAngle(value.getMinutesOfDay());
        float toAngle = minuteToAngle(pendingValue.getMinutesOfDay());
        toAngle = interpolateAngle(fromAngle, toAngle, value.getTimeMillis(), pendingValue.getTimeMillis());
        return ((PooledClockAnimation) clockAnimationPool.get()).start(fromAngle, toAngle, 333.33334F, listener);
    }
    
    /**
     * Maps minutes since midnight onto a 12-hour dial at 30 degrees per hour plus half a degree
     * per minute. For 870 (14:30), 14 % 12 = 2 hours gives 60, and 30 minutes add 15, for 75
     * degrees.
     */
    public static float hourToAngle(int minutesOfDay) {
        int hours = minutesOfDay / 60;
        int min = minutesOfDay % 60;
        return (hours % 12) * 30 + 0.5f * min;
    }

    /**
     * Keeps only the minutes within the hour, at 6 degrees each; 870 becomes 30 and so 180
     * degrees.
     */
    public static float minuteToAngle(int minutes) {
        minutes = minutes % 60;
        return minutes * 6;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // With ABSOLUTE, resolveSize returns canvasRadius unchanged, so the pivot is fixed in
        // pixels and does not follow the view's width or height.
        pivotX = resolveSize(Animation.ABSOLUTE, canvasRadius, width, parentWidth);
        pivotY = resolveSize(Animation.ABSOLUTE, canvasRadius, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        float angle = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        // The pivot is multiplied by this factor so it stays at the canvas centre when the
        // animation runs at a scaled size.
        float scale = getScaleFactor();

        // A zero pivot on both axes rotates about the view's origin.
        if (pivotX == 0.0f && pivotY == 0.0f) {
            transformation.getMatrix().setRotate(angle);
        } else {
            transformation.getMatrix().setRotate(angle, pivotX * scale, pivotY * scale);
        }
    }

    /**
     * Adjusts the target so the hand turns forward when the pending time is later and backward
     * otherwise. From 350 to 10 with a later pending time gives 370, a 20 degree forward turn.
     * From 10 to 350 with an earlier or equal pending time gives -10. A fromTime of 0 leaves the
     * target as given.
     */
    private static float interpolateAngle(float fromDegrees, float toDegrees, long fromTime, long pendingTime) {
        if (fromTime == 0L) {
        } else if (pendingTime > fromTime) {
            if (toDegrees < fromDegrees) {
                toDegrees += 360.0F;
            }
        } else if (toDegrees > fromDegrees) {
            toDegrees -= 360.0F;
        }

        return toDegrees;
    }
}
