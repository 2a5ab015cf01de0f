/*
 * Callback given a length before and after each change.
 */
package com.path.camera;

public interface ItemsChangeListener {
  void onItemsChanged(int oldLength, int newLength);
}
