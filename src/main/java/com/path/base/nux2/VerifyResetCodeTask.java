/*
 * Checks the SMS reset code typed on the confirm screen against the fragment's stored verification
 * event. onSuccess keeps the result and onFailure keeps the error. onFinished shows alert 17 for
 * an error or passes the result's masked email to onResetCodeVerified; when cancelled it only
 * drops the event and hides progress. The code is held in the fragment only for the length of the
 * request.
 */
package com.path.base.nux2;

import com.path.base.controllers.VerificationController;
import com.path.base.task.FragmentAwareTask;
import com.path.common.util.Logger;
import com.path.model.ResetBySmsResult;

class VerifyResetCodeTask extends FragmentAwareTask<ResetBySmsResult> {
    final Nux2ConfirmFragment fragment;
    private ResetBySmsResult result;
    Throwable error;

    public VerifyResetCodeTask(Nux2ConfirmFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public ResetBySmsResult call() {
        return verifyCode();
    }

    @Override
    public void onSuccess(ResetBySmsResult smsPasswordResetResult) {
        onResult(smsPasswordResetResult);
    }

    public ResetBySmsResult verifyCode() {
        if (isCancelled()) {
            return null;
        }
        fragment.verificationCode = Nux2BaseFragment.getTrimmedText(fragment.code);
        // verificationEvent must be set before this runs; the phone comes from the event, not from
        // the session's verified phone.
        return VerificationController.getInstance().verifyResetCode(fragment.verificationEvent.getPhone(), fragment.verificationEvent, fragment.verificationCode);
    }

    public void onResult(ResetBySmsResult r) {
        this.result = r;
    }

    @Override
    public void onFailure(Throwable e) {
        this.error = e;
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        if (error != null) {
            Logger.debug(error);
            if (!isCancelled()) {
                // If error is not null, the API returned an error.
                fragment.showAlert(17, null);
            } else {
                fragment.verificationEvent = null;
                fragment.hideProgress();
            }
        } else {
            if (!isCancelled()) {
                // A null result still counts as verified, with an empty masked email.
                fragment.onResetCodeVerified(result != null ? result.masked_email : "");
            }
        }
        fragment.verificationCode = null;
    }

}
