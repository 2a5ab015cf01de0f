/*
 * Lets a host drive the sticker keyboard: it handles dismissal, attaches to the dialog fragment,
 * exposes the sticker views and reports pager state.
 */
package com.path.base.activities;

import com.path.base.views.helpers.FitsSystemWindowsHelper;

import java.util.List;

public interface StickerKeyboardCallbacks {
    void onDismiss();
    void attachTo(StickerKeyboardDialogFragment fragment);
    List<FitsSystemWindowsHelper> getStickerViews();
    boolean isPagerVisible();
    int getPageCount();
}
