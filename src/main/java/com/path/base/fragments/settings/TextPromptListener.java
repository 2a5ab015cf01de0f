package com.path.base.fragments.settings;

import com.path.base.dialog.PasswordDialogListener;

/**
 * Password prompt for a new primary e-mail address: the password is checked with the server and,
 * once accepted, the address is sent. A wrong password opens the prompt again, marked as failed.
 */
class TextPromptListener implements PasswordDialogListener {
    final BaseSettingsFragment fragment;
    final String email;

    TextPromptListener(BaseSettingsFragment fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void onSubmitted(String password) {
        new PasswordPromptTask(fragment, password) {
            @Override
            protected void onComplete() {
                new PrimaryEmailUpdateTask(fragment, email).execute();
            }

            @Override
            protected void dispatchStart() {
                fragment.showPasswordPrompt(email, true);
            }
        }.execute();
    }

    /**
     * Without a password the address is not changed; the rows show the stored one again.
     */
    @Override
    public void onCancelled() {
        fragment.refreshSections();
    }
}
