/*
 * A PopupWindow whose show, update and dismiss overloads each wrap the platform call in a catch of
 * Throwable and log a warning instead of propagating it. A failed call leaves the popup as the
 * platform left it, and the caller gets no sign of the failure. The constructor gives the popup a
 * bare View as content and sets the soft-input options.
 */
package com.path.base.views;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.path.common.util.Ln;

public class PathPopupWindow extends PopupWindow {

    public PathPopupWindow(Context context) {
        // The content is a plain View built from the context, and setContentView replaces it.
        super(new View(context));
        // With the soft-input state left unchanged and no input method needed, showing the popup
        // doesn't open or close the keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
    }

    @Override
    public void dismiss() {
        // Catching Throwable also catches Errors, so even those end up only as a warning log.
        try {
            super.dismiss();
        } catch (Throwable e) {
            Ln.w(e, "Unable to change PopupWindow visibility");
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // This is the same guard as dismiss: any failure while showing is logged, and the call
        // returns normally.
        try {
            super.showAsDropDown(anchor);
        } catch (Throwable e) {
            Ln.w(e, "Unable to change PopupWindow visibility");
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        try {
            super.showAsDropDown(anchor, xoff, yoff);
        } catch (Throwable e) {
            Ln.w(e, "Unable to change PopupWindow visibility");
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Throwable e) {
            Ln.w(e, "Unable to change PopupWindow visibility");
        }
    }

    @Override
    public void update() {
        // Each update overload uses the same guard and log message, even though it changes
        // position or size rather than visibility.
        try {
            super.update();
        } catch (Throwable e) {
            Ln.w(e, "Unable to change PopupWindow visibility");
        }
    }

    @Override
    public void update(View anchor, int width, int height) {
        try {
            super.update(anchor, width, height);
        } catch (Throwable e) {
            Ln.w(e, "Unable to change PopupWindow visibility");
        }
    }

    @Override
    public void update(View anchor, int xoff, int yoff, int width, int height) {
        try {
            super.update(anchor, xoff, yoff, width, height);
        } catch (Throwable e) {
            Ln.w(e, "Unable to change PopupWindow visibility");
        }
    }

    @Override
    public void update(int x, int y) {
        try {
            super.update(x, y);
        } catch (Throwable e) {
            Ln.w(e, "Unable to change PopupWindow visibility");
        }
    }

    @Override
    public void update(int x, int y, int width, int height) {
        try {
            super.update(x, y, width, height);
        } catch (Throwable e) {
            Ln.w(e, "Unable to change PopupWindow visibility");
        }
    }

    @Override
    public void update(int x, int y, int width, int height, boolean force) {
        try {
            super.update(x, y, width, height, force);
        } catch (Throwable e) {
            Ln.w(e, "Unable to change PopupWindow visibility");
        }
    }
}
