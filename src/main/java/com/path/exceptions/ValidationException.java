/*
 * Checked exception that can be created with or without a detail message.
 */
package com.path.exceptions;

public class ValidationException extends Exception {
    public ValidationException(String detailMessage) {
        super(detailMessage);
    }

    public ValidationException() {
        super();
    }
}
