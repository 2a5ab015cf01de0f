/*
 * A round image button that draws a grey backing disc, the image, a shaded pie arc and either a
 * play icon or a numeric count. A focus factor from 0 to 1 blends these layers. updateState sets
 * the count and selection and either jumps the factor or animates it over 300 ms. Each change to
 * the factor recomputes the arc colour, radius and text metrics, then redraws. A rebound spring
 * from one shared spring system shrinks the view while it is pressed. The spring is created on
 * construction and on re-attachment, and destroyed on detach.
 */
package com.path.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.DecelerateInterpolator;

import com.makeramen.roundedimageview.RoundedImageView;
import com.path.R;
import com.path.common.util.CommonsViewUtils;

public class PlayButtonView extends RoundedImageView implements ValueAnimator.AnimatorUpdateListener, com.facebook.rebound.SpringListener {

    /**
     * A single interpolator instance is shared by every PlayButtonView.
     */
    public static final DecelerateInterpolator INTERPOLATOR = new DecelerateInterpolator();

    float radius;

    float baseRadius;

    final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    int count;

    float textBaseline;

    final float[] center = new float[2];

    int arcColor;

    final Rect textBounds = new Rect();

    final RectF arcBounds = new RectF();

    /**
     * When true, the dark selected overlay is skipped and the arc is not mirrored.
     */
    boolean encodeHeader = false;

    boolean selected;

    float focusedFactor;

    ValueAnimator animator;

    final Bitmap playIcon;

    final float iconHalfWidth;

    final float iconHalfHeight;

    /**
     * A value of 0 means unset and is turned into 360 at draw time.
     */
    int leftAngle;

    public boolean getEncodeHeader() {
        return encodeHeader;
    }

    public void setEncodeHeader(boolean isEncodeHeader) {
        encodeHeader = isEncodeHeader;
    }

    public PlayButtonView(Context context) {
        this(context, null);
    }

