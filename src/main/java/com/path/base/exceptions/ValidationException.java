package com.path.base.exceptions;

/**
 * An exception which is thrown when data fails validation.
 */
public class ValidationException extends Exception {
    /**
     * Carries a message describing which data failed validation.
     */
    public ValidationException(String message) {
        super(message);
    }

    /**
     * Creates the exception with no message.
     */
    public ValidationException() {
        super();
    }
}
