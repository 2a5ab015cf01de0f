/*
 * On each global layout pass, reads the current orientation and keyboard state and compares them
 * with the values kept in ScreenChangedHelper. It calls the helper's listener only when either one
 * changed.
 */
package com.path.base.views.listeners;

import android.view.ViewTreeObserver;

import com.path.base.util.BaseViewUtils;
import com.path.common.util.CommonsViewUtils;

class ScreenChangedLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ScreenChangedHelper helper;

    ScreenChangedLayoutListener(ScreenChangedHelper screenChangedHelper) {
        helper = screenChangedHelper;
    }

    @Override
    public void onGlobalLayout() {
        // Set to null by release, after which every pass does nothing.
        if (helper.rootView == null)
            return;

        if (helper.listener != null) {
            final int screenSize = CommonsViewUtils.getScreenOrientation();
            final boolean screenChanged = helper.screenSize != screenSize;
            // Stored on every pass, so the next pass compares against the latest orientation.
            helper.screenSize = screenSize;

            final boolean keyboardShown = helper.isKeyboardShown();
            if ((helper.keyboardShown != keyboardShown) || screenChanged) {
                helper.listener.onScreenChanged(keyboardShown, screenChanged, screenSize);
                // Saved only after a callback. For example, if the keyboard is still shown and the
                // helper already holds true with no orientation change, nothing fires.
                helper.keyboardShown = keyboardShown;
            }
        }
        else {
            // With no listener set, the layout listener unregisters itself.
            helper.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

}
