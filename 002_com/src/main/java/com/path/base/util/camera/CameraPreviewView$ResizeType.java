package com.path.base.util.camera;

/**
 * Ordinals are read from layout attributes, so order is fixed.
 */
public enum CameraPreviewView$ResizeType {
    NO_RESIZE,
    AUTO,
    WIDTH,
    HEIGHT,
    SQUARE_WIDTH,
    SQUARE_HEIGHT
}
