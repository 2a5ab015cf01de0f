/*
 * Stand-in for the WebM project's Java bindings (libvpx, not served here; the native codec library is absent): the VP8 decoder. Without the native library no decoder can be made:
 * the constructor throws, as the bindings do when the codec fails to initialise.
 */
package com.google.libvpx;

public class LibVpxDec {
    public LibVpxDec(int width, int height, int threads, boolean postProc, boolean errorConcealment)
            throws LibVpxException {
        throw new LibVpxException("libvpx is not available: no VP8 decoder");
    }

    public byte[] decodeFrameToBuffer(byte[] frame) throws LibVpxException {
        throw new LibVpxException("libvpx is not available: no VP8 decoder");
    }

    public void close() {
    }
}
