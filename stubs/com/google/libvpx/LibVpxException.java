/*
 * Stand-in for the WebM project's Java bindings (libvpx, not served here; the native codec library is absent): what its calls throw.
 */
package com.google.libvpx;

public class LibVpxException extends Exception {
    public LibVpxException(String message) {
        super(message);
    }
}
