/*
 * Works out on each update call whether the soft keyboard seems to be showing and whether the
 * orientation changed since the previous call, then passes both to the subclass. The first update
 * compares against the orientation captured in the constructor.
 */
package com.path.views.listeners;

import android.graphics.Rect;
import android.view.View;


public abstract class ScreenChangedHelper {
    private View view;
    private View anchorView;
    private int lastScreenState;
    private final Rect rect;

    public ScreenChangedHelper(View view) {
        this.lastScreenState = view.getResources().getConfiguration().orientation;
        this.rect = new Rect();
        this.view = view;
    }

    protected abstract void onScreenChanged(boolean keyboardPresent, boolean rotated, int orientation);

    public void update() {
        boolean keyboardPresent;

        int orientation = view.getResources().getConfiguration().orientation;
        boolean rotated = lastScreenState != orientation;
        lastScreenState = orientation;

        if (anchorView == null) {
            // Resolved on the first update and kept afterwards.
            anchorView = view.getRootView();
        }

        anchorView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = view.getRootView().getHeight();
        // Example: root height 1920 and visible frame height 1100 give 820, above the 100-pixel
        // threshold, so the keyboard counts as present.
        int heightDifference = screenHeight - rect.height();
        // a large gap between the root view and the visible frame means the soft keyboard is shown
        keyboardPresent = heightDifference > 100;

        onScreenChanged(keyboardPresent, rotated, orientation);
    }
}
