/*
 * Draws a row of nine color swatches scaled to the view width and lets the user pick one, ringing
 * the selected swatch in white with a bounce. Layout, drawing and touch handling share one grid in
 * design units: 35 per swatch (24 diameter plus 5.5 on each side) and 10 at each end, all
 * multiplied by scale from onMeasure. A selection is passed to the listener only when the caller
 * asks for it.
 */
package com.path.camera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.path.R;

public class TextColorPicker extends View {

    private static final int colors[] = new int[] { 0xffffffff, 0xff000000, 0xff3897f0, 0xff7bc55d, 0xfffdcb5c, 0xfffd8d32,
            0xffed4956, 0xffd10869, 0xffa307ba };
    /**
     * Total design width: 9 x 35 + 20 = 335 units.
     */
    private static final float itemSpan = colors.length * 35f + 20;

    private float verticalMargin, selectionWidth;
    private RectF outerBounds = new RectF(), innerBounds = new RectF();
    private Paint paint;
    /**
     * A pressedIndex of -1 means the last touch down hit no swatch.
     */
    private int selectedIndex = 0, pressedIndex = -1;
    private ColorSelectionListener listener;
    float selectedScale = 1f;
    private float scale;
    private ValueAnimator animator;

    public TextColorPicker(Context context) {
        super(context);
        init();
    }

    public TextColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Resources res = getResources();
        verticalMargin = res.getDimension(R.dimen.coverstory_color_button_vertical_margin);
        selectionWidth = res.getDimension(R.dimen.coverstory_color_selection_width);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a 670 px wide view gives scale 2, so 48 px swatches.
        scale = width / itemSpan;
        
        // Height fits one swatch plus the vertical margins; the width is taken from the spec
        // whatever its mode.
        int height = Math.round((24 * scale + verticalMargin * 2));

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float diameter = 24 * scale;

        outerBounds.set(0, 0, diameter, diameter);
        // The filled dot is inset by twice selectionWidth, so the white ring drawn on outerBounds
        // stays visible around it.
        innerBounds.set(selectionWidth * 2, selectionWidth * 2, diameter - 2 * selectionWidth, diameter - 2
                * selectionWidth);

        // Moves past the left end margin and the top margin; each swatch then steps by gap, draws
        // at the origin and steps by gap + diameter.
        canvas.translate(10 * scale, verticalMargin);

        for (int i = 0; i < colors.length; i++) {
            float gap = 5.5f * scale;

            canvas.translate(gap, 0);

            if (selectedIndex == i) {
                int saveCount = canvas.save();
                // Only the ring scales, about the swatch centre; restoreToCount undoes it before
                // the fill.
                canvas.scale(selectedScale, selectedScale, diameter / 2, diameter / 2);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xffffffff);
                paint.setStrokeWidth(selectionWidth);
                canvas.drawOval(outerBounds, paint);

                canvas.restoreToCount(saveCount);
            }

            // The fill style is set on every pass because the ring switches the paint to stroke.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawOval(innerBounds, paint);

            canvas.translate(gap + diameter, 0);
        }
    }

    public void setListener(ColorSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Colors not in the palette are ignored, and the selection stays as it was.
     */
    public void selectColor(int color, boolean forceAnimate, boolean notify) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selectIndex(i, forceAnimate, notify);
                break;
            }
        }
    }

    public void selectIndex(int index, boolean forceAnimate, boolean notify) {
        // With forceAnimate false the ring always animates; with true it animates only when the
        // index changes, otherwise the view just redraws.
        boolean shouldAnimate = !forceAnimate || selectedIndex != index;
        selectedIndex = index;

        if (animator != null) {
            animator.cancel();
        }
        if (shouldAnimate) {
            // Grows the selected ring from 80% to full size.
            animator = ValueAnimator.ofFloat(0.8f, 1.0f);
            animator.setDuration(300);
            animator.setInterpolator(new BounceInterpolator());
            animator.addUpdateListener(this::onScaleUpdate);
            animator.addListener(new SelectionAnimatorListener(this));
            animator.start();
        } else {
            this.invalidate();
        }
        // A negative index selects nothing and is never sent to the listener.
        if (notify && index >= 0 && listener != null) {
            listener.onColorSelected(colors[index]);
        }
    }

    private void onScaleUpdate(ValueAnimator animation) {
        selectedScale = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedIndex = -1;
            float x = event.getX();
            float start = 10 * scale;
            // Step is one swatch, 35 units; with scale 2, x = 100 lies in 90..160 and hits index
            // 1. Touches in the end margins hit nothing.
            final float step = 24 * scale + 2 * 5.5f * scale;
            for (int i = 0; i < colors.length; i++) {
                if (x >= start && x < start + step) {
                    pressedIndex = i;
                    break;
                }
                start += step;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The swatch hit on touch down is selected on lift, wherever the finger ends, and is
            // always animated and notified.
            if (pressedIndex >= 0) {
                selectIndex(pressedIndex, false, true);
            }
        }
        // Consuming every event keeps the following ACTION_UP coming to this view.
        return true;
    }
}
