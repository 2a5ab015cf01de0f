/*
 * Declares overloads that put the image at a URL onto either a standard ImageView or a
 * NativeImageView. The overloads add an optional width, a placeholder bitmap, a preloaded native
 * bitmap, an animation flag and a draw listener. The interface has no state and no default
 * behavior.
 */
package com.path.base.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.path.base.pools.HttpImageListenerPool;
import com.path.base.pools.HttpNativeImageListenerPool;
import com.path.nativebitmap.NativeBitmapLruCache;
import com.path.nativebitmap.widget.NativeImageView;

public interface ImageDrawableSetter {
  void setDrawableOnImageView(ImageView imageView, String url);
  void setDrawableOnImageView(ImageView imageView, String url, int width);
  void setDrawableOnImageView(ImageView imageView, String url, int width, Bitmap placeholder);
  /**
   * This is the ImageView form with the most parameters. Its listener type comes from
   * HttpImageListenerPool.
   */
  void setDrawableOnImageView(ImageView imageView, String url, int width, Bitmap placeholder, boolean animate,  HttpImageListenerPool.OnDrawListener listener);
  void setNativeBitmapOnImageView(NativeImageView imageView, String url);
  void setNativeBitmapOnImageView(NativeImageView imageView, String url, boolean throwable);
  void setNativeBitmapOnImageView(NativeImageView imageView, String url, int width, NativeBitmapLruCache.NativeBitmap<String> nativeBitmap);
  /**
   * This is the NativeImageView form with the most parameters. It uses
   * HttpNativeImageListenerPool's listener and a showAdditionalBitmap flag.
   */
  void setNativeBitmapOnImageView(NativeImageView imageView, String url, int width, Bitmap placeholder, NativeBitmapLruCache.NativeBitmap<String> nativeBitmap, boolean animate,  HttpNativeImageListenerPool.OnDrawListener listener, boolean showAdditionalBitmap);
}
