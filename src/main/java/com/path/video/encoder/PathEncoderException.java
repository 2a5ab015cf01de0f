/*
 * Checked exception thrown by the encoder, with or without a cause.
 */
package com.path.video.encoder;

public class PathEncoderException extends Exception {
    public PathEncoderException(String s) {
        super(s);
    }

    public PathEncoderException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
