/*
 * Sends a password reset request in the background for the trimmed email-or-phone text. On success
 * it moves the flow to state 6 with a message containing that text. On failure it logs the error
 * and sends state 7 with the field's current trimmed text.
 */
package com.path.base.fragments.nux;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.controllers.NuxFlowController;
import com.path.base.task.FragmentAwareTask;
import com.path.common.util.Logger;

class RequestPasswordResetTask extends FragmentAwareTask<Void> {
    final NuxLoginResetPasswordFragment fragment;
    private String emailOrPhone;

    public RequestPasswordResetTask(NuxLoginResetPasswordFragment fragment) {
        super(fragment, null);
        this.fragment = fragment;
    }

    @Override
    public Void call() {
        return requestReset();
    }

    public Void requestReset() {
        // Kept so that onResetRequested puts the same value in its message that was sent, even if
        // the field changes in the meantime.
        this.emailOrPhone = PopoverContentFragment.getTrimmedText(fragment.emailOrPhoneInput);
        PathApiClient.getInstance().requestPasswordReset(emailOrPhone);
        return null;
    }

    @Override
    public void onResult(Void result) {
        onResetRequested(result);
    }

    public void onResetRequested(Void result) {
        NuxFlowController.getInstance().sendStateChange(fragment, 6, fragment.getString(R.string.nux_pwd_resetted_message_by_sms_more, emailOrPhone));
    }

    @Override
    public void onFailure(Throwable e) {
        Logger.error(e);
        NuxFlowController.getInstance().sendStateChange(fragment, 7, PopoverContentFragment.getTrimmedText(fragment.emailOrPhoneInput));
    }
}
