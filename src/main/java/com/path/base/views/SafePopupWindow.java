/*
 * Wraps PopupWindow so that failures in show, update and dismiss are caught and logged instead of
 * thrown. Each successful show records the current time. On dismissal, the popup reports a timing
 * event under the configured name and then calls the caller's dismiss listener. It registers
 * itself as the base class's dismiss listener, so all dismissal handling runs through onDismiss.
 */
package com.path.base.views;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.path.base.App;
import com.path.common.util.Logger;

public class SafePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
  private OnDismissListener dismissListener;
  private String eventName = null;
  private String eventParam = null;
  /**
   * Updated only after a show call returns without throwing, so a failed show keeps the earlier
   * time. onDismiss passes this value as the start time.
   */
  protected long lastShownTime;

  public SafePopupWindow(Context context) {
    super(new View(context));
    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
    // Must be the base class's setter: the override below only stores the caller's listener for
    // onDismiss to forward.
    super.setOnDismissListener(this);
  }

  @Override
  public void dismiss() {
    // Any Throwable is logged and swallowed, so callers never see a failure here. Each show and
    // update override below does the same.
    try {
      super.dismiss();
    } catch (Throwable t) {
      Logger.log(t, "Unable to change PopupWindow visibility");
    }
  }

  @Override
  public void showAsDropDown(View anchor) {
    try {
      super.showAsDropDown(anchor);
      lastShownTime = System.currentTimeMillis();
    } catch (Throwable t) {
      Logger.log(t, "Unable to change PopupWindow visibility");
    }
  }

  @Override
  public void showAsDropDown(View anchor, int xoff, int yoff) {
    try {
      super.showAsDropDown(anchor, xoff, yoff);
      lastShownTime = System.currentTimeMillis();
    } catch (Throwable t) {
      Logger.log(t, "Unable to change PopupWindow visibility");
    }
  }

  @Override
  public void showAtLocation(View parent, int gravity, int x, int y) {
    try {
      super.showAtLocation(parent, gravity, x, y);
      lastShownTime = System.currentTimeMillis();
    } catch (Throwable t) {
      Logger.log(t, "Unable to change PopupWindow visibility");
    }
  }

  @Override
  public void update() {
    try {
      super.update();
    } catch (Throwable t) {
      Logger.log(t, "Unable to change PopupWindow visibility");
    }
  }

  @Override
  public void update(View anchor, int xoff, int yoff) {
    try {
      super.update(anchor, xoff, yoff);
    } catch (Throwable t) {
      Logger.log(t, "Unable to change PopupWindow visibility");
    }
  }

  @Override
  public void update(View anchor, int xoff, int yoff, int width, int height) {
    try {
      super.update(anchor, xoff, yoff, width, height);
    } catch (Throwable t) {
      Logger.log(t, "Unable to change PopupWindow visibility");
    }
  }

  @Override
  public void update(int width, int height) {
    try {
      super.update(width, height);
    } catch (Throwable t) {
      Logger.log(t, "Unable to change PopupWindow visibility");
    }
  }

  @Override
  public void update(int x, int y, int width, int height) {
    try {
      super.update(x, y, width, height);
    } catch (Throwable t) {
      Logger.log(t, "Unable to change PopupWindow visibility");
    }
  }

  @Override
  public void update(int x, int y, int width, int height, boolean force) {
    try {
      super.update(x, y, width, height, force);
    } catch (Throwable t) {
      Logger.log(t, "Unable to change PopupWindow visibility");
    }
  }

  @Override
  public void setOnDismissListener(OnDismissListener onDismissListener) {
    this.dismissListener = onDismissListener;
  }

  @Override
  public void onDismiss() {
    // Reports timing only when an event name is set: trackTimedEvent when there is a parameter,
    // otherwise trackTiming. Both run before the caller's listener.
    if (eventName != null) {
      if (eventParam != null) {
        App.coordinator.trackTimedEvent(eventName, eventParam, lastShownTime);
      } else {
        App.coordinator.trackTiming(eventName, lastShownTime);
      }
    }
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  // Setting a name makes the popup report its dismissal
  public void setEventName(String eventName) {
    // Passing null turns the report off again.
    this.eventName = eventName;
  }
}
