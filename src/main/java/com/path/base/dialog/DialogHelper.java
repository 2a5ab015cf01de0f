/*
 * Shows or dismisses a dialog only while its context passes the inherited activity check,
 * returning whether the call was made.
 */
package com.path.base.dialog;

import android.app.Dialog;
import android.content.Context;

public class DialogHelper extends DialogContextChecker {

    public static boolean showSafely(Dialog dialog) {
        Context context = dialog.getContext();
        if (isContextUsable(context)) {
            dialog.show();
            return true;
        }
        return false;
    }

    public static boolean dismissSafely(Dialog dialog) {
        Context context = dialog.getContext();
        if (isContextUsable(context)) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
