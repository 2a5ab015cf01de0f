/*
 * Asks the user, in an alert dialog, to type an email address or phone number and hands the
 * trimmed text to a listener. The positive button's handler is attached after the dialog is shown.
 * As a result, invalid input keeps the dialog open and reveals an error line. The listener is
 * called only after the dialog has been dismissed, and only with text that passes one of the two
 * validators.
 */
package com.path.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Injector;
import com.path.R;
import com.path.base.util.ActivityHelper;
import com.path.base.util.Validator;

import roboguice.RoboGuice;

public class EnterContactMethodDialog {
    /**
     * Receives only accepted text; nothing is called when the user cancels.
     */
    public interface OnDismissListener {
        public void onContactMethodEntered(String contactMethod);
    }

    public static void showContactMethodDialog(String userName, final Activity activity, boolean isInvite, final OnDismissListener contactMethodListener) {
        // Returns without showing anything when the activity is not usable, so the listener is
        // never called in that case.
        if (!SafeWindow.isContextUsable(activity)) {
            return;
        }
        Injector injector = RoboGuice.getInjector(activity);
        LayoutInflater layoutInflater = injector.getInstance(LayoutInflater.class);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated with a null parent because the builder takes the view as the dialog's content.
        View dialogView = layoutInflater.inflate(R.layout.enter_contact_method, null);

        final EditText contactMethod = (EditText) dialogView.findViewById(R.id.contactMethod);
        final TextView validationText = (TextView) dialogView.findViewById(R.id.contactMethodInvalid);

        builder.setView(dialogView);

        // When a user name is given, it fills the placeholder of the per-user title string.
        builder.setTitle(userName == null ? activity.getString(R.string.enter_contact_method) : String.format(activity.getString(R.string.enter_contact_method_for_user), userName));

        int buttonText = isInvite ? R.string.send : R.string.ok;
        // No listener is passed here, because a builder-supplied button listener closes the dialog
        // on every click. The validating handler is attached after show instead.
        builder.setPositiveButton(buttonText, null);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SafeDialog.dismissSafely((Dialog) dialog);
            }
        });

        final AlertDialog contactMethodDialog = builder.create();
        contactMethodDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        contactMethodDialog.show();
        // getButton only returns the button once the dialog exists, so this call must stay after
        // show.
        contactMethodDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredContactMethod = ActivityHelper.getHelper(activity).getTrimmedText(contactMethod);
                if (Validator.isValidEmail(enteredContactMethod) || Validator.isValidPhoneNumber(enteredContactMethod)) {
                    SafeDialog.dismissSafely(contactMethodDialog);
                    contactMethodListener.onContactMethodEntered(enteredContactMethod);
                } else {
                    // The error line stays visible for further attempts; a valid entry closes the
                    // dialog instead of hiding it.
                    validationText.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
