/*
 * Shows a sticker bitmap loaded off the main thread, sized by the provider and mirrored for
 * right-to-left directional stickers. loadSticker sets size and direction, shows a loading
 * background, disposes any earlier load and fetches on the io scheduler with results delivered on
 * the main thread. A loaded bitmap raises a rescale flag that onDraw consumes once the drawable
 * and view size are known.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.stickers.StickerProvider;
import com.path.common.stickers.StickerProvider.StickerLocation;
import com.path.retry.ErrorRetry;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java8.util.Optional;

public class StickerView extends ImageView {

  private boolean ltr;
  private final Matrix scaleMatrix = new Matrix();
  private boolean pendingRescale;
  private Disposable loadDisposable;

  public StickerView(Context context) {
    super(context);
  }

  public StickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public StickerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void loadSticker(StickerProvider stickerProvider, boolean isLeftToRight, StickerLocation location) {
    ViewGroup.LayoutParams params = getLayoutParams();
    int realWidth = stickerProvider.getScaledWidth(location);
    int realHeight = stickerProvider.getScaledHeight(location);
    if (params != null) {
      params.width = realWidth;
      params.height = realHeight;
    }
    // Non-directional stickers always draw unmirrored, whatever isLeftToRight says.
    if (stickerProvider.getIsDirectional()) {
      ltr = isLeftToRight;
    } else {
      ltr = true;
    }
    setLoadingState(true);
    if (loadDisposable != null) {
      loadDisposable.dispose();
    }
    loadDisposable = Observable.fromCallable(() -> fetchBitmap(stickerProvider, location))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe((optional) -> this.onBitmapLoaded(optional), ErrorRetry.logError);
  }

  /**
   * A null bitmap from the synchronous loader becomes an empty Optional, since RxJava does not let
   * a callable emit null.
   */
  private static Optional fetchBitmap(StickerProvider stickerProvider, StickerLocation location) {
    return Optional.ofNullable(HttpCachedImageLoader.getImageloader()
        .loadImageSync(stickerProvider.getScaledUrl(location)));
  }

  private void onBitmapLoaded(Optional optional) {
    Bitmap bitmap;
    if (optional.isPresent()) {
      bitmap = (Bitmap)optional.get();
    } else {
      bitmap = null;
    }
    setLoadingState(false);
    pendingRescale = true;
    setImageBitmap(bitmap);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    final Drawable drawable = getDrawable();
    // Width and height are only final after layout, so the rescale happens here; clearing the flag
    // limits it to once per loaded bitmap.
    if (pendingRescale && drawable != null) {
      pendingRescale = false;
      updateMatrix(drawable, getWidth(), getHeight());
    }
    super.onDraw(canvas);
  }

  private void updateMatrix(Drawable drawable, int width, int height) {
    int imgWidth = drawable.getIntrinsicWidth();
    int imgHeight = drawable.getIntrinsicHeight();
    // Each axis scales on its own so the image fills the view exactly; a 64 by 64 image in a 128
    // by 96 view gets 2.0 and 1.5.
    float scaleX = width / (float) imgWidth;
    float scaleY = height / (float) imgHeight;

    scaleMatrix.reset();
    if (ltr) {
      scaleMatrix.setScale(scaleX, scaleY, 0, 0);
    } else {
      // Negative x scale flips the image around the left edge, so translating by width moves it
      // back into view.
      scaleMatrix.setScale(-scaleX, scaleY, 0, 0);
      scaleMatrix.postTranslate(width, 0);
    }

    setScaleType(ScaleType.MATRIX);
    setImageMatrix(scaleMatrix);
  }

  private void setLoadingState(boolean loadingState) {
    setBackgroundResource(loadingState ? R.drawable.keyboard_loading : 0);
    setPadding(0, 0, 0, 0);
  }
}
