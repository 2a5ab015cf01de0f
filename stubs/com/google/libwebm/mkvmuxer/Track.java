/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): a track of the muxed segment.
 */
package com.google.libwebm.mkvmuxer;

public class Track {
    Track() {
    }
}
