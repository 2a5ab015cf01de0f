package com.path.base.controllers;

import com.path.base.events.nux.VerificationError;

/**
 * Reported as INVALID_PHONE; thrown for a server 400 when a code is being requested.
 */
public class VerificationController$InvalidPhone extends VerificationController$ServerError {
    VerificationController$InvalidPhone(Throwable throwable) {
        super(throwable);
    }

    @Override
    public VerificationError getVerificationError() {
        return VerificationError.INVALID_PHONE;
    }
}
