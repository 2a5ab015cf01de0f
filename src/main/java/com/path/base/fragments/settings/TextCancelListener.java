package com.path.base.fragments.settings;

import com.path.base.dialog.PasswordDialogListener;

/**
 * Password prompt that confirms deleting the account; the account is deleted with the given
 * password, and cancelling leaves it as it is.
 */
class TextCancelListener implements PasswordDialogListener {
    final BaseSettingsFragment fragment;

    TextCancelListener(BaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmitted(String password) {
        new ToggleSettingTask(fragment, password, false).execute();
    }

    @Override
    public void onCancelled() {
    }
}
