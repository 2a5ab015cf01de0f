/*
 * Watches paste events in the composer's text field and passes the clipboard's first item to the
 * activity's URL detection. Only the paste event does anything; the hide and show events do
 * nothing.
 */
package com.path.activities.composers;

import android.content.ClipboardManager;
import android.content.Context;

import com.path.common.util.Logger;
import com.path.views.widget.CutCopyPasteListener;

class ClipboardPasteListener implements CutCopyPasteListener {
    final ShareMomentActivity activity;

    ClipboardPasteListener(ShareMomentActivity shareMomentActivity) {
        activity = shareMomentActivity;
    }

    @Override
    public void onPaste() {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip must exist, hold at least one item and have a non-null first item before its
        // text is read.
        if (clipboardManager.getPrimaryClip() != null && clipboardManager.getPrimaryClip().getItemCount() > 0 && clipboardManager.getPrimaryClip().getItemAt(0) != null) {
            // A clip item with no text returns null from getText, so toString would throw; the
            // catch logs this and the paste goes ahead with no URL detection.
            try {
                activity.detectUrlInText(clipboardManager.getPrimaryClip().getItemAt(0).getText().toString());
            } catch (Throwable ignored) {
                Logger.error(ignored);
            }
        }
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onShown() {

    }
}
