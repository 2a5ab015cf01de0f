/*
 * Handles the update dialog's positive button by finding the activity behind the dialog's context
 * and opening the com.android.vending package from it. Nothing happens if no activity is found.
 */
package com.path.activities.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.path.base.util.ActivityHelper;
import com.path.base.util.ApplicationAndActivityUtils;

class UpdateDialogListener implements DialogInterface.OnClickListener {

    final ProductActivity activity;

    UpdateDialogListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the dialog's context rather than the stored activity field.
        Activity activity = ActivityHelper.findActivity(((Dialog) dialog).getContext());
        if (activity != null) {
            ApplicationAndActivityUtils.openPackage(activity, "com.android.vending");
        }
    }
}
