/*
 * Draws at the right edge a fixed-width background, a grey hint string right-aligned with padding,
 * and three arrows left of the text that slide left as progress rises. Attaching to a window
 * starts a looping animation that drives progress and redraws each frame. When the loop ends or is
 * cancelled on detach, HintFadeOutListener fades the view out and hides it.
 */
package com.path.camera;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.path.R;
import com.path.common.util.CommonsViewUtils;

/**
 * Custom view which draws the swipe coach mark
 *
 */
@SuppressLint("AppCompatCustomView")
class SwipeHintView extends View {

    private final Drawable backgroundDrawable;
    private final Drawable arrowDrawable;
    private final String hintText;
    /**
     * The text is measured once, because neither the string nor the paint changes after
     * construction.
     */
    private final float textWidth;

    private final TextPaint textPaint = new TextPaint();
    private final int backgroundWidth;
    private ValueAnimator loopAnimator;
    private float progress = 0f;

    private final int rightPadding = CommonsViewUtils.dpToPx(17.0f);
    private final int arrowBaseOffset = CommonsViewUtils.dpToPx(10.0f);
    private final int arrowTravel = CommonsViewUtils.dpToPx(10.0f);

    public SwipeHintView(Context context) {
        super(context);
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffb8b8b8);
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        hintText = context.getString(R.string.coverstory_coach_try_swipe);
        arrowDrawable = context.getResources().getDrawable(R.drawable.coverstory_typography_guide_arrow);
        // Each drawable is null-checked here and again in onDraw, which skips whichever part is
        // missing.
        if (arrowDrawable != null) {
            arrowDrawable.setBounds(
                    0, 0,
                    arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        }
        backgroundDrawable = context.getResources().getDrawable(R.drawable.coverstory_swipe_guide_bg);
        // The background is 200 dp wide regardless of the view's width, and onDraw anchors it to
        // the right edge.
        backgroundWidth = CommonsViewUtils.dpToPx(200.0f);
        Rect textBounds = new Rect();
        // getTextBounds measures the drawn ink, which onDraw uses to right-align the string.
        textPaint.getTextBounds(hintText, 0, hintText.length(), textBounds);
        textWidth = textBounds.width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(0, 0, backgroundWidth, height);
            canvas.save();
            canvas.translate(width - backgroundWidth, 0);
            backgroundDrawable.draw(canvas);
            canvas.restore();
        }
        float textHeight = textPaint.descent() - textPaint.ascent();
        // This baseline centers the ascent-to-descent box vertically. With height 100, ascent -30
        // and descent 10, the text height is 40 and the baseline is 30 + 30 = 60.
        float textOffset = (height - textHeight) / 2.0f - textPaint.ascent();
        float x = width - textWidth - rightPadding;
        canvas.drawText(hintText, x, textOffset, textPaint);
        if (arrowDrawable != null) {
            // The rightmost arrow sits 10 dp left of the text at progress 0 and moves up to
            // another 10 dp left at progress 1.
            float arrowX = x - (arrowBaseOffset + progress * arrowTravel);
            float arrowY = (height - arrowDrawable.getBounds().height()) / 2.0f;
            // Arrows are placed right to left, each one arrow width further left.
            for (int a = 0; a < 3; a++) {
                canvas.save();
                canvas.translate(arrowX, arrowY);
                arrowDrawable.draw(canvas);
                canvas.restore();
                arrowX -= arrowDrawable.getBounds().width();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loopAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        loopAnimator.setDuration(400);
        loopAnimator.setInterpolator(new AccelerateInterpolator());
        // Nine repeats in reverse mode give ten 400 ms passes, 4 s in all. The tenth pass runs
        // backward, so progress ends at 0.
        loopAnimator.setRepeatCount(9);
        loopAnimator.setRepeatMode(ValueAnimator.REVERSE);
        loopAnimator.addUpdateListener(this::onLoopUpdate);
        loopAnimator.addListener(new HintFadeOutListener(this));
        loopAnimator.start();
    }

    private void onLoopUpdate(ValueAnimator valueAnimator) {
        progress = (Float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops redraws on a detached view and, through onAnimationEnd, also runs the
        // fade-out. A later attach builds a fresh animator.
        if (loopAnimator != null) {
            loopAnimator.cancel();
            loopAnimator = null;
        }
    }
}
