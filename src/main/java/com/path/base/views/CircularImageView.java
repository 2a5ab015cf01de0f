/*
 * An ImageView that, while round is true, draws its bitmap clipped to a circle through a
 * BitmapShader. On top it draws an optional tint, a pressed shade and a centred overlay bitmap.
 * With round false it draws the drawable normally and applies the same layers as rectangles. Every
 * touch event goes to a GestureDetector with a TapGestureListener and is consumed. A down event
 * sets the public pressed flag and an up, cancel or outside event clears it, each followed by a
 * redraw. The setters store state and post an invalidate, except setDrawBorder.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.path.R;

public class CircularImageView extends ImageView {

    public boolean pressed;

    private Bitmap overlayImage;

    private final Paint bitmapPaint;
    private final Paint overlayPaint;
    private final Paint borderPaint;
    private final Matrix shaderMatrix;
    private final RectF bitmapRect;
    private final RectF viewRect;
    private final GestureDetector gestureDetector;
    /**
     * The border width is 0.66 dp converted to pixels, about 1.98 px at a density of 3.
     */
    private final float borderWidth;
    private int overlayColor;
    private boolean round = true;
    private boolean drawBorder = true;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.66F, context.getResources().getDisplayMetrics());
        this.shaderMatrix = new Matrix();
        this.bitmapRect = new RectF();
        this.viewRect = new RectF();

        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setFilterBitmap(true);
        this.bitmapPaint.setDither(true);

        this.overlayPaint = new Paint();
        this.overlayPaint.setAntiAlias(true);
        this.overlayPaint.setFilterBitmap(true);
        this.overlayPaint.setDither(true);
        this.overlayPaint.setStyle(Paint.Style.FILL);

        this.borderPaint = new Paint();
        this.borderPaint.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.path_beige_background));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.borderWidth);
        this.borderPaint.setAntiAlias(true);

        gestureDetector = new GestureDetector(context, new TapGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before the press state changes; returning true in all
        // cases keeps the rest of the gesture coming to this view.
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                pressed = false;
                invalidate();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only in non-round mode, a non-square measure is made square from the measured width, so
        // 100 by 60 becomes 100 by 100.
        if (getMeasuredWidth() != 0 && getMeasuredWidth() != getMeasuredHeight() && !round) {
            int size = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (round) {
            Drawable drawable = getDrawable();
            BitmapDrawable bitmapDrawable = null;

            // In round mode only a bitmap drawable can be drawn, either directly or as the current
            // state of a StateListDrawable; anything else returns before the tint or overlay are
            // drawn.
            if (drawable instanceof StateListDrawable) {
                if (drawable.getCurrent() instanceof BitmapDrawable) {
                    bitmapDrawable = (BitmapDrawable) drawable.getCurrent();
                }
            } else if (drawable instanceof BitmapDrawable) {
                bitmapDrawable = (BitmapDrawable) drawable;
            }

            if (bitmapDrawable == null) return;

            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap == null) return;

            bitmapRect.set(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
            // This is the content box inside the padding; the circles below use its centre and
            // half its width as the radius.
            viewRect.set(getPaddingLeft(), getPaddingTop(), (float) getWidth() - getPaddingRight(), (float) getHeight() - getPaddingBottom());

            drawBitmapCircle(bitmap, canvas, bitmapRect, viewRect);

            // A colour of zero means no tint is set, so it is not drawn.
            if (overlayColor != 0) {
                overlayPaint.setColor(overlayColor);
                canvas.drawCircle(viewRect.centerX(), viewRect.centerY(), viewRect.width() / 2.0F, overlayPaint);
            }

            if (pressed) {
                // A black shade with alpha 0x33, about 20 percent, is drawn while pressed.
                overlayPaint.setColor(0x33000000);
                canvas.drawCircle(viewRect.centerX(), viewRect.centerY(), viewRect.width() / 2.0F, overlayPaint);
            }

            // Runs last because it overwrites viewRect with the overlay's own box centred on the
            // content centre; a 20 by 20 overlay on centre (50, 50) is drawn at (40, 40).
            if (overlayImage != null) {
                bitmapRect.set(0.0F, 0.0F, overlayImage.getWidth(), overlayImage.getHeight());
                viewRect.set(viewRect.centerX() - bitmapRect.centerX(), viewRect.centerY() - bitmapRect.centerY(), viewRect.centerX() + bitmapRect.centerX(), viewRect.centerY() + bitmapRect.centerY());
                canvas.drawBitmap(overlayImage, viewRect.left, viewRect.top, null);
            }
        } else {
            // Non-round mode lets ImageView draw the drawable, then paints the tint and the
            // pressed shade over the whole padded box.
            super.onDraw(canvas);
            viewRect.set(getPaddingLeft(), getPaddingTop(), (float) getWidth() - getPaddingRight(), (float) getHeight() - getPaddingBottom());

            if (overlayColor != 0) {
                overlayPaint.setColor(overlayColor);
                canvas.drawRect(viewRect, overlayPaint);
            }

            if (pressed) {
                overlayPaint.setColor(0x33000000);
                canvas.drawRect(viewRect, overlayPaint);
            }

            if (overlayImage != null) {
                bitmapRect.set(0.0F, 0.0F, overlayImage.getWidth(), overlayImage.getHeight());
                viewRect.set(viewRect.centerX() - bitmapRect.centerX(), viewRect.centerY() - bitmapRect.centerY(), viewRect.centerX() + bitmapRect.centerX(), viewRect.centerY() + bitmapRect.centerY());
                canvas.drawBitmap(overlayImage, viewRect.left, viewRect.top, null);
            }
        }
    }

    /**
     * First draws a plain circle with no shader, in the paint's default black, so transparent
     * pixels of the bitmap show that circle behind them. The bitmap rect is then mapped onto the
     * view rect with FILL, which stretches without keeping the aspect ratio: a 200 by 100 bitmap
     * in a 50 by 50 box scales by 0.25 and 0.5.
     */
    public void drawBitmapCircle(Bitmap bitmap, Canvas canvas, RectF bitmapRect, RectF viewRect) {
        bitmapPaint.setShader(null);
        canvas.drawCircle(viewRect.centerX(), viewRect.centerY(), viewRect.width() / 2.0F, bitmapPaint);
        // A new shader is built on each draw, so a changed bitmap is picked up without extra
        // state.
        final BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shaderMatrix.reset();
        shaderMatrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.FILL);
        bitmapShader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(bitmapShader);
        canvas.drawCircle(viewRect.centerX(), viewRect.centerY(), viewRect.width() / 2.0F, bitmapPaint);
        if (drawBorder) {
        canvas.drawCircle(viewRect.centerX(), viewRect.centerY(), viewRect.width() / 2.0F, borderPaint);
        }
    }

    /**
     * This only redraws; the squaring in onMeasure applies at the next measure pass.
     */
    public void setRound(boolean isRound) {
        this.round = isRound;
        postInvalidate();
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
        postInvalidate();
    }

    /**
     * Decodes the resource on every call; 0 clears the overlay.
     */
    public void setOverlayImage(int resId) {
        if (resId != 0) {
            overlayImage = BitmapFactory.decodeResource(getResources(), resId);
        } else {
            overlayImage = null;
        }
        postInvalidate();
    }

    /**
     * No invalidate is made here, so the border change shows on the next draw.
     */
    public void setDrawBorder(boolean borderVisible) {
        this.drawBorder = borderVisible;
    }

}
