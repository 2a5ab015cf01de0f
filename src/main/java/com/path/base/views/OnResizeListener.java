/*
 * A single-method callback that receives a width and a height.
 */
package com.path.base.views;

public interface OnResizeListener {
    void onResize(int w, int h);
}