    public PlayButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayButtonView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            CommonsViewUtils.getDensity();
        }
        setOval(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setFilterBitmap(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        playIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.play_btn_videolist_main_coverstory);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The divisor is 2.35 rather than 2, so the icon is drawn about 7% of its width right of
        // true centre.
        iconHalfWidth = playIcon.getScaledWidth(dm) / 2.35f;
        iconHalfHeight = playIcon.getScaledHeight(dm) / 2f;
        circlePaint.setStrokeWidth(CommonsViewUtils.dpToPxFloat(0.5f));

        initSpring();
    }

    private void initSpring() {
        spring = SPRING_SYSTEM.createSpring();
        spring.setSpringConfig(com.facebook.rebound.SpringConfig.fromOrigamiTensionAndFriction(80.0, 7.0));
        spring.addListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // spring is null after a detach, so a re-attached view needs a new one.
        if (spring == null) {
            initSpring();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (spring != null) {
            spring.destroy();
            spring = null;
        }
    }

    /**
     * The text size follows the current radius. The baseline sits half the glyph height below
     * centre, so the digits appear vertically centred.
     */
    void updateText() {
        textPaint.setTextSize(radius * 1.1f);
        String text = String.valueOf(count);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        textBaseline = center[1] + textBounds.height() / 2f;
    }

    @Override
    public boolean isFocused() {
        return selected;
    }

    /**
     * A running animation is cancelled first so its updates cannot overwrite the new state. The
     * animation starts from the current factor, so an interrupted transition continues from where
     * it stopped. The count changes immediately.
     */
    public void updateState(int count, boolean selected, boolean animate) {
        cancelAnimation();
        boolean hasChanged = this.selected != selected;
        this.count = count;
        this.selected = selected;
        float newFraction = selected ? 1f : 0f;
        if (hasChanged && animate) {
            animator = ValueAnimator.ofFloat(focusedFactor, newFraction);
            animator.setInterpolator(INTERPOLATOR);
            animator.setDuration(300);
            animator.addUpdateListener(this);
            animator.start();
        } else {
            setFocusedFactor(newFraction);
        }
    }

    void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCenter(w, h);
        // Re-applying the factor refreshes the radius, arc bounds and text, which depend on the
        // new width.
        setFocusedFactor(focusedFactor);
    }

    void updateCenter(int w, int h) {
        center[0] = w / 2f;
        center[1] = h / 2f;
        // This is 20% of the width, for example 20 for a 100-pixel view.
        baseRadius = w * 0.4f / 2f;
    }

    void updateBounds() {
        // Moves from baseRadius at factor 0 to half the width at factor 1. Example: width 100 and
        // factor 0.5 give 20 + (50 - 20) * 0.5 = 35.
        radius = baseRadius + (getWidth() / 2f - baseRadius) * focusedFactor;
        arcBounds.left = center[0] - radius;
        arcBounds.top = center[1] - radius;
        arcBounds.right = center[0] + radius;
        arcBounds.bottom = center[1] + radius;
    }

    void updateColor() {
        int alpha = (int) (focusedFactor * 200f);
        int color = 0xc939e5;
        // The alpha goes in the top byte over a fixed RGB. Factor 1 gives alpha 200, so the colour
        // is 0xC8C939E5.
        arcColor = (alpha << 24) | color;
    }

    public void setFocusedFactor(float focusedFactor) {
        this.focusedFactor = focusedFactor;
        updateColor();
        updateBounds();
        updateText();
        invalidate();
    }

    public float getFocusedFactor() {
        return focusedFactor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order: backing disc, image via super, dark overlay when selected, a thin ring
        // inset by the stroke width, the arc on a transformed canvas, then the icon and the count.
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0xFFD7D7D7);
        float middleX = getWidth() / 2f;
        float middleY = getHeight() / 2f;
        canvas.drawCircle(middleX, middleY, middleX, circlePaint);
        super.onDraw(canvas);
        if (selected && !encodeHeader) {
            circlePaint.setColor(0x40000000);
            canvas.drawCircle(middleX, middleY, middleX, circlePaint);
        }
        circlePaint.setColor(0x19000000);
        circlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(middleX, middleY, middleX - circlePaint.getStrokeWidth(), circlePaint);

        int checkpoint = canvas.save();
        if (!encodeHeader) {
            // The rotation moves the arc's start from 3 o'clock to 12 o'clock. The mirror reverses
            // the sweep to counter-clockwise, so the encodeHeader mode sweeps clockwise instead.
            canvas.scale(-1, 1, center[0], center[1]);
        }
        canvas.rotate(-90, center[0], center[1]);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(arcColor);
        if (leftAngle == 0) {
            leftAngle = 360 - 0;
        }
        // Factor 0 gives a full 360-degree pie and factor 1 gives leftAngle. Example: leftAngle 90
        // and factor 0.5 give 90 + 270 * 0.5 = 225.
        float sweepAngle = leftAngle + (360 - leftAngle) * (1 - focusedFactor);
        canvas.drawArc(arcBounds, 0, sweepAngle, true, circlePaint);
        canvas.restoreToCount(checkpoint);
        // The icon fades out as the factor rises. The arc is already drawn, so overriding the
        // paint alpha here does not affect it.
        circlePaint.setAlpha(Math.round((1 - focusedFactor) * 255));
        canvas.drawBitmap(playIcon, arcBounds.centerX() - iconHalfWidth, arcBounds.centerY() - iconHalfHeight, circlePaint);
        textPaint.setAlpha(Math.round(focusedFactor * 255));
        // The count fades in with the factor and is drawn only when positive.
        if (count > 0) {
            canvas.drawText(String.valueOf(count), center[0], textBaseline, textPaint);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofFloat produces boxed Float values, so the cast matches.
        setFocusedFactor((Float) animation.getAnimatedValue());
    }

    static final com.facebook.rebound.SpringSystem SPRING_SYSTEM = com.facebook.rebound.SpringSystem.create();
    com.facebook.rebound.Spring spring;

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (spring != null) {
            // A pressed state drives the spring toward 1 and a release drives it back toward 0.
            spring.setEndValue(isPressed() ? 1.0 : 0.0);
        }
    }

    @Override
    public void onSpringUpdate(com.facebook.rebound.Spring spring) {
        // A spring value of 1 maps to scale 0.85. Overshoot past 1 shrinks the view slightly
        // further before it settles.
        float mappedValue = 1 - (float) spring.getCurrentValue() * 0.15f;
        setScaleX(mappedValue);
        setScaleY(mappedValue);
    }

    @Override
    public void onSpringAtRest(com.facebook.rebound.Spring spring) {
    }

    @Override
    public void onSpringActivate(com.facebook.rebound.Spring h) {
    }

    @Override
    public void onSpringEndStateChange(com.facebook.rebound.Spring h) {

    }

    /**
     * 0 is treated as a full 360-degree arc when drawn.
     */
    public void setLeftAngle(int angle) {
        this.leftAngle = angle;
        invalidate();
    }
}
