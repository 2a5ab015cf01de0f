/*
 * Checked exception that wraps another throwable as its cause.
 */
package com.path.exceptions;

public class HashException extends Exception {
    public HashException(Throwable throwable) {
        super(throwable);
    }
}
