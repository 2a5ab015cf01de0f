/*
 * Detects keyboard show or hide and orientation changes under a root view and reports them to a
 * single ScreenChangedListener. startListening registers a ScreenChangedLayoutListener, which on
 * each layout pass compares fresh readings with the orientation and keyboard state kept in these
 * fields. After clearListener, that layout listener removes itself on its next pass. After
 * release, its passes return at once.
 */
package com.path.base.views.listeners;

import android.view.View;

import com.path.base.util.BaseViewUtils;
import com.path.common.util.CommonsViewUtils;
import com.path.base.views.helpers.FitsSystemWindowsHelper;

public class ScreenChangedHelper {
    ScreenChangedListener listener;
    View rootView;
    int screenSize = CommonsViewUtils.getScreenOrientation();
    /**
     * Starts as true, so the first layout pass with the keyboard hidden counts as a change.
     */
    boolean keyboardShown = true;

    public ScreenChangedHelper(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Counts the keyboard as shown when the top-level view is more than 100 dp taller than
     * rootView, or when FitsSystemWindowsHelper reports it as shown.
     */
    final boolean isKeyboardShown() {
        return rootView.getRootView().getHeight() - rootView.getHeight() > BaseViewUtils.dpToPx(100f) || FitsSystemWindowsHelper.isKeyboardShown(rootView.getContext());

    }

    public void startListening(ScreenChangedListener screenChangedListener) {
        listener = screenChangedListener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ScreenChangedLayoutListener(this));
    }

    public void clearListener() {
        listener = null;
    }

    public void release() {
        rootView = null;
        listener = null;
    }

}
