package com.path.util;

/**
 * Tells the list which end to start searching from.
 */
public enum LazyFeedRowModelList$TraverseHint {
        TOP,
        BOTTOM
    }
