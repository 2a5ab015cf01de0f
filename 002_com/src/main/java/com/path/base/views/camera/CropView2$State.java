package com.path.base.views.camera;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * Saved crop, with the area in bitmap pixels; -1 fields mark an area that was never set.
 */
public class CropView2$State
    implements Serializable
{

    public float zoom;
    public int left;
    public int top;
    public int width;
    public int height;
    public CropView2$CropType cropType;

    public CropView2$State(float f, Rect rect, CropView2$CropType croptype)
    {
        left = -1;
        top = -1;
        width = -1;
        height = -1;
        zoom = f;
        left = rect.left;
        top = rect.top;
        width = rect.width();
        height = rect.height();
        cropType = croptype;
    }

    /**
     * Builds a state with no area, so isValid fails and only the crop type is restored.
     */
    public CropView2$State(float f, CropView2$CropType croptype)
    {
        left = -1;
        top = -1;
        width = -1;
        height = -1;
        zoom = f;
        cropType = croptype;
    }

    public boolean isValid()
    {
        boolean flag;
        // Zero counts as valid; only the -1 markers fail.
        if (left > -1 && top > -1 && width > -1 && height > -1)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }
}
