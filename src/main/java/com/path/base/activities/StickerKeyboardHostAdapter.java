/*
 * Implements the sticker keyboard callbacks for a StickerKeyboardFragment: dismissal and dialog
 * attachment act on the fragment, while the sticker view, pager and page count queries return
 * fixed answers of null, false and 0.
 */
package com.path.base.activities;

import com.path.base.util.BitmapCache;
import com.path.base.views.helpers.FitsSystemWindowsHelper;

import java.util.List;

class StickerKeyboardHostAdapter implements StickerKeyboardCallbacks {

    final StickerKeyboardFragment fragment;

    StickerKeyboardHostAdapter(StickerKeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        if (fragment.getPlaceholderView() != null) {
            // With a placeholder view present, the next keyboard show is bypassed before
            // visibility is updated.
            fragment.bypassNextKeyboardShow();
        }
        fragment.updateKeyboardDialogVisibility();
        BitmapCache.getInstance().clearCache();
    }

    @Override
    public List<FitsSystemWindowsHelper> getStickerViews() {
        return null;
    }

    @Override
    public boolean isPagerVisible() {
        return false;
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public void attachTo(StickerKeyboardDialogFragment dialog) {
        // Reattaching the same dialog does nothing; a new dialog's expected height is applied only
        // when it reports ready.
        if (fragment.keyboardDialog == dialog) {
            return;
        }
        fragment.keyboardDialog = dialog;
        if (dialog.isReady()) {
            fragment.onKeyboardHeightChanged(fragment.keyboardDialog.getExpectedHeight());
        }
        fragment.updateKeyboardDialogVisibility();
    }
}
