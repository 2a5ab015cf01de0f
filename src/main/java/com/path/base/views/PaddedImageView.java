/*
 * An ImageView that builds its own draw transform from three inputs: the drawable's intrinsic
 * size, the content box inside the padding, and the scale type. updateMatrix stores this transform
 * in drawMatrix; it runs after each setFrame and before each no-argument invalidate. onDraw, which
 * is final, applies drawMatrix through drawDrawable, translated by the padding. The image setters
 * call updateDrawable, which fires the onDrawableChanged hook when the drawable object changes.
 * Subclasses customise behaviour through drawDrawable, onDrawableChanged and isAutoFit.
 */
package com.path.base.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.common.util.SdkVersion;

public class PaddedImageView extends ImageView {
  /**
   * Stays false until the first setFrame. Before then updateMatrix does nothing, because the view
   * has no size to fit the drawable into.
   */
  private boolean laidOut = false;
  /**
   * Compared by identity, so setting the same drawable object again does not fire
   * onDrawableChanged.
   */
  private Drawable lastDrawable;

  private final RectF drawableRect = new RectF();
  private final RectF viewRect = new RectF();
  /**
   * Null means the drawable is drawn using only its bounds. This happens with an identity MATRIX,
   * with FIT_XY, or when the drawable has no intrinsic size.
   */
  private Matrix drawMatrix = null;

  public PaddedImageView(Context context) {
    super(context);
  }

  public PaddedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PaddedImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Changes canvas state (clip, translate, concat), so callers must save and restore around it, as
   * onDraw does.
   */
  protected void drawDrawable(Canvas canvas, Drawable drawable, Matrix matrix) {
    int left = getPaddingLeft();
    int top = getPaddingTop();

    clipToPadding(canvas, left, top, getPaddingRight(), getPaddingBottom());

    canvas.translate(left, top);
    if (matrix != null) {
      canvas.concat(matrix);
    }
    drawable.draw(canvas);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private void clipToPadding(Canvas canvas, int left, int top, int right, int bottom) {
    // getCropToPadding exists only from Jelly Bean on. On older versions, or when cropping is off,
    // nothing is clipped.
    if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN) && getCropToPadding()) {
      final int sX = getScrollX();
      final int sY = getScrollY();
      final int innerLeft = getLeft();
      final int innerTop = getTop();
      // The clip is the view's own box offset by scroll and shrunk by padding. Example: a 100×80
      // view with 10px padding and no scroll clips to (10,10)-(90,70).
      canvas.clipRect(
          sX + left, sY + top,
          sX + getRight() - innerLeft - right, sY + getBottom() - innerTop - bottom);
    }
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    Drawable drawable = getDrawable();
    if (drawable == null)
      return;

    int w = drawable.getIntrinsicWidth();
    int h = drawable.getIntrinsicHeight();

    // Negative intrinsic sizes, reported by drawables without a natural size, still get drawn.
    if (w == 0 || h == 0)
      return;

    int l = getPaddingLeft();
    int t = getPaddingTop();

