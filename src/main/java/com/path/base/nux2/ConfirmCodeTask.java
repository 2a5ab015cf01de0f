/*
 * Runs the signup code check in the background. call reads the trimmed code into the fragment and
 * sends it with the session's verified phone and the fragment's event, and onFailure keeps any
 * error. onFinished then sends server errors to handleVerificationError and other errors as
 * INTERNAL_ERROR, and passes a clean finish to onCodeVerified. A cancelled task gets no alert and
 * no success. The fragment's verificationCode is set for the request and cleared afterwards.
 */
package com.path.base.nux2;

import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.VerificationController;
import com.path.base.events.nux.VerificationError;
import com.path.base.task.FragmentAwareTask;
import com.path.common.util.Logger;

class ConfirmCodeTask extends FragmentAwareTask<Void> {
    final Nux2ConfirmFragment fragment;
    /**
     * Set by onFailure and read in onFinished; null means the request finished without error.
     */
    Throwable e;

    public ConfirmCodeTask(Nux2ConfirmFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public Void call() throws VerificationController.ServerError {
        return confirmCode();
    }

    @Override
    public void onSuccess(Void aVoid) {
        onConfirmed(aVoid);
    }

    public Void confirmCode() throws VerificationController.ServerError {
        if (!isCancelled()) {
            fragment.verificationCode = Nux2BaseFragment.getTrimmedText(fragment.code);
            VerificationController.getInstance().verifyEventCode(NuxSession.getInstance().verifiedPhone, fragment.verificationEvent, fragment.verificationCode);
        }
        return null;
    }

    /**
     * Empty hook called from onSuccess; the outcome is handled in onFinished.
     */
    public void onConfirmed(Void aVoid) {
    }

    @Override
    public void onFailure(Throwable e) {
        this.e = e;
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        if (e != null) {
            Logger.debug(e);
            if (!isCancelled()) {
                // If e is not null, the API returned an error.
                if (e instanceof VerificationController.ServerError) {
                    VerificationController.ServerError serverError = (VerificationController.ServerError) e;
                    VerificationError error = serverError.getVerificationError();
                    fragment.handleVerificationError(error);

                } else {
                    fragment.handleVerificationError(VerificationError.INTERNAL_ERROR);
                }
            } else {
                // After a cancelled failure the event is dropped and the progress shown for the
                // code is taken away, with no alert.
                fragment.verificationEvent = null;
                fragment.hideProgress();
            }
        } else {
            if (!isCancelled()) {
                fragment.onCodeVerified();
            }
        }
        // Cleared on every path, so the entered code does not outlive the request.
        fragment.verificationCode = null;
    }

}
