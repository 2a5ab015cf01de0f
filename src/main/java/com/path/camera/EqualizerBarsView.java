/*
 * Draws four rounded white bars that rise from the bottom of a fixed 18x14 dp box and move to
 * random heights, like an equalizer. Each bar has its own endlessly repeating animator over 20
 * random keyframes, and all four run together in one set. The set is rebuilt each time the view
 * becomes shown and cancelled when it is hidden or detached. Animator updates write into barLevels
 * and invalidate the view, and onDraw turns those levels into bar heights.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.path.base.util.BaseViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class EqualizerBarsView extends View {

    private static final int BARS_COUNT = 4;
    private static final int KEYFRAMES = 20;

    /**
     * Holds each bar's height as a fraction of the view height, from 0 to 1 as nextFloat gives;
     * all start at 0, so the bars are flat until the first animation frame.
     */
    private float[] barLevels = new float[BARS_COUNT];

    private final Paint barPaint = new Paint();
    private final RectF barRect;
    private final float barWidth;
    private final float barGap;
    private final float barRadius;
    private AnimatorSet animatorSet;

    public EqualizerBarsView(Context context) {
        super(context);
        barPaint.setColor(0xFFFFFFFF);
        barPaint.setStyle(Paint.Style.FILL);
        barRect = new RectF();

        barWidth = BaseViewUtils.dpToPxFloat(3.0F);
        barGap = BaseViewUtils.dpToPxFloat(2.0F);
        barRadius = BaseViewUtils.dpToPxFloat(1.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size ignores the measure specs; four 3 dp bars plus three 2 dp gaps take exactly the
        // 18 dp width.
        setMeasuredDimension(BaseViewUtils.dpToPx(18.0F), BaseViewUtils.dpToPx(14.0F));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        for (int i = 0; i < BARS_COUNT; i++) {
            // Example: a level of 0.5 on a 14-pixel-high view gives a 7-pixel bar running from y=7
            // to the bottom.
            int barHeight = (int) (barLevels[i] * height);
            barRect.set(0, height - barHeight, barWidth, height);
            canvas.drawRoundRect(barRect, barRadius, barRadius, barPaint);
            // Each bar is drawn at x=0 after the canvas has been shifted right by one bar width
            // plus one gap per earlier bar.
            canvas.translate(barWidth + barGap, 0);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any running set is dropped first, so repeated visibility changes never stack two
        // animations.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        // Hidden, or not in a window, it stands still; onAttachedToWindow calls this again.
        if (!isShown()) {
            return;
        }

        Random random = new Random();
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < BARS_COUNT; i++) {
            float[] values = new float[KEYFRAMES];
            for (int j = 0; j < values.length; j++) {
                values[j] = random.nextFloat();
            }
            // With REVERSE repeat mode the keyframes play forward and then backward, so a level
            // never jumps from the last keyframe back to the first.
            ValueAnimator animator = ValueAnimator.ofFloat(values);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // The lambda needs an effectively final copy of the loop index.
            int index = i;
            animator.addUpdateListener(anim -> updateBarLevel(index, anim));
            animators.add(animator);
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(2000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onVisibilityChanged(this, getVisibility());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private void updateBarLevel(int index, ValueAnimator anim) {
        barLevels[index] = (float) anim.getAnimatedValue();
        invalidate();
    }
}
