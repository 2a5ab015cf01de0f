package com.path.base.util;

/**
 * Kind of capture result that handleCameraResult routes.
 */
public enum CameraController$ActionType {
    PHOTO, VIDEO
}
