package com.path.dialogs;

/**
 * Exactly one of these is called per prompt.
 */
public interface SendContactsDialog$UserResponseListener {
    void onAccepted();

    void onDeclined();
}
