/*
 * Callback receiving the position of an item whose close button was pressed.
 */
package com.path.views;

public interface OnCloseListener {
    void onClose(int position);
}
