package com.path.base.util;

/**
 * Type of post reported with progress in notifyProgress.
 */
public enum CameraController$PostType {
    Video,
    CoverStory
}
