/*
 * Holds an aspect ratio and a crop rectangle. The copy constructor makes a new RectF and keeps the
 * same ratio, while null gives Unknown and an empty rectangle. isEmpty is true for null or an
 * all-zero rectangle.
 */
package com.path.camera;

import android.graphics.RectF;

public class CropState {
    public AspectRatio aspectRatio;
    public RectF cropRect;

    public CropState() {
        this(null);
    }

    public CropState(CropState cropState) {
        if(cropState != null) {
            aspectRatio = cropState.aspectRatio;
            cropRect = new RectF(cropState.cropRect);
        } else {
            aspectRatio = AspectRatio.Unknown;
            cropRect = new RectF();
        }
    }

    public static boolean isEmpty(CropState state) {
        return state == null || (state.cropRect.left == 0 && state.cropRect.top == 0 && state.cropRect.right == 0 && state.cropRect.bottom == 0);
    }
}
