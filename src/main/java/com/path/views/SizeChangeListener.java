/*
 * Callback that receives a view's new width and height in pixels.
 */
package com.path.views;

public interface SizeChangeListener {
    void onSizeChange(int w, int h);
}
