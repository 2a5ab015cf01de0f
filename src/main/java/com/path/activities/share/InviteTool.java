package com.path.activities.share;

import android.app.Activity;

/**
 * One row of the invite tools list: its title, description and icon, and the screen it opens.
 */
class InviteTool {
    final int titleResId;
    final int messageResId;
    final int iconResId;
    final Class<? extends Activity> activityClass;

    InviteTool(int titleResId, int messageResId, int iconResId, Class<? extends Activity> activityClass) {
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.iconResId = iconResId;
        this.activityClass = activityClass;
    }
}
