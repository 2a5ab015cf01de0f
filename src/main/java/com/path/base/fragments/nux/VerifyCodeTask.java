/*
 * Runs in the background to verify a signup code. call reads the trimmed code into verifiedCode
 * and checks it against the session's verified phone and the fragment's verification event.
 * onFinished maps a ServerError to its own verification error and any other error to
 * INTERNAL_ERROR. On cancellation it clears the verification data, and on success without
 * cancellation it calls onVerificationSuccess.
 */
package com.path.base.fragments.nux;

import com.path.base.controllers.VerificationController;
import com.path.base.events.nux.VerificationError;
import com.path.base.fragments.CancellableFragmentTask;
import com.path.common.util.Logger;

class VerifyCodeTask extends CancellableFragmentTask<Void> {
    final NuxSignupVerificationFragment fragment;

    Throwable error;

    public VerifyCodeTask(NuxSignupVerificationFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public Void call() throws VerificationController.ServerError {
        // A task cancelled before it runs makes no request, records no error and returns null.
        if (!cancelled) {
            fragment.verifiedCode = PopoverContentFragment.getTrimmedText(fragment.code);
            // Nothing is returned; failure is signalled only by the exception this call throws.
            VerificationController.getInstance().verifyEventCode(fragment.session.verifiedPhone, fragment.verificationEvent, fragment.verifiedCode);
        }
        return null;
    }

    @Override
    public void onSuccess(Void t) {
    }

    @Override
    public void onFailure(Throwable e) {
        this.error = e;
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        if (error != null) {
            Logger.error(error);
            if (!cancelled) {
                // A ServerError carries the specific verification error to show, and any other
                // failure is treated as INTERNAL_ERROR.
                if (error instanceof VerificationController.ServerError) {
                    VerificationController.ServerError e = (VerificationController.ServerError) error;
                    fragment.handleVerificationError(e.getVerificationError());
                } else {
                    fragment.handleVerificationError(VerificationError.INTERNAL_ERROR);
                }
            } else {
                fragment.verificationEvent = null;
                fragment.clearVerificationData();
            }
        } else if (!cancelled) {
            fragment.onVerificationSuccess();
        }
        // verifiedCode is cleared on every finish path.
        fragment.verifiedCode = null;
    }
}
