/*
 * Stand-in for the WebM project's Java bindings (libvpx, not served here; the native codec library is absent): one compressed packet out of the encoder.
 */
package com.google.libvpx;

public class VpxCodecCxPkt {
    public byte[] buffer;
    public long pts;
    public long duration;
    public long flags;
}
