/*
 * Tells whether an error means a moment no longer exists, and shows a message dialog for that
 * case. isMomentGone accepts an HTTP 404 or a parsed error body whose type is MOMENT_NOT_FOUND.
 * show runs the given action whenever the dialog is dismissed.
 */
package com.path.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.path.R;
import com.path.base.dialogs.SafeDialog;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.server.path.response.ErrorResponse;

import org.apache.http.client.HttpResponseException;

public class MomentDeletedDialog {
    public static boolean isMomentGone(Throwable e) {
        if (e instanceof HttpResponseException && ((HttpResponseException) e).getStatusCode() == 404) {
            return true;
        } else if (e instanceof HttpResponseExceptionWithBody) {
            ErrorResponse errorResponse = ((HttpResponseExceptionWithBody) e).getParsedError(ErrorResponse.class);
            // A null parsed error counts as not gone.
            return errorResponse != null && errorResponse.getErrorType() == ErrorResponse.ErrorType.MOMENT_NOT_FOUND;
        }
        return false;
    }

    public static void show(Activity activity, final Runnable onDismissAction) {
        Dialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.album_no_moment_message)
                .setPositiveButton(R.string.button_ok, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // onDismissAction must not be null, and it runs after OK as well as after any
                // other dismissal.
                onDismissAction.run();
            }
        });
        SafeDialog.show(dialog);
    }
}
