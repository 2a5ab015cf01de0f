package com.path.base.controllers;

import com.path.base.events.nux.VerificationError;

/**
 * Represent a verification flow internal error
 */
public class VerificationController$ServerError extends Exception {
    /**
     * Base of all verification failures. Subclasses change only the VerificationError they report,
     * so catching this type covers every case.
     */
    VerificationController$ServerError(Throwable throwable) {
        super(throwable);
    }

    public VerificationError getVerificationError() {
        return VerificationError.INTERNAL_ERROR;
    }

    /**
     * Rebuilds a throwable from an error stored on an event. INVALID_TOKEN maps back to
     * TokenExpires, and any unlisted value falls through to a generic internal error.
     */
    protected static VerificationController$ServerError fromVerificationError(VerificationError verificationError) {
        switch (verificationError) {
            case INVALID_PHONE:
                return new VerificationController$InvalidPhone(new Exception("Invalid phone number"));
            case INVALID_CODE:
                return new VerificationController$InvalidCode(new Exception("Invalid code"));
            case RATE_LIMIT_EXCEEDED:
                return new VerificationController$TokenRatesLimit(new Exception("semding rate exceeded"));
            case INVALID_TOKEN:
                return new VerificationController$TokenExpires(new Exception("Token has expired"));
            case INTERNAL_ERROR:
            default:
                return new VerificationController$ServerError(new Exception("Internal error"));
        }
    }
}
