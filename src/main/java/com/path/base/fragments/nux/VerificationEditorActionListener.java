/*
 * Lets the keyboard's Go action submit the code only while codeSent is false; in every other case
 * it returns false so the editor's default handling runs.
 */
package com.path.base.fragments.nux;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class VerificationEditorActionListener implements TextView.OnEditorActionListener {
    final NuxSignupVerificationFragment fragment;

    VerificationEditorActionListener(NuxSignupVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (!fragment.codeSent) {
                fragment.onSubmitClicked();
                // Returning true consumes the Go action, so no default handling follows.
                return true;
            }
        }
        return false;
    }
}
