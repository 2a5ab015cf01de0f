package com.path.base.util;

/**
 * Per-video post-processing state. MISSING is what an untracked Uri reports.
 */
public enum CameraController$VideoPostProcessState {
    ADDED,
    PROCESSING,
    SUCCEED,
    FAILED,
    MISSING
    ;
}
