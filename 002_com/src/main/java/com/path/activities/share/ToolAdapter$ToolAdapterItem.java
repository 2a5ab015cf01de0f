package com.path.activities.share;

import android.app.Activity;

/**
 * Describes one row: title, description and icon resource ids, plus the activity its click opens.
 */
public class ToolAdapter$ToolAdapterItem {
    final int titleResId, descriptionResId, iconResId;
    final Class<? extends Activity> targetActivity;

    public ToolAdapter$ToolAdapterItem(int titleResId, int descriptionResId, int iconResId, Class<? extends Activity> targetActivity) {
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.iconResId = iconResId;
        this.targetActivity = targetActivity;
    }

    @Override
    public String toString() {
     return "";
    }
}
