package com.path.views.widget;

/**
 * Selects the large or small circle bounds.
 */
public enum CacheableMomentDot$DotSize {
    SMALL,
    LARGE
}
