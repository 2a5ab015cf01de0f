/*
 * Where the current media came from: camera capture or library pick.
 */
package com.path.activities.camera;

import java.io.Serializable;

public enum MediaSourceType implements Serializable {
    TAKEN_FROM_CAMERA,
    CHOSEN_FROM_LIBRARY
}
