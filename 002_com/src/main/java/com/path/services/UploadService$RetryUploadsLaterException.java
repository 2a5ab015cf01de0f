package com.path.services;

/**
 * Thrown when an item should stay queued. The error type picks how processQueue reschedules.
 */
class RetryUploadsLaterException extends Exception {

    private ErrorType connectionError;

    public RetryUploadsLaterException(ErrorType errorType) {
        this.connectionError = errorType;
    }

    public ErrorType getErrorType() {
        return connectionError;
    }

}
