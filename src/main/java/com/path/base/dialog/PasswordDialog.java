/*
 * Collects a password in an AlertDialog and reports either one submission or one cancellation to a
 * listener. The positive button's click handler is attached after showDialog shows the dialog, so
 * an empty password keeps the dialog open and reveals the error text. The handled flag is shared
 * by the submit, cancel and dismiss paths so the listener is called once, and the soft keyboard is
 * forced up on show and hidden on dismiss.
 */
package com.path.base.dialog;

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

import com.path.R;
import com.path.base.App;
import com.path.common.util.guava.Strings;

public class PasswordDialog {
    private Activity activity;
    private AlertDialog dialog;
    private PasswordDialogListener listener;

    /**
     * Set by submit or cancel so the dismiss handler does not report a second cancellation.
     */
    private boolean handled = false;

    private TextView errorText;
    private EditText input;

    public PasswordDialog(final Activity activity, boolean showError, String title, String buttonText, final PasswordDialogListener listener) {
        this.activity = activity;
        this.listener = listener;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View editTextDialog = inflater.inflate(R.layout.edit_text_dialog, null);
        input = (EditText) editTextDialog.findViewById(R.id.edit_text);
        // Masks typed characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(R.string.settings_password_hint);

        errorText = (TextView) editTextDialog.findViewById(R.id.error_text);
        // The error starts visible when the caller flags an earlier failure.
        errorText.setVisibility(showError ? View.VISIBLE : View.GONE);
        errorText.setText(R.string.settings_password_error);

        alertDialogBuilder.setView(editTextDialog);
        alertDialogBuilder.setTitle(title);
        // No listener here; showDialog installs its own click handler after showing.
        alertDialogBuilder.setPositiveButton(buttonText, null);
        alertDialogBuilder.setNegativeButton(R.string.dialog_cancel, (dialogInterface, i) -> onCancelClicked(listener, dialogInterface, i));
        alertDialogBuilder.setInverseBackgroundForced(true);
        dialog = alertDialogBuilder.create();
        // The dismiss listener is the catch-all for back presses and outside taps.
        dialog.setOnDismissListener((dialogInterface) -> onDismissed(listener, dialogInterface));
    }

    private void onCancelClicked(PasswordDialogListener listener, DialogInterface dialogInterface, int i) {
        if(listener != null) {
            listener.onCancelled();
        }
        handled = true;
        // handled is already true, so this dismissal does not call onCancelled again.
        DialogHelper.dismissSafely((Dialog) dialogInterface);
    }

    private void onDismissed(PasswordDialogListener listener, DialogInterface dialogInterface) {
        // Hides the keyboard forced open in showDialog.
        App.getInputMethodManager().toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        if(!handled && listener != null){
            handled = true;
            listener.onCancelled();
        }
    }

    public void showDialog() {
        // If the activity cannot host the dialog, no handler or keyboard is set up.
        if (!DialogHelper.showSafely(this.dialog)) {
            return;
        }
        // The button exists only after show; replacing its click handler stops the automatic
        // dismiss, so empty input can be rejected in place.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((view) -> onSubmitClicked(view));
        App.getInputMethodManager().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void onSubmitClicked(View view) {
        String password = input.getText().toString();
        if(Strings.isNullOrEmpty(password)) {
            // Empty or null input shows the error and leaves the dialog open.
            errorText.setVisibility(View.VISIBLE);
        } else {
            if (listener != null) {
                listener.onSubmitted(password);
            }
            // Marked before dismissing so onDismissed skips onCancelled.
            handled = true;
            dialog.dismiss();
        }
    }
}
