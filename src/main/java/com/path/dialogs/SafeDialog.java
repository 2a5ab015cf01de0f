/*
 * Wraps show, hide and dismiss so that each runs only when SafeWindow.isContextUsable accepts the
 * dialog's context. Each returns true when the call was made and false when it was skipped.
 */
package com.path.dialogs;

import android.app.Dialog;

public class SafeDialog extends SafeWindow{
    public static boolean showSafely(Dialog dialog) {
        boolean isShown=false;
        if (isContextUsable(dialog.getContext())) {
            dialog.show();
            isShown=true;
        }
        return isShown;
    }

    public static boolean hideSafely(Dialog dialog) {
        boolean isHidden = false;
        if (isContextUsable(dialog.getContext())) {
            dialog.hide();
            isHidden = true;
        }
        return isHidden;
    }

    public static boolean dismissSafely(Dialog dialog) {
        boolean isDismissed=false;
        if (isContextUsable(dialog.getContext())) {
            dialog.dismiss();
            isDismissed=true;
        }
        return isDismissed;
    }
}
