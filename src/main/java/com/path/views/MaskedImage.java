/*
 * An ImageView base that paints its bitmap drawable through a shader so subclasses can draw it in
 * any shape. Invalidation refreshes the shader from the current drawable. onDraw scales the shader
 * to the view width and calls the subclass's drawMask with the shaded paint. drawMaskedBitmap lets
 * subclasses cut the drawn result with a mask bitmap.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import roboguice.util.Ln;

public abstract class MaskedImage extends ImageView {
    private Bitmap bitmap;
    private BitmapShader shader;
    /**
     * Set on each shader refresh and resize, and cleared once updateMatrix has scaled the shader,
     * so scaling is redone only after one of those.
     */
    private boolean shaderDirty;
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();

    public MaskedImage(Context context) {
        super(context);
        initPaint();
    }

    public MaskedImage(Context context, AttributeSet attrs){
        super(context, attrs);
        initPaint();
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
    }

    @Override
    public void invalidate() {
        updateShader();
        super.invalidate();
    }

    private void updateShader() {
        shaderDirty = true;

        Bitmap bitmap = null;
        final Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A new shader is built only when the bitmap object changes; drawables that are not a
            // BitmapDrawable drop the shader, so drawMask then paints without the image.
            if (this.bitmap != bitmap) {
                this.bitmap = bitmap;
                this.shader = bitmap != null ? new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null;
            }
        } else {
            this.bitmap = null;
            this.shader = null;
        }

        // Field initializers run after the ImageView constructor, so an invalidate made from
        // inside it finds paint still null.
        if (paint != null) {
            paint.setShader(shader);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shaderDirty = true;
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // The matrix is copied into this view's own matrix and applied only to the shader; the
        // null check covers the same constructor order as paint.
        if (this.matrix != null) {
            this.matrix.set(matrix);
            if (shader != null) {
                shader.setLocalMatrix(this.matrix);
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            updateMatrix();
            drawMask(canvas, paint);
        } catch (Throwable e) {
            System.gc();
            Ln.e(e, "Unable to draw. View ID = %s", Integer.toHexString(getId()));
        }
    }

    private void updateMatrix() {
        // With the MATRIX scale type the shader keeps the matrix set through setImageMatrix
        // instead.
        if (shaderDirty && getScaleType() != ScaleType.MATRIX && shader != null && bitmap != null) {
            matrix.reset();

            // The scale fits the bitmap width to the view width and applies to both axes: a 400 by
            // 600 bitmap in a 200 px wide view gets 0.5 and covers 200 by 300 from the top left,
            // with CLAMP repeating edge pixels beyond that.
            float scale = (float) getWidth() / bitmap.getWidth();

            matrix.setScale(scale, scale);
            shader.setLocalMatrix(matrix);

            shaderDirty = false;
        }
    }

    public abstract void drawMask(Canvas canvas, Paint paint);

    private static final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public static void drawMaskedBitmap(Canvas canvas, Bitmap bitmap, Paint paint) {
        drawMaskedBitmap(canvas, bitmap, paint, 0, 0);
    }

    public static void drawMaskedBitmap(Canvas canvas, Bitmap bitmap, Paint paint, int left, int top) {
        // reset drops any shader, antialiasing or other setting the paint carried before the mask
        // is drawn.
        paint.reset();
        paint.setFilterBitmap(false);
        // DST_IN keeps the pixels already drawn only where the mask bitmap is opaque, scaling
        // their alpha by the mask's alpha.
        paint.setXfermode(xfermode);
        canvas.drawBitmap(bitmap, left, top, paint);
    }
}
