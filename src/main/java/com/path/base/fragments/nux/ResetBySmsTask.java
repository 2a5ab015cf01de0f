/*
 * Runs in the background to verify an SMS reset code for a NuxSignupVerificationFragment. call
 * reads the trimmed code into the fragment's verifiedCode and asks VerificationController to check
 * it against the fragment's verification event and phone. onSuccess and onFailure only record the
 * outcome, and onFinished acts on it. If an error occurred and the task was not cancelled, state
 * 17 is sent to NuxFlowController; if it was cancelled, the verification data is cleared. On
 * success without cancellation, the masked email goes to onResetSuccess.
 */
package com.path.base.fragments.nux;

import com.path.base.controllers.NuxFlowController;
import com.path.base.controllers.VerificationController;
import com.path.base.fragments.CancellableFragmentTask;
import com.path.common.util.Logger;
import com.path.model.ResetBySmsResult;

class ResetBySmsTask extends CancellableFragmentTask<ResetBySmsResult> {
    final NuxSignupVerificationFragment fragment;
    private ResetBySmsResult result;
    Throwable error;

    public ResetBySmsTask(NuxSignupVerificationFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public ResetBySmsResult call() {
        // A task cancelled before it runs makes no request and returns null.
        if (!cancelled) {
            fragment.verifiedCode = PopoverContentFragment.getTrimmedText(fragment.code);
            return VerificationController.getInstance().verifyResetCode(fragment.verificationEvent.getPhone(),
                    fragment.verificationEvent, fragment.verifiedCode);
        } else {
            return null;
        }
    }

    @Override
    public void onSuccess(ResetBySmsResult t) {
        result = t;
    }

    @Override
    public void onFailure(Throwable e) {
        this.error = e;
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        // A recorded error takes precedence over any stored result, and cancellation then decides
        // between reporting the error and clearing the data.
        if (error != null) {
            Logger.error(error);
            if (!cancelled) {
                NuxFlowController.getInstance().sendStateChange(fragment, 17, null);
            } else {
                fragment.verificationEvent = null;
                fragment.clearVerificationData();
            }
        } else if (!cancelled) {
            // Passes an empty string instead of a masked email when the result is null.
            fragment.onResetSuccess(result != null ? result.masked_email : "");
        }
        // verifiedCode is cleared on every path: success, failure or cancellation.
        fragment.verifiedCode = null;
    }
}
