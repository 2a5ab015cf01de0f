/*
 * Image view that draws its own background drawable through a matrix that can mirror it
 * horizontally or vertically, swapping the drawable's padding to match. The background is drawn
 * beneath the normal image content. The view keeps its own reference to the background by
 * overriding the background setters. Each change of background, mirror state or size rebuilds the
 * matrix and padding in updateMirrorMatrix. Touch down tints the background darker with a MULTIPLY
 * filter, and up or cancel tints it with white, which leaves its colors unchanged.
 */
package com.path.talk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.path.R;
import com.path.Styleables;

public class MirrorableImageView extends ImageView {

    private MirrorableImageView.MirrorState mirrorState = MirrorableImageView.MirrorState.NORMAL;
    private Matrix mirrorMatrix;
    /**
     * The background is kept here instead of in View's own slot, so the view's standard background
     * drawing never sees it and onDraw draws it instead.
     */
    private Drawable drawable;
    private final Rect contentPadding = new Rect();
    private boolean drawBackground = true;

    public MirrorableImageView(Context context) {
        super(context);
        mirrorMatrix = new Matrix();
        readAttributes(null);
    }

    public MirrorableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mirrorMatrix = new Matrix();
        readAttributes(attrs);
    }

    public MirrorableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mirrorMatrix = new Matrix();
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = getContext().obtainStyledAttributes(attributeSet, Styleables.MirrorableImageView);
            try {
                // Values 1, 2 and 3 select NORMAL, HORIZONTAL and VERTICAL, defaulting to 1. Any
                // other value leaves the state at NORMAL.
                int mirrorType = a.getInt(0, 1);
                switch (mirrorType) {
                    case 1:
                        mirrorState = MirrorableImageView.MirrorState.NORMAL;
                        break;

                    case 2:
                        mirrorState = MirrorableImageView.MirrorState.HORIZONTAL;
                        break;

                    case 3:
                        mirrorState = MirrorableImageView.MirrorState.VERTICAL;
                        break;
                }
            } finally {
                a.recycle();
            }
        }
        // The field has already been assigned above, so this call finds no change. The matrix gets
        // built once the view is sized, in onSizeChanged.
        setMirrorState(mirrorState);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn before super.onDraw, so the image sits on top. save and restore
        // keep the mirror transform from reaching the image.
        if (drawable != null && drawBackground) {
            canvas.save(Canvas.MATRIX_SAVE_FLAG);
            canvas.concat(mirrorMatrix);
            drawable.draw(canvas);
            canvas.restore();
        }

        super.onDraw(canvas);
    }

    public void setShouldDrawBackground(boolean shouldDrawBackground) {
        drawBackground = shouldDrawBackground;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawable != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // mutate keeps the pressed tint on this drawable instead of on others sharing
                    // the same resource state.
                    drawable.mutate().setColorFilter(getResources().getColor(R.color.path_grey_dark), PorterDuff.Mode.MULTIPLY);
                    invalidate();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // MULTIPLY with white leaves each color as it was, undoing the pressed tint.
                    drawable.mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                    invalidate();
                    break;
            }
        }
        // Delegating keeps the ImageView's normal click and press handling.
        return super.onTouchEvent(event);
    }

    private void updateMirrorMatrix(int w, int h) {
        // The matrix is still null while the super constructor runs
        if (drawable != null && mirrorMatrix != null) {
            // The background is stretched to the full view size before the mirror is applied.
            drawable.setBounds(0, 0, w, h);
            mirrorMatrix.reset();

            // The drawable's padding becomes the view's padding, replacing any padding set
            // elsewhere.
            drawable.getPadding(contentPadding);

            if (mirrorState == MirrorableImageView.MirrorState.HORIZONTAL) {
                // Scaling x by -1 and then shifting by w maps x to w - x; with w 100, x 10 lands
                // at 90. The left and right padding are swapped so the content follows the
                // mirrored insets.
                mirrorMatrix.setScale(-1, 1, 0, 0);
                mirrorMatrix.postTranslate(w, 0);
                setPadding(contentPadding.right, contentPadding.top, contentPadding.left, contentPadding.bottom);
            } else if (mirrorState == MirrorableImageView.MirrorState.VERTICAL) {
                // This maps y to h - y, and the top and bottom padding are swapped.
                mirrorMatrix.setScale(1, -1, 0, 0);
                mirrorMatrix.postTranslate(0, h);
                setPadding(contentPadding.left, contentPadding.bottom, contentPadding.right, contentPadding.top);
            } else {
                mirrorMatrix.setScale(1, 1, 0, 0);
                setPadding(contentPadding.left, contentPadding.top, contentPadding.right, contentPadding.bottom);
            }
        }
    }

    public void setMirrorState(MirrorableImageView.MirrorState mirrorState) {
        if (mirrorState != this.mirrorState) {
            this.mirrorState = mirrorState;
            updateMirrorMatrix(getWidth(), getHeight());
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // An identical drawable is ignored, so setting the same background again does not rebuild
        // anything.
        if (background != this.drawable) {
            this.drawable = background;
            updateMirrorMatrix(getWidth(), getHeight());
        }
    }

    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Loading the resource here routes it through setBackgroundDrawable, so it is captured
        // like any other background.
        setBackgroundDrawable(getResources().getDrawable(resid));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds for the new size after the superclass has recorded it.
        updateMirrorMatrix(w, h);
    }

public enum MirrorState {
        NORMAL, HORIZONTAL, VERTICAL
    }
}
