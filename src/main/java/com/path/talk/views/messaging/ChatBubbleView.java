/*
 * RelativeLayout that paints its own background drawable under its children, optionally mirrored,
 * and swaps its padding so content stays inside the mirrored drawable's padded area.
 * setBackgroundResource, setBackgroundColor, setMirrorState and size changes each feed
 * updateMatrix, which sets the drawable bounds, the flip matrix and the padding. dispatchDraw
 * draws the background through that matrix before the children.
 */
package com.path.talk.views.messaging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ChatBubbleView extends RelativeLayout {
    private final Matrix matrix;
    private final Rect padding;

    private Drawable background;
    private MirrorState mirrorState;

    public ChatBubbleView(Context context) {
        super(context);
        matrix = new Matrix();
        padding = new Rect();
    }

    public ChatBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        padding = new Rect();
    }

    public ChatBubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        matrix = new Matrix();
        padding = new Rect();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (background != null) {
            // Saving and restoring around concat keeps the flip on the background only; without it
            // the children would be drawn mirrored too.
            canvas.save(Canvas.MATRIX_SAVE_FLAG);
            canvas.concat(matrix);
            background.draw(canvas);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    private void updateMatrix(int w, int h) {
        // Until a background resource is set, the padding and matrix are left unchanged.
        if (background == null) return;
        background.setBounds(0, 0, w, h);
        matrix.reset();
        background.getPadding(padding);

        if (mirrorState == MirrorState.HORIZONTAL) {
            // Scaling by -1 about the origin sends x to -x, and the translate by w brings it back
            // into view. For w = 200, x = 10 maps to -10 and then to 190.
            matrix.setScale(-1 ,1, 0,0);
            matrix.postTranslate(w, 0);
            // After a horizontal flip the drawable's left padding sits on the right, so left and
            // right are swapped.
            setPadding(padding.right, padding.top, padding.left, padding.bottom);
        } else if (mirrorState == MirrorState.VERTICAL) {
            matrix.setScale(1,-1, 0,0);
            matrix.postTranslate(0, h);
            // A vertical flip moves the drawable's top padding to the bottom, so top and bottom
            // are swapped.
            setPadding(padding.left, padding.bottom, padding.right, padding.top);
        } else {
            matrix.setScale(1,1, 0,0);
            setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
    }

    public void setMirrorState(MirrorState mirrorState) {
        // mirrorState starts as null, which updateMatrix treats like NORMAL. Setting the same
        // state again skips the recompute.
        if (mirrorState != this.mirrorState) {
            this.mirrorState = mirrorState;
            // Before layout, the width and height may be 0; onSizeChanged recomputes with the real
            // size.
            updateMatrix(getWidth(), getHeight());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackgroundResource(int resid) {
        // The drawable is kept here and not passed to super, so only dispatchDraw paints it.
        Drawable d = getResources().getDrawable(resid);
        if (d != background) {
            background = d;
            updateMatrix(getWidth(), getHeight());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (background != null) {
            // mutate keeps the MULTIPLY tint from touching other drawables loaded from the same
            // resource. With no background set, the color is ignored.
            background = background.mutate();
            background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            updateMatrix(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix(w, h);
    }

    public enum MirrorState {
        NORMAL, HORIZONTAL, VERTICAL;
    }
}
