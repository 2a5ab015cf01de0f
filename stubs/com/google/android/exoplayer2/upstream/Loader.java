/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): runs loads; only the error it wraps unexpected failures in is used here.
 */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public final class Loader {
    private Loader() {
    }

    public static final class UnexpectedLoaderException extends IOException {
        public UnexpectedLoaderException(Throwable cause) {
            super("Unexpected " + cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
        }
    }
}
