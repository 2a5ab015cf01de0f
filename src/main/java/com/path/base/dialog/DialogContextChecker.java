/*
 * Tells whether a context belongs to an activity that ActivityHelper reports as active, returning
 * false when no helper is found.
 */
package com.path.base.dialog;

import android.content.Context;

import com.path.base.util.ActivityHelper;

public class DialogContextChecker {
    public static boolean isContextUsable(Context context) {
        ActivityHelper helper = ActivityHelper.getHelper(context);
        return helper != null && helper.isActive();
    }
}
