/*
 * Callback taking a new position and whether content should show.
 */
package com.path.base.views;

public interface OnTabChangedListener {
    public void onItemToggled(int newPosition, boolean showContent);
}
