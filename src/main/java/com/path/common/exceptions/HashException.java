/*
 * Checked exception that only carries a wrapped cause.
 */
package com.path.common.exceptions;

public class HashException extends Exception {
    public HashException(Throwable t) {
        super(t);
    }
}
