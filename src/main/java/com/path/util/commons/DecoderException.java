package com.path.util.commons;

/**
 * Thrown when data cannot be decoded.
 */
public class DecoderException extends Exception {
    public DecoderException(String message) {
        super(message);
    }
}
