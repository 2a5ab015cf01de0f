/*
 * Pairs a bitmap with an integer rotation in one mutable holder object.
 */
package com.path.base.util;

import android.graphics.Bitmap;

public class BitmapWithRotation {
  public Bitmap bitmap;
  public int rotation;

  public BitmapWithRotation(Bitmap bitmap, int rotation) {
    this.bitmap = bitmap;
    this.rotation = rotation;
  }
}
