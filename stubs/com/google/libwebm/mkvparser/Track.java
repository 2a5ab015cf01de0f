/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): a track of a parsed segment (never made here).
 */
package com.google.libwebm.mkvparser;

public class Track {
    public enum Type {
        kVideo, kAudio
    }

    private final Type type;

    Track(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
