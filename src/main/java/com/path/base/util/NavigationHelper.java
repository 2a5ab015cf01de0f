package com.path.base.util;

import android.app.Activity;
import android.content.Context;

/**
 * The activity's system-bar helper as screens use it for layout: the bar heights and how far the
 * content is pushed down below the status bar and action bar.
 */
public class NavigationHelper extends SystemBarTinter {

    public static NavigationHelper forActivity(Activity activity) {
        return getInstance(activity);
    }

    /**
     * Null when the context does not lead to a BaseActivity.
     */
    public static NavigationHelper fromContext(Context context) {
        return getInstance(context);
    }

    /**
     * The height above the content: status bar plus action bar.
     */
    public int getPullOffset(boolean translucent) {
        return getStatusBarHeight(translucent) + getActionBarHeight(translucent);
    }
}
