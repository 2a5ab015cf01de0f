package com.path.base.controllers;

import com.path.base.events.nux.VerificationError;

/**
 * Reported as INVALID_CODE; thrown for a null code or a server 400 outside the phone flow.
 */
public class VerificationController$InvalidCode extends VerificationController$ServerError {
    VerificationController$InvalidCode(Throwable throwable) {
        super(throwable);
    }

    @Override
    public VerificationError getVerificationError() {
        return VerificationError.INVALID_CODE;
    }
}
