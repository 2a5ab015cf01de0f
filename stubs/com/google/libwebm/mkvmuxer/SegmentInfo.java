/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): the segment's information element.
 */
package com.google.libwebm.mkvmuxer;

public class SegmentInfo {
    private String writingApp;

    public void setWritingApp(String writingApp) {
        this.writingApp = writingApp;
    }
}
