package com.path.util.commons;

/**
 * Thrown when data cannot be encoded.
 */
public class EncoderException extends Exception {
    public EncoderException(String message) {
        super(message);
    }
}
