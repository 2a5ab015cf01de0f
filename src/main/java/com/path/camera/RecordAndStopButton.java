/*
 * Draws a record button as two concentric rounded rectangles, a dark outer one and a lighter inner
 * one. onDraw reads three animated fields: cornerScale for the round-to-square press shape, scale
 * for expansion and alpha for a pulsing inner fill. Every animation uses the one animator field,
 * so starting any of them cancels whichever is running and leaves that property where it stopped.
 */
package com.path.camera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;

import com.path.base.util.BaseViewUtils;

public class RecordAndStopButton extends View {

    private RectF rectBounds;
    private Paint paint;
    /**
     * Ring width in pixels between the outer and inner shapes at scale 1: a fixed 24 in the layout
     * editor, 12 dp otherwise.
     */
    private int baseSize;
    float alpha = 1.0f;
    /**
     * Fraction of half the side used as corner radius: 1 draws an oval, 0.5 a rounded square.
     */
    private float cornerScale = 1f;
    float scale = 1.0f;
    private ValueAnimator animator;

    public RecordAndStopButton(Context context) {
        super(context);
        init();
    }

    public RecordAndStopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordAndStopButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        rectBounds = new RectF();
        if (isInEditMode()) {
            baseSize = 24;
        } else {
            baseSize = BaseViewUtils.dpToPx(12.0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float canvasWidth = canvas.getWidth();
        float canvasHeight = canvas.getHeight();
        
        float outerWidth = 0.75f * canvasWidth;
        float outerHeight = 0.75f * canvasHeight;
        
        // The ring narrows as scale grows: at scale 1 the gap is baseSize, at 1.25 it is half,
        // e.g. 24 px then 12 px.
        float gap = baseSize - ((scale - 1.0f) / 0.25f * baseSize) * 0.5f;
        float innerWidth = outerWidth - 2 * gap;
        float innerHeight = outerHeight - 2 * gap;

        canvas.save();
        // The outer shape takes 75% of each side and is centred in the canvas.
        canvas.translate((canvasWidth - outerWidth) / 2, (canvasHeight - outerHeight) / 2);

        canvas.save();
        // Scaled about its own centre so it grows in place.
        canvas.scale(scale, scale, outerWidth / 2, outerHeight / 2);
        paint.setColor(0xff3c3c3c);
        rectBounds.set(0, 0, outerWidth, outerHeight);
        canvas.drawRoundRect(rectBounds, outerWidth / 2 * cornerScale, outerHeight / 2 * cornerScale, paint);

        canvas.restore();
        canvas.save();
        canvas.translate(gap, gap);
        canvas.scale(scale, scale, innerWidth / 2, innerHeight / 2);

        // A disabled button ignores the pulse and uses half opacity, 127; an enabled one uses
        // alpha, so 1.0 gives 0xffd2d2d2.
        int alphaInt = (int) (255 * (isEnabled() ? alpha : 0.5f));
        int color = (alphaInt << 24) | 0xd2d2d2;
        paint.setColor(color);
        rectBounds.set(0, 0, innerWidth, innerHeight);
        canvas.drawRoundRect(rectBounds, innerWidth / 2 * cornerScale, innerHeight / 2 * cornerScale, paint);

        canvas.restore();
        canvas.restore();
    }

    public void playPressAnimation() {
        cancelAnimation();
        // Bouncing keyframes that end at 0.5, leaving the rounded-square shape.
        animator = ValueAnimator.ofFloat(1.0f, 0.7f, 0.9f, 0.5f);
        animator.setDuration(400);
        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(this::onPressUpdate);
        animator.start();
    }

    private void onPressUpdate(ValueAnimator animation) {
        cornerScale = ((Float) animation.getAnimatedValue());
        invalidate();
    }

    public void playReleaseAnimation() {
        cancelAnimation();
        // Mirrors the press keyframes back to 1, the oval.
        animator = ValueAnimator.ofFloat(0.5f, 0.9f, 0.7f, 1.0f);
        animator.setDuration(400);
        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(this::onReleaseUpdate);
        animator.start();
    }

    private void onReleaseUpdate(ValueAnimator animation) {
        cornerScale = ((Float) animation.getAnimatedValue());
        invalidate();
    }

    public void startPulse() {
        cancelAnimation();
        // Swings alpha between 1 and 0.5, reversing every 500 ms, until cancelled.
        animator = ValueAnimator.ofFloat(1.0f, 0.5f);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(this::onPulseUpdate);
        animator.addListener(new PulseListener(this));
        animator.start();
    }

    private void onPulseUpdate(ValueAnimator animation) {
        alpha = (Float) animation.getAnimatedValue();
        invalidate();
    }

    public void expand() {
        animateScale(true);
    }

    public void shrink() {
        animateScale(false);
    }

    private void animateScale(boolean expand) {
        cancelAnimation();
        // Overshoot lets scale pass 1.25 briefly, so the gap dips below baseSize / 2 for a moment.
        animator = ValueAnimator.ofFloat(expand ? new float[] { 1.0f, 1.25f } : new float[] { 1.25f, 1.0f });
        animator.setDuration(300);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(this::onScaleUpdate);
        animator.addListener(new AnimateScaleListener(this));
        animator.start();
    }

    private void onScaleUpdate(ValueAnimator animation) {
        scale = (Float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * Only a running animator is cancelled and cleared; a finished one stays referenced until
     * replaced.
     */
    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
    }

}
