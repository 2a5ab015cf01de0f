/*
 * Callback that receives one tag string through onTagSelected.
 */
package com.path.views;

public interface OnTagSelectedListener {
    public void onTagSelected(String tag);
}
