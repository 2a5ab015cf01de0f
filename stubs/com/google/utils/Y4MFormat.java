/*
 * Stand-in for the WebM project's Java bindings (com.google.utils, not served here): the fields and markers of a
 * YUV4MPEG2 stream, which Y4MWriter writes.
 */
package com.google.utils;

import com.google.libvpx.Rational;

public class Y4MFormat {
    protected static final byte[] YUV4MPEG = {'Y', 'U', 'V', '4', 'M', 'P', 'E', 'G'};
    protected static final byte[] FRAME_HEADER = {'F', 'R', 'A', 'M', 'E', '\n'};

    protected int width;
    protected int height;
    protected Rational fps;
    protected Rational par;
    protected ChromaType chromaType;
    protected Interlaced interlace;
    protected byte[] header;

    public static class ChromaType {
        private final String type;

        public ChromaType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    public static class Interlaced {
        private final char mode;

        public Interlaced(char mode) {
            this.mode = mode;
        }

        public char getMode() {
            return mode;
        }
    }
}
