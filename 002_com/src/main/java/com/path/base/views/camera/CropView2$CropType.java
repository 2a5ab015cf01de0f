package com.path.base.views.camera;

import java.io.Serializable;

/**
 * Crop shape: SQUARE, or RECT for 4:3.
 */
public enum CropView2$CropType
    implements Serializable
{

    SQUARE, RECT
}
