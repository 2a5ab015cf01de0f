package com.path.base.controllers;

import com.path.base.events.nux.VerificationError;

/**
 * Reported as INVALID_TOKEN; thrown for a missing event or a server 410.
 */
public class VerificationController$TokenExpires extends VerificationController$ServerError {
    VerificationController$TokenExpires(Throwable throwable) {
        super(throwable);
    }

    @Override
    public VerificationError getVerificationError() {
        return VerificationError.INVALID_TOKEN;
    }
 }
