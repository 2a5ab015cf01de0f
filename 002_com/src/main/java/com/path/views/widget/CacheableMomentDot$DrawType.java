package com.path.views.widget;

/**
 * Sets how the drawable is placed inside the dot.
 */
public enum CacheableMomentDot$DrawType {
    INSET,
    FULLSIZE,
    SCALE_AND_CROP
}
