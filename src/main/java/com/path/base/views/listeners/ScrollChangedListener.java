/*
 * Callback that receives a view's new and old scroll x and y.
 */
package com.path.base.views.listeners;

import android.view.View;

public interface ScrollChangedListener {
	public void onScrollChanged(View view, int newX, int newY, int oldX, int oldY);
}
