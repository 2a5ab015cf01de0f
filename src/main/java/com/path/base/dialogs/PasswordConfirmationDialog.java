/*
 * Asks the user for a password in an AlertDialog built from an inflated edit-text layout, and
 * reports the entry or a cancel through ButtonClickListener. The constructor injects
 * inputMethodManager with App.inject, builds the dialog and installs a dismiss listener. show
 * displays the dialog and only then attaches the submit handler to the positive button, so an
 * empty entry can keep the dialog open with the error text showing. The confirmed flag stops the
 * dismiss listener from sending a second onCancel after the cancel button or a submit has already
 * reported.
 */
package com.path.base.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.path.base.App;
import com.path.base.R;
import com.path.common.util.guava.Strings;

import javax.inject.Inject;

public class PasswordConfirmationDialog {

    /**
     * Filled by App.inject in the constructor; show and the dismiss listener both use it, so it
     * must be set before either runs.
     */
    @Inject InputMethodManager inputMethodManager;

    EditText input;
    TextView errorText;
    AlertDialog dialog;
    ButtonClickListener listener;
    /**
     * Set by either button path; a dismiss with it still false, such as back or tapping outside,
     * counts as a cancel.
     */
    boolean confirmed = false;
    private Activity activity;



    public PasswordConfirmationDialog (Activity activity, boolean showError, String title, String submitButtonText, final ButtonClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        App.inject(this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.edit_text_dialog, null);
        input = (EditText)layout.findViewById(R.id.edit_text);
        // Combining text class and password variation masks the typed characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(R.string.settings_password_hint);
        errorText = (TextView)layout.findViewById(R.id.error_text);
        // The message text is always set, but it only shows when the caller asks for it or a
        // submit was empty.
        errorText.setVisibility(showError ? View.VISIBLE : View.GONE);
        errorText.setText(R.string.settings_password_error);
        builder.setView(layout);
        builder.setTitle(title);
        // A null listener here is only a placeholder. An AlertDialog button listener would close
        // the dialog on every click, so show installs a View listener instead that can keep it
        // open.
        builder.setPositiveButton(submitButtonText,  null);
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
                // Marks the result as already reported so the dismiss that follows does not call
                // onCancel again.
                confirmed = true;
                SafeDialog.dismiss((Dialog) dialog);
            }
        });
        builder.setInverseBackgroundForced(true);
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Toggles the soft keyboard again to undo the forced toggle made in show.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                if (!confirmed && listener != null) {
                    confirmed = true;
                    listener.onCancel();
                }
            }
        });
    }

    public void show() {
        SafeDialog.show(dialog);
        // SafeDialog.show may decline when the activity is not active; the button view is only
        // usable after a real show.
        if (!dialog.isShowing()) {
            return;
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View v) {
                        String text = input.getText().toString();
                        // An empty entry only reveals the error text; the dialog stays open and
                        // nothing is reported.
                        if (Strings.isNullOrEmpty(text)) {
                            errorText.setVisibility(View.VISIBLE);
                        } else {
                            if (listener != null) {
                                listener.onSubmit(text);
                            }
                            confirmed = true;
                            // Dismissed directly here, unlike the cancel path, which goes through
                            // SafeDialog.dismiss.
                            dialog.dismiss();
                        }
                    }
                });
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public interface ButtonClickListener {
        public void onSubmit(String newPassword);

        public void onCancel();
    }

}
