/*
 * A RelativeLayout whose public flag can make it take every touch gesture away from its children.
 */
package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ObservableRelativeLayout
  extends RelativeLayout
{
  public boolean interceptAllTouches = false;
  
  public ObservableRelativeLayout(Context context, AttributeSet attributes)
  {
    super(context, attributes);
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev)
  {
    // Returning true sends the gesture to this layout's own onTouchEvent instead of its children.
    if (this.interceptAllTouches) {
      return true;
    }
    return super.onInterceptTouchEvent(ev);
  }
}
