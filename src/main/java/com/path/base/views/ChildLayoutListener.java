/*
 * Callback interface that receives a child view and the four edges it was laid out at.
 */
package com.path.base.views;

import android.view.View;

public interface ChildLayoutListener {
    public void onChildLayout(View child, int left, int top, int right, int bottom);

}
