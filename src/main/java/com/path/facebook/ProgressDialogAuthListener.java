/*
 * Listener base that shows an indeterminate progress dialog on the given activity and reports
 * failures with a generic error dialog. The activity is held weakly; once it is gone, progress and
 * error dialogs are skipped. Cancelling the dialog marks the listener cancelled, which
 * FacebookSyncTask treats as a request to clear the Facebook session.
 */
package com.path.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.path.R;
import com.path.base.dialog.DialogHelper;
import com.path.base.util.ActivityHelper;
import com.path.common.util.Logger;
import com.path.server.facebook.response.FacebookMeResponse;

import java.lang.ref.WeakReference;

public abstract class ProgressDialogAuthListener implements FacebookAuthListener {

    /**
     * Set by a dialog cancel and never reset, so an instance stays cancelled once cancelled.
     */
    private boolean cancelled;

    private final WeakReference<Activity> activityRef;

    private ProgressDialog progressDialog;

    public ProgressDialogAuthListener(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public final void showProgress() {
        Dialog progressDialog = getProgressDialog();
        if (progressDialog != null) {
            DialogHelper.showSafely(progressDialog);
        }
    }

    @Override
    public final void hideProgress() {
        Dialog progressDialog = getProgressDialog();
        // Dismisses only a showing dialog; hiding before showing does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            DialogHelper.dismissSafely(progressDialog);
        }
    }

    @Override
    public boolean isNotCancelled() {
        return !cancelled;
    }

    @Override
    public final void onFailure(Throwable throwable) {
        // Final, so every failure goes through showError; subclasses change reporting by
        // overriding showError.
        showError(throwable);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onMeLoaded(FacebookMeResponse me) {
    }

    protected void showError(Throwable throwable) {
        Logger.error(throwable, "Unable to connect to Facebook");
        Activity activity = activityRef.get();
        if (activity != null) {
            ActivityHelper.showDialog(activity, activity.getString(R.string.error_generic_title), activity.getString(R.string.error_auth_facebook));
        }
    }

    /**
     * Creates the dialog lazily on first use and reuses it afterwards. The back key cancels it,
     * but touching outside does not.
     */
    private Dialog getProgressDialog() {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(activity.getString(R.string.progress_dialog_sharing_tokens_to_path));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(this::onDialogCancelled);
        }
        return progressDialog;
    }

    private void onDialogCancelled(DialogInterface dialog) {
        // The flag is set before onCancel, so subclass code already sees isNotCancelled return
        // false.
        cancelled = true;
        onCancel();
    }
}
