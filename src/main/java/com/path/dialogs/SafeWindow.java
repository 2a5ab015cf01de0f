/*
 * Reports a context as usable only when ActivityHelper returns a helper for it and that helper
 * says it is active.
 */
package com.path.dialogs;

import android.content.Context;

import com.path.base.util.ActivityHelper;

import javax.annotation.Nullable;

public class SafeWindow {
    public static boolean isContextUsable(@Nullable Context context) {
        ActivityHelper activityHelper = ActivityHelper.getHelper(context);
        return activityHelper != null && activityHelper.isActive();
    }
}
