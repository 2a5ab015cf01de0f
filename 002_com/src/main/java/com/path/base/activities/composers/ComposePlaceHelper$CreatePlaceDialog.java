package com.path.base.activities.composers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.path.base.R;
import com.path.base.dialogs.SafeDialog;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseActivityHelper;

/**
 * Asks to confirm a new place named after the typed query. OK creates it in the background; Cancel
 * just closes the dialog.
 */
class ComposePlaceHelper$CreatePlaceDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private String placeName;

    ComposePlaceHelper$CreatePlaceDialog(Context context) {
        super(context);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.dialog_ok), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), this);
    }

    /**
     * The name is kept for the OK button, and the title is rebuilt each time because the dialog is
     * reused.
     */
    public void showFor(String placeName) {
        this.placeName = placeName;
        setTitle(getContext().getString(R.string.compose_place_create_dialog_title, placeName));
        SafeDialog.show(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The context may wrap the activity, so the activity is searched for; if none is
                // found nothing happens and nothing is tracked.
                Activity activity = BaseActivityHelper.findActivity(getContext());
                if (activity != null) {
                    new ComposePlaceHelper$CreatePlaceDialog$CreatePlaceTask(activity, placeName).execute();
                    AnalyticsReporter.getInstance().trackEvent(AnalyticsReporter.Event.PlacePickerAddPlace);
                }
                break;
        }
    }
}
