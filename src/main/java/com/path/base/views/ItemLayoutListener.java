/*
 * Callback interface that receives an item view and the four edges it was laid out at.
 */
package com.path.base.views;

import android.view.View;

public interface ItemLayoutListener {
    public void onItemLayout(View item, int left, int top, int right, int bottom);
}
