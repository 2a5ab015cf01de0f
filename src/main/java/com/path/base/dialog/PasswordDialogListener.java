package com.path.base.dialog;

public interface PasswordDialogListener {

    /**
     * Called when a non-empty password is submitted
     */
    public void onSubmitted(String password);

    /**
     * Called when the password dialog is dismissed without a valid password entered
     */
    public void onCancelled();
}
