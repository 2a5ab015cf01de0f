/*
 * Final step of the password change: sends the current and new password to the API's
 * sharing-password update in the background, then reports back on the popover. Success shows a
 * long confirmation toast and dismisses the popover; failure shows an alert with the server's
 * error text or, failing that, a generic connection message.
 */
package com.path.base.activities;

import android.app.AlertDialog;
import android.widget.Toast;

import com.path.R;
import com.path.PathApiClient;
import com.path.base.dialog.DialogHelper;
import com.path.base.task.FragmentAwareTask;
import com.path.base.util.network.HttpResponseExceptionWithBody;

import org.apache.commons.lang3.StringUtils;

class ChangePasswordTask extends FragmentAwareTask<Void> {
    final PasswordChangerPopover popover;
    private String currentPassword;
    private String newPassword;

    ChangePasswordTask(PasswordChangerPopover passwordChangerPopover, String currentPassword, String newPassword) {
        // The base task gets the popover plus the resolved change-password-running text.
        super(passwordChangerPopover, passwordChangerPopover.getString(R.string.settings_me_change_password_running));
        this.popover = passwordChangerPopover;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }

    @Override
    public Void call() {
        return runRequest();
    }

    public final Void runRequest() {
        PathApiClient.getInstance().updateSharingPassword(this.currentPassword, this.newPassword);
        return null;
    }

    @Override
    protected void onSuccess(Void result) {
        onFinished();
        Toast.makeText(this.popover, R.string.settings_me_change_password_changed, Toast.LENGTH_LONG).show();
        this.popover.dismiss();
    }

    @Override
    protected void onFailure(Throwable th) {
        String str = null;
        if (th instanceof HttpResponseExceptionWithBody) {
            str = ((HttpResponseExceptionWithBody) th).getError();
        }
        // A missing or blank server message, such as one that is only spaces, and any failure that
        // is not an HttpResponseExceptionWithBody fall back to the connection error.
        if (StringUtils.isBlank(str)) {
            str = this.popover.getString(R.string.error_connection);
        }
        DialogHelper.showSafely(new AlertDialog.Builder(this.popover).setMessage(str).setPositiveButton(R.string.dialog_ok, null).create());
    }
}
