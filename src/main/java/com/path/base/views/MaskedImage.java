/*
 * Base for image views that paint a bitmap through a shader, so subclasses can give the image any
 * shape. When a BitmapDrawable is set, its bitmap becomes a clamped BitmapShader on a lazily made
 * anti-aliased paint. At draw time the image matrix moves into the shader and the subclass's
 * drawShaded paints the shape; other drawables clear the shader and draw normally.
 */
package com.path.base.views;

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

public abstract class MaskedImage extends PathImageView {

    /**
     * DST_IN keeps what is already on the canvas only where the drawn bitmap has alpha.
     */
    private static final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Paint paint;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onImageDrawableSet(Drawable drawable) {
        Paint paint = getPaint();

        if(drawable instanceof BitmapDrawable) {
            paint.setShader(new BitmapShader(((BitmapDrawable)drawable).getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
        }
    }

    @Override
    protected void drawImage(Canvas canvas, Drawable drawable, Matrix matrix) {
        Paint paint = getPaint();
        Shader shader = paint.getShader();
        if(shader != null) {
            // The local matrix places the bitmap the same way the view would scale and position
            // the drawable.
            shader.setLocalMatrix(matrix);
            drawShaded(canvas, paint);
        } else {
            super.drawImage(canvas, drawable, matrix);
        }
    }

    private Paint getPaint() {
        if(paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
        return paint;
    }

    public static void drawMasked(Canvas canvas, Bitmap bitmap, Paint paint, float offsetX, float offsetY) {
        // Reset clears any shader or other state on the given paint before the mask bitmap is
        // drawn at the offset.
        paint.reset();
        paint.setFilterBitmap(false);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
    }

    /**
     * Must fill the shape using paint, whose shader already holds the positioned bitmap.
     */
    protected abstract void drawShaded(Canvas canvas, Paint paint);
}