    // The save path is taken only when there is a matrix or a left or top padding. Otherwise the
    // bounds set by updateMatrix already place the drawable.
    if (drawMatrix != null || t != 0 || l != 0) {
      int count = canvas.getSaveCount();
      canvas.save();
      drawDrawable(canvas, drawable, drawMatrix);
      canvas.restoreToCount(count);
    } else {
      drawable.draw(canvas);
    }

  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    // Runs after super, so getDrawable already returns the new drawable. The other setters follow
    // the same order.
    updateDrawable();
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);
    updateDrawable();
  }

  @Override
  public void setImageURI(Uri uri) {
    super.setImageURI(uri);
    updateDrawable();
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    updateDrawable();
  }

  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    // laidOut is set first and updateMatrix runs after super, so the matrix is built with the new
    // width and height.
    laidOut = true;
    boolean changed = super.setFrame(l, t, r, b);
    updateMatrix();
    return changed;
  }

  @Override
  public void invalidate() {
    // Any padding, scale type or drawable change followed by this call is reflected in the next
    // draw.
    updateMatrix();
    super.invalidate();
  }

  private void updateDrawable() {
    Drawable d = getDrawable();
    if (lastDrawable != d) {
      lastDrawable = d;
      onDrawableChanged(d);
    }
  }

  protected void onDrawableChanged(Drawable d) {
    // extension point
  }

  protected void updateMatrix() {
    Drawable drawable = getDrawable();
    if (drawable == null || !laidOut) {
      return;
    }

    final int intrinsicDrawableWidth = drawable.getIntrinsicWidth();
    final int intrinsicDrawableHeight = drawable.getIntrinsicHeight();

    int left = getPaddingLeft();
    int top = getPaddingTop();
    int right = getPaddingRight();
    int bottom = getPaddingBottom();

    ScaleType scaleType = getScaleType();
    Matrix matrix = getImageMatrix();
    final int dWidth = getWidth() - left - right;
    final int dHeight = getHeight() - top - bottom;
    boolean fits = false;
    // With auto-fit, a drawable already the size of the box (for example 200×100 in a 200×100 box)
    // keeps the matrix unchanged. A negative intrinsic side counts as matching.
    if (isAutoFit()) {
      fits = (intrinsicDrawableWidth < 0 || dWidth == intrinsicDrawableWidth)
          && (intrinsicDrawableHeight < 0 || dHeight == intrinsicDrawableHeight);
    }
    Matrix drawMatrix = null;

    if (intrinsicDrawableWidth > 0 && intrinsicDrawableHeight > 0 && ScaleType.FIT_XY != scaleType) {
      drawable.setBounds(0, 0, intrinsicDrawableWidth, intrinsicDrawableHeight);

      if (ScaleType.MATRIX == scaleType) {
        // Use the specified matrix as-is.
        if (matrix.isIdentity()) {
          drawMatrix = null;
        } else {
          drawMatrix = matrix;
        }

      } else {
        // Generate the required transform.
        if (!fits) {
          if (ScaleType.CENTER == scaleType) {
            // Centres without scaling, rounded to whole pixels. Example: a 100×50 drawable in a
            // 300×200 box is shifted by (100,75).
            matrix.setTranslate(
                (int) ((dWidth - intrinsicDrawableWidth) * 0.5f + 0.5f),
                (int) ((dHeight - intrinsicDrawableHeight) * 0.5f + 0.5f));

          } else if (ScaleType.CENTER_CROP == scaleType) {
            // The offsets are 0 because drawDrawable applies the padding through its canvas
            // translation.
            applyCenterCrop(matrix, intrinsicDrawableWidth, intrinsicDrawableHeight, dWidth, dHeight, 0, 0);

          } else if (ScaleType.CENTER_INSIDE == scaleType) {
            float scale;
            float dx;
            float dy;

            // Never enlarges the drawable. Example: 400×200 in a 200×200 box gives scale 0.5 and a
            // shift of (0,50).
            if (intrinsicDrawableWidth <= dWidth && intrinsicDrawableHeight <= dHeight) {
              scale = 1.0f;
            } else {
              scale = Math.min((float) dWidth / (float) intrinsicDrawableWidth,
                  (float) dHeight / (float) intrinsicDrawableHeight);
            }

            dx = (int) ((dWidth - intrinsicDrawableWidth * scale) * 0.5f + 0.5f);
            dy = (int) ((dHeight - intrinsicDrawableHeight * scale) * 0.5f + 0.5f);
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);

          } else {
            // Generate the required transform.
            drawableRect.set(0, 0, intrinsicDrawableWidth, intrinsicDrawableHeight);
            viewRect.set(0, 0, dWidth, dHeight);
            matrix.setRectToRect(drawableRect, viewRect, toScaleToFit(scaleType));
          }
        }

        // The image matrix becomes the draw matrix even when fits skipped regenerating it and it
        // still holds its earlier contents.
        drawMatrix = matrix;
      }
    } else {
      // No intrinsic size or FIT_XY: stretch the drawable over the content area
      drawable.setBounds(0, 0, dWidth, dHeight);
    }

    this.drawMatrix = drawMatrix;
  }

  /**
   * @return true to leave the image matrix untouched when the drawable's intrinsic size already
   *     matches the content area; if false, the transform is always computed
   */
  protected boolean isAutoFit() {
    return true;
  }

  public static void applyCenterCrop(Matrix imageMatrix, int intrinsicDrawableWidth, int intrinsicDrawableHeight, int dWidth, int dHeight, int left, int top) {
    float scale;
    float dx = 0, dy = 0;

    // Compares aspect ratios by cross-multiplying. A relatively wider drawable is scaled to the
    // box height and cropped at the sides; for example, 400×200 into 200×200 gives scale 1 and dx
    // -100.
    if (intrinsicDrawableWidth * dHeight > dWidth * intrinsicDrawableHeight) {
      scale = (float) dHeight / (float) intrinsicDrawableHeight;
      dx = (dWidth - intrinsicDrawableWidth * scale) * 0.5f;
    } else {
      scale = (float) dWidth / (float) intrinsicDrawableWidth;
      dy = (dHeight - intrinsicDrawableHeight * scale) * 0.5f;
    }
    imageMatrix.setScale(scale, scale);
    imageMatrix.postTranslate((int) (dx + left + 0.5f), (int) (dy + top + 0.5f));
  }

  private static Matrix.ScaleToFit toScaleToFit(ScaleType scaleType) {
    switch (scaleType) {
      case FIT_XY:
        return Matrix.ScaleToFit.FILL;
      case FIT_START:
        return Matrix.ScaleToFit.START;
      case FIT_END:
        return Matrix.ScaleToFit.END;
      case FIT_CENTER:
      default:
        return Matrix.ScaleToFit.CENTER;
    }
  }
}
