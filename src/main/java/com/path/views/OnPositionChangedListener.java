/*
 * Callback that receives a current position as one int value.
 */
package com.path.views;

public interface OnPositionChangedListener {

    public void onPositionChanged(int currentPosition);
}
