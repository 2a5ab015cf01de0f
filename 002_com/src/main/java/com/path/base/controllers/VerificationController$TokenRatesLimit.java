package com.path.base.controllers;

import com.path.base.events.nux.VerificationError;

/**
 * Reported as RATE_LIMIT_EXCEEDED; thrown when the server body holds error code 429.
 */
public class VerificationController$TokenRatesLimit extends VerificationController$ServerError {
    VerificationController$TokenRatesLimit(Throwable throwable) {
        super(throwable);
    }

    @Override
    public VerificationError getVerificationError() {
        return VerificationError.RATE_LIMIT_EXCEEDED;
    }
}
