/*
 * Draws a compact round button: a base circle, a second-color wedge that shrinks as progress
 * reports arrive, and a centered icon. It handles presses the same way as the larger entry button.
 * A press sets the background alpha, redraws, and moves a spring whose updates scale the view down
 * by up to 15 percent. The spring listener is registered only while the view is attached.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.path.R;
import com.path.common.util.CommonsViewUtils;

public class CoverstoryMiniButton extends View implements SpringListener, com.path.util.ProgressListener {

    final RectF bounds = new RectF();
    final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap icon;
    float sweepAngle = 360;
    public static final int pressedAlpha = Math.round(255 * 0.7f);

    /**
     * Shared by every mini button, and each instance creates its own spring from it.
     */
    static final SpringSystem springSystem = SpringSystem.create();

    final Spring spring;
    final float iconOffsetX;
    final float iconOffsetY;

    public CoverstoryMiniButton(Context context) {
        this(context, null);
    }

    public CoverstoryMiniButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverstoryMiniButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            CommonsViewUtils.getDensity();
        }

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFilterBitmap(true);

        icon = BitmapFactory.decodeResource(getResources(), R.drawable.fill_1);
        // Dividing by 2.35 rather than 2 places the icon slightly right of center.
        iconOffsetX = icon.getScaledWidth(displayMetrics) / 2.35f;
        iconOffsetY = icon.getScaledHeight(displayMetrics) / 2f;
        spring = springSystem.createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(80, 7));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added only here and removed on detach, so spring updates reach only
        // attached views.
        spring.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        spring.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int alpha = isPressed() ? pressedAlpha : 255;
        if (getBackground() != null)
            getBackground().setAlpha(alpha);

        invalidate();
        // The end value is 1 while pressed and 0 on release, and onSpringUpdate turns it into a
        // scale between 0.85 and 1.
        spring.setEndValue(isPressed() ? 1 : 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle and the wedge use the whole view with no padding.
        bounds.set(0, 0, w, h);
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final float cx = bounds.centerX();
        final float cy = bounds.centerY();
        // Colors are drawn semi-transparent while pressed
        fillPaint.setColor((isPressed() ? 0xAF000000 : 0xFF000000) | 0xA32DBB);
        // The radius equals the center x, which is half the width.
        canvas.drawCircle(cx, cy, cx, fillPaint);
        fillPaint.setColor((isPressed() ? 0xAF000000 : 0xFF000000) | 0xC939E6);
        final int saveCount = canvas.save();
        // Mirroring then rotating starts the wedge at the top of the circle and sweeps it
        // counterclockwise on screen.
        canvas.scale(-1f, 1f, cx, cy);
        canvas.rotate(-90, cx, cy);
        canvas.drawArc(bounds, 0f, sweepAngle, true, fillPaint);
        canvas.restoreToCount(saveCount);
        canvas.drawBitmap(icon, cx - iconOffsetX, cy - iconOffsetY, fillPaint);
    }

    @Override
    public void addOnAttachStateChangeListener(OnAttachStateChangeListener listener) {
        super.addOnAttachStateChangeListener(listener);
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        final float value = (float) spring.getCurrentValue();
        final float scale = 1f - (value * 0.15f);
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Required by SpringListener; there is nothing to do here.
     */
    @Override
    public void onSpringAtRest(Spring spring) {

    }

    @Override
    public void onSpringActivate(Spring spring) {

    }

    @Override
    public void onSpringEndStateChange(Spring spring) {

    }

    /**
     * Progress 120 leaves a 240 degree wedge.
     */
    @Override
    public void onProgressChanged(int progress) {
        // The remaining arc shrinks as progress grows
        sweepAngle = 360 - progress;
        invalidate();
    }

}
