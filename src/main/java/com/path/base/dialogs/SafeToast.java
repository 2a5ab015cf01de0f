/*
 * Shows long or custom-duration toasts built on the application context from App.getContext, so no
 * activity is needed. Unlike SafeDialog, show makes no check and always returns true.
 */
package com.path.base.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.path.base.App;

public class SafeToast extends SafeWindow {
    @SuppressLint("ShowToast")
    public static boolean showText(final String content) {
        return show(Toast.makeText(App.getContext(), content, Toast.LENGTH_LONG));
    }

    public static boolean showResource(final int resourceId) {
        return showResource(resourceId, Toast.LENGTH_LONG);
    }

    @SuppressLint("ShowToast")
    public static boolean showResource(final int resourceId, final int duration) {
        final Context context = App.getContext();
        // The resource id is turned into a string on the same application context before the toast
        // is made.
        return show(Toast.makeText(context, context.getString(resourceId), duration));
    }

    public static boolean show(final Toast toast) {
        toast.show();
        return true;
    }
}
