package com.path.server.path.model2;

/**
 * Sizes that can be asked for from getPhotoUrl.
 */
public enum Messageable$PictureSize {
    SMALL,
    MEDIUM,
    LARGE
}
