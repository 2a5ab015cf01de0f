/*
 * Stand-in for the WebM project's Java bindings (libvpx, not served here; the native codec library is absent): the VP8 encoder. Without the native library no encoder can be made:
 * the constructor throws, as the bindings do when the codec fails to initialise.
 */
package com.google.libvpx;

import java.util.ArrayList;

public class LibVpxEnc {
    public LibVpxEnc(LibVpxEncConfig config) throws LibVpxException {
        throw new LibVpxException("libvpx is not available: no VP8 encoder");
    }

    public void setCpuUsed(int cpuUsed) {
    }

    public void setStaticThreshold(int threshold) {
    }

    public ArrayList<VpxCodecCxPkt> convertByteEncodeFrame(byte[] frame, long pts, long duration, long fourcc)
            throws LibVpxException {
        throw new LibVpxException("libvpx is not available: no VP8 encoder");
    }

    public void close() {
    }
}
