/*
 * Requests a password reset for whatever email or phone is typed on the reset screen. On success
 * it shows alert 6 naming the value that was used; on failure it shows alert 7 with the field's
 * current text.
 */
package com.path.base.nux2;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.task.FragmentAwareTask;
import com.path.common.util.Logger;

class ResetPasswordTask extends FragmentAwareTask<Void> {
    final Nux2ResetPasswordFragment fragment;
    private String enteredValue;

    public ResetPasswordTask(Nux2ResetPasswordFragment fragment) {
        super(fragment, null);
        this.fragment = fragment;
    }

    @Override
    public Void call() {
        return resetPassword();
    }

    @Override
    public void onSuccess(Void aVoid) {
        onResetDone(aVoid);
    }

    public Void resetPassword() {
        // Kept in a field so onResetDone can name the value actually sent, even if the field has
        // changed since.
        enteredValue = Nux2BaseFragment.getTrimmedText(fragment.emailOrPhoneInput);
        PathApiClient.getInstance().requestPasswordReset(enteredValue);
        return null;
    }

    public void onResetDone(Void ignored) {
        fragment.showAlert(6, fragment.getString(R.string.nux_pwd_resetted_message_by_sms_more, enteredValue));


    }

    @Override
    public void onFailure(Throwable e) {
        Logger.debug(e);
        fragment.showAlert(7, Nux2BaseFragment.getTrimmedText(fragment.emailOrPhoneInput));

    }

}
