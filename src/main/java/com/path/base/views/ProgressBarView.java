/*
 * Draws a horizontal progress bar as two drawables: a background stretched over the whole view,
 * and a progress drawable inset by the background's padding and widened in proportion to a 0..1
 * fraction. The background is the view's own background, or a default resource, and is re-read
 * whenever either background setter runs. The progress drawable comes from the first styleable
 * attribute, or a default white bar. setProgress stores the fraction and requests a redraw.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.path.R;
import com.path.Styleables;
import com.path.common.util.Logger;

public class ProgressBarView extends View {
    private Drawable backgroundDrawable;
    private Drawable progressDrawable;

    private final Rect backgroundPadding = new Rect();
    private final Rect progressPadding = new Rect();

    private float progress;

    public ProgressBarView(Context context) {
        super(context);
        init(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // A resource id of zero or below means no resource, so applyBackground falls back to the
        // default drawable.
        applyBackground(resid > 0 ? getResources().getDrawable(resid) : null);
        super.setBackgroundResource(resid);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        applyBackground(background);
        super.setBackgroundDrawable(background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save count is restored after the try block, so the canvas is left as it was even
        // when drawing throws.
        int sc = canvas.getSaveCount();

        try {
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            backgroundDrawable.draw(canvas);

            // Example: a width of 200 with 10px left and right padding leaves 180 for the bar.
            int allowedWidth = getWidth() - backgroundPadding.left - backgroundPadding.right;

            int progressWidth = progressDrawable.getMinimumWidth();
            // Any positive progress draws at least the drawable's minimum width. With a minimum of
            // 20 and 180 allowed, 0.05 rounds to 9 and is raised to 20, while 0.5 gives 90. Zero
            // or negative progress hides the bar.
            if (progress > 0) {
                progressWidth = Math.max(progressWidth, Math.round(allowedWidth * progress));
            } else {
                progressWidth = 0;
            }

            progressDrawable.setBounds(backgroundPadding.left, backgroundPadding.top, backgroundPadding.left + progressWidth, getHeight() - backgroundPadding.bottom);
            progressDrawable.draw(canvas);
        } catch (Throwable tr) {
            Logger.error(tr, "Unable to draw progress bar");
        }

        canvas.restoreToCount(sc);
    }

    public void setProgress(float progress) {
        // Capped at 1 so the bar never exceeds the allowed width; negatives pass through and
        // onDraw treats them as empty.
        this.progress = Math.min(progress, 1);
        postInvalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        applyBackground(getBackground());
        int progressId = -1;
        if (attrs != null) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, Styleables.ProgressBarView);
            // Reads attribute index 0; -1 when it is absent, which selects the default drawable
            // below.
            progressId = styledAttrs.getResourceId(0, -1);
            styledAttrs.recycle();
        }
        progressDrawable = getResources().getDrawable(progressId > 0 ? progressId : R.drawable.progress_bar_white);
        progressDrawable.getPadding(progressPadding);
        progress = 0;
    }

    private void applyBackground(Drawable background) {
        if (background == null) {
            // A null background is replaced by the default, so onDraw has a drawable, and its
            // padding is cached here for onDraw's insets.
            background = getResources().getDrawable(R.drawable.progress);
        }
        backgroundDrawable = background;
        backgroundDrawable.getPadding(backgroundPadding);
    }
}
