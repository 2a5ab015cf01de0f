/*
 * Callback interface taking a view and its left, top, right and bottom coordinates.
 */
package com.path.base.views;

import android.view.View;

public interface BoundsListener {
  void onBoundsChanged(View view, int l, int t, int r, int b);
}
