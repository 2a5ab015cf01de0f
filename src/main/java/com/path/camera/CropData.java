/*
 * Holds an aspect ratio and a crop rectangle. Copying gives a new rectangle, and a null source
 * gives Unknown with an all-zero rectangle.
 */
package com.path.camera;

import android.graphics.RectF;

public class CropData {
    public AspectRatio aspectRatio;
    public RectF cropRect;
    
    public CropData() {
        this(null);
    }
    
    public CropData(CropData data) {
        if (data != null) {
            this.aspectRatio = data.aspectRatio;
            this.cropRect = new RectF(data.cropRect);
        } else {
            aspectRatio = AspectRatio.Unknown;
            cropRect = new RectF();
        }
    }
    
    /**
     * True for null or for all four edges at zero. A zero-area rectangle such as (5,5,5,5) does
     * not count as empty.
     */
    public static boolean isEmpty(CropData data) {
        return data == null || (data.cropRect.left == 0 && 
                               data.cropRect.top == 0 && 
                               data.cropRect.right == 0 && 
                               data.cropRect.bottom == 0);
    }
}
