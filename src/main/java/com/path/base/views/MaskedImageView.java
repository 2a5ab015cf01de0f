/*
 * Image view that draws bitmap drawables through a shader-backed paint and leaves the masking
 * shape to its subclasses. A drawable change installs a clamped bitmap shader, or clears it for
 * drawables that are not bitmaps. When the view draws, the shader takes the image matrix and
 * drawMasked is called; without a shader, the superclass draws as usual. Subclasses can finish the
 * mask with drawMaskedBitmap, which keeps the drawn image only where the mask bitmap has alpha.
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

public abstract class MaskedImageView extends PaddedImageView {
  
  /**
   * DST_IN keeps the destination pixels already drawn, scaled by the source mask's alpha.
   */
  private static final Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

  private Paint maskPaint;

  public MaskedImageView(Context context) {
    super(context);
  }

  public MaskedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onDrawableChanged(Drawable d) {
    Paint paint = getPaint();
    if(d instanceof BitmapDrawable) {
      Bitmap b = ((BitmapDrawable) d).getBitmap();
      // CLAMP repeats the edge pixels outside the bitmap instead of tiling it.
      paint.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    } else {
      paint.setShader(null);
    }
  }

  @Override
  protected void drawDrawable(Canvas canvas, Drawable drawable, Matrix imageMatrix) {
    Paint paint = getPaint();
    Shader shader = paint.getShader();
    if(shader != null) {
      // Using the image matrix as the shader's local matrix makes the bitmap follow the drawable's
      // scale and offset.
      shader.setLocalMatrix(imageMatrix);
      drawMasked(canvas, paint);
    } else {
      super.drawDrawable(canvas, drawable, imageMatrix);
    }
  }

  /**
   * Created lazily once and reused for every draw, with anti-aliasing and bitmap filtering on.
   */
  private Paint getPaint() {
    if(maskPaint == null) {
      maskPaint = new Paint();
      maskPaint.setAntiAlias(true);
      maskPaint.setFilterBitmap(true);
    }

    return maskPaint;
  }

  protected abstract void drawMasked(Canvas canvas, Paint paint);

  public static void drawMaskedBitmap(Canvas canvas, Bitmap bitmap, Paint paint, float x, float y) {
    // Reset drops any shader and earlier settings from the passed paint before the mask pass.
    paint.reset();
    paint.setFilterBitmap(false);
    paint.setXfermode(maskXfermode);
    canvas.drawBitmap(bitmap, x, y, paint);
  }
}
