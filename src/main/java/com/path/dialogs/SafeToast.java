/*
 * Static helpers that show a toast on the application context, from a raw string or a string
 * resource, with a long or a given duration. Every overload ends in showToast(Toast), which shows
 * the toast and always returns true.
 */
package com.path.dialogs;

import android.content.Context;
import android.widget.Toast;

import com.path.MyApplication;

public class SafeToast extends SafeWindow {
    public static boolean showToast(String message) {
        return showToast(Toast.makeText(MyApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_LONG));
    }

    public static boolean showToast(int stringResource) {
        return showToast(stringResource, Toast.LENGTH_LONG);
    }

    public static boolean showToast(int stringResource, int duration) {
        Context context = MyApplication.getInstance().getApplicationContext();
        return showToast(Toast.makeText(context, context.getString(stringResource), duration));
    }

    public static boolean showToast(Toast toast) {
        toast.show();
        return true;
    }
}
