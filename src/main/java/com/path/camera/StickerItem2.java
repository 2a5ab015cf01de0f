/*
 * One placed sticker: bitmap, model, bounds, rotation in degrees, scale and horizontal flip. clear
 * drops the bitmap, model and bounds references.
 */
package com.path.camera;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.path.server.path.model2.Sticker;

public class StickerItem2 {
  public Bitmap bitmap;
  public Sticker sticker;
  public RectF bounds;
  public float rotation;
  public float scale = 1;
  public boolean flipped = false;

  public void clear() {
    if (bitmap != null) {
      bitmap = null;
    }
    sticker = null;
    bounds = null;
  }
}
