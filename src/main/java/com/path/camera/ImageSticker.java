package com.path.camera;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Plain state for a single image sticker, shared with the view that draws it.
 */
class ImageSticker {
    Drawable drawable; // The image to draw
    RectF bounds; // The bounds that the image should be drawn in (pre-rotation, pre-scale)
    float angle = 0.0f;
    float scale = 1.0f;
    float centerX, centerY; // Home position
}
