/*
 * Recognizes errors that mean a moment no longer exists and tells the user with a one-button
 * dialog, running a caller-supplied callback once that dialog closes.
 */
package com.path.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.path.R;
import com.path.base.dialog.DialogHelper;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.server.path.response.ErrorResponse;
import com.path.server.path.response.ErrorResponse.ErrorType;

import org.apache.http.client.HttpResponseException;

public class MomentErrors {
    // True when the error says the moment no longer exists.
    public static boolean isMomentGone(Throwable t) {
        // A bare 404 status is enough, whatever the body holds.
        if ((t instanceof HttpResponseException) && ((HttpResponseException) t).getStatusCode() == 404) {
            return true;
        }
        // Otherwise the parsed error body must carry the MOMENT_NOT_FOUND type; getParsedError may
        // return null, which counts as not gone.
        if (t instanceof HttpResponseExceptionWithBody) {
            ErrorResponse errorResponse = ((HttpResponseExceptionWithBody) t).getParsedError(ErrorResponse.class);
            if (errorResponse != null && errorResponse.errorType == ErrorType.MOMENT_NOT_FOUND) {
                return true;
            }
        }
        return false;
    }

    public static void showMomentDeleted(Activity activity, final Runnable runnable) {
        Dialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.error_moment_deleted).setPositiveButton(R.string.dialog_ok, null).create();
        // Runs the callback on any dismissal, whether from OK or from back, so runnable must not
        // be null.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                runnable.run();
            }
        });
        DialogHelper.showSafely(dialog);
    }
}
