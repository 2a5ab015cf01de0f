/*
 * Callback that the header recycler adapter fires when binding reaches the end of the wrapped
 * adapter's items.
 */
package com.path.base.views;

public interface EndReachedListener {
  void onEndReached();
}
