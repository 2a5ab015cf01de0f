/*
 * A ScrollView that forwards each scroll position change to one optional listener, passing itself
 * plus the new and previous horizontal and vertical offsets.
 */
package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.path.views.listeners.ScrollListener;

public class ObservableScrollView extends ScrollView {
  private ScrollListener scrollListener;

  public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ObservableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ObservableScrollView(Context context) {
    super(context);
  }

  /**
   * Replaces any earlier listener; passing null stops the notifications.
   */
  public void setScrollListener(ScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);

    // The listener is optional, so it is checked on every scroll change.
    if(scrollListener != null) {
      scrollListener.onScrollChanged(this, l, t, oldl, oldt);
    }
  }
}
