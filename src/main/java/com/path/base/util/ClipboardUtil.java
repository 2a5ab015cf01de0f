package com.path.base.util;

import android.text.ClipboardManager;

import com.path.base.App;

@SuppressWarnings("deprecation")
public class ClipboardUtil {

    /**
     * Convenience method to save text to Clipboard
     */
    public static void copyToClipboard(CharSequence text) {
        // Uses the deprecated text ClipboardManager, hence the class-level warning suppression.
        ClipboardManager mgr = App.get(ClipboardManager.class);
        mgr.setText(text);
    }
}
