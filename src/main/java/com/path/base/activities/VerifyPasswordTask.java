/*
 * First step of the password change: in the background it validates the new password against the
 * popover's email through the API. Success starts CurrentPasswordCheckTask with both passwords; a
 * failure is only recorded by onFailure and reported later in onFinished.
 */
package com.path.base.activities;

import android.widget.EditText;

import com.path.R;
import com.path.PathApiClient;
import com.path.base.task.FragmentAwareTask;
import com.path.base.util.ActivityHelper;
import com.path.base.util.network.HttpResponseExceptionWithBody;

import org.apache.http.client.HttpResponseException;

class VerifyPasswordTask extends FragmentAwareTask<Void> {
    /**
     * Set by onFailure and read by onFinished; null means nothing is reported.
     */
    Throwable error;
    final PasswordChangerPopover popover;
    private String currentPassword;
    private String newPassword;

    VerifyPasswordTask(PasswordChangerPopover passwordChangerPopover, String currentPassword, String newPassword) {
        super(passwordChangerPopover);
        this.popover = passwordChangerPopover;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }

    @Override
    public Void call() {
        return runRequest();
    }

    public Void runRequest() {
        PathApiClient.getInstance().validatePassword(this.popover.email, this.newPassword);
        return null;
    }

    @Override
    public void onSuccess(Void result) {
        new CurrentPasswordCheckTask(this.popover, this.currentPassword, this.newPassword).restoreRefreshView();
    }

    @Override
    public void onFailure(Throwable th) {
        this.error = th;
    }

    @Override
    protected void onFinished() {
        if (this.error != null) {
            // A 400 or 403 carrying a body is treated as a rejected new password: the keyboard is
            // hidden and the server's message is shown on the new password field.
            if ((this.error instanceof HttpResponseExceptionWithBody) && (((HttpResponseException) this.error).getStatusCode() == 400 || ((HttpResponseException) this.error).getStatusCode() == 403)) {
                EditText passwordEdit = this.popover.newPassword;
                this.popover.getHelper().hideKeyboard();
                this.popover.showError(PasswordChangerPopover.ValidationError.INVALID_PASSWORD, passwordEdit, ActivityHelper.getServerErrorMessage(this.error));
                return;
            }
            // Any other failure, including other status codes, gets the generic
            // account-creation-failed dialog.
            this.popover.showErrorDialog(this.popover.getResources().getString(R.string.nux_info_dialog_account_creation_failed));
        }
    }
}
