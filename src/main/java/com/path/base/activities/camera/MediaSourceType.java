/*
 * Records whether a piece of media was taken with the camera or picked from the library.
 */
package com.path.base.activities.camera;

import java.io.Serializable;

public enum MediaSourceType implements Serializable {
    TAKEN_FROM_CAMERA,
    CHOSEN_FROM_LIBRARY
}
