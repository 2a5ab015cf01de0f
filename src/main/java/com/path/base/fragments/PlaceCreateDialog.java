/*
 * Asks the user to confirm creating a new place with a given name. showForPlace stores the name,
 * puts it into the dialog title and shows the dialog. OK then builds a CreatePlaceTask for that
 * name, calls restoreRefreshView on it and records an analytics event; Cancel shares the listener
 * but triggers nothing in onClick.
 */
package com.path.base.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.path.R;
import com.path.base.dialog.DialogHelper;
import com.path.base.util.ActivityHelper;
import com.path.base.util.AnalyticsReporter;

class PlaceCreateDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private String placeName;

    PlaceCreateDialog(Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), this);
    }

    /**
     * Must run before any click, since onClick reads the stored name.
     */
    public void showForPlace(String placeName) {
        this.placeName = placeName;
        setTitle(getContext().getString(R.string.compose_place_create_dialog_title, placeName));
        DialogHelper.showSafely(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                Activity activity = ActivityHelper.findActivity(getContext());
                // If no activity can be found from the dialog's context, neither the task nor the
                // analytics event happens.
                if (activity != null) {
                    new CreatePlaceTask(activity, placeName).restoreRefreshView();
                    AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PlacePickerAddPlace);
                }
                break;
        }
    }
}
