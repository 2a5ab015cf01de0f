/*
 * Middle step of the password change: hands the current password to the base PasswordCheckTask
 * and, once that completes, starts ChangePasswordTask with both passwords unchanged.
 */
package com.path.base.activities;

import com.path.R;
import com.path.base.fragments.settings.PasswordCheckTask;

class CurrentPasswordCheckTask extends PasswordCheckTask {
    final PasswordChangerPopover popover;
    private String currentPassword;
    private String newPassword;

    CurrentPasswordCheckTask(PasswordChangerPopover passwordChangerPopover, String currentPassword, String newPassword) {
        // Unlike ChangePasswordTask, the base here takes the running-text resource id rather than
        // a resolved string.
        super(passwordChangerPopover, currentPassword, R.string.settings_me_change_password_running);
        this.popover = passwordChangerPopover;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }

    @Override
    protected void dispatchStart() {
        // A rejected current password shows its error on the current password field.
        this.popover.showError(PasswordChangerPopover.ValidationError.INVALID_PASSWORD, this.popover.currentPassword, this.popover.getResources().getString(R.string.settings_me_change_password_current_error));
    }

    @Override
    protected void onComplete() {
        // Launched through restoreRefreshView, the same call VerifyPasswordTask uses to start this
        // task.
        new ChangePasswordTask(this.popover, this.currentPassword, this.newPassword).restoreRefreshView();
    }
}
