package com.path.base.dialog;

public interface InvitePromptListener {

    /**
     * Called if the invitation prompt was confirmed, or had been confirmed before
     */
    public void onPromptAccepted();

    /**
     * Called if the invitation prompt was declined, or had been declined before
     */
    public void onPromptDeclined();
}
