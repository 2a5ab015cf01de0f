/*
 * Confirms and deletes a single moment. showForMoment stores the moment and then shows the dialog.
 * Only the positive button (-1, DialogInterface.BUTTON_POSITIVE) passes it to MomentController for
 * deletion. Any dismissal clears the stored moment.
 */
package com.path.views.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.path.R;
import com.path.base.dialog.DialogHelper;
import com.path.controllers.MomentController;
import com.path.server.path.model2.Moment;

public class DeleteMomentDialog extends AlertDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private Moment moment;

    public DeleteMomentDialog(Context context) {
        super(context);
        setTitle(R.string.emotion_picker_deluxe_delete_title);
        setMessage(context.getString(R.string.emotion_picker_deluxe_delete_message));
        setButton(-1, context.getString(R.string.emotion_picker_deluxe_delete_yes), this);
        setButton(-2, context.getString(R.string.emotion_picker_deluxe_delete_no), this);
        setOnDismissListener(this);
    }

    public void showForMoment(Moment moment) {
        this.moment = moment;
        DialogHelper.showSafely(this);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // The negative button (-2) and a click with no stored moment do nothing; the dialog still
        // closes through its own button handling.
        if (this.moment != null && i == -1) {
            MomentController.getInstance().deleteMoment(this.moment);
        }
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        // Clearing here stops a later click from deleting a moment this dialog was shown for
        // earlier.
        this.moment = null;
    }
}
