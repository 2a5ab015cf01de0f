/*
 * Single callback whose onEvent takes no input and returns no result.
 */
package com.path.camera;

public interface ActionCallback {
    void onEvent();
}
