package com.kakao.fotocell.corinne.io;

/**
 * Scale strategy for SurfaceOutput.
 */
public enum ScaleType {
    /** Scale to fill output size while keeping aspect ratio. */
    CROP,
    /** Scale to fit output size while keeping aspect ratio. */
    FIT,
    /** Scale to fit X coordinate */
    FIT_X,
    /** Scale to fit Y coordinate */
    FIT_Y,
}
