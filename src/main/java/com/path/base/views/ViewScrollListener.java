/*
 * Receives a view's new and previous scroll offsets on each scroll.
 */
package com.path.base.views;

public interface ViewScrollListener {
  void onViewScrolled(int x, int y, int oldX, int oldY);
}
