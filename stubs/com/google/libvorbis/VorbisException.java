/*
 * Stand-in for the WebM project's Java bindings (libvorbis, not served here; the native codec library is absent): what its calls throw.
 */
package com.google.libvorbis;

public class VorbisException extends Exception {
    public VorbisException(String message) {
        super(message);
    }
}
