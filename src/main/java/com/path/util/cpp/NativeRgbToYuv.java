/*
 * Holds a direct buffer and a native handle created over it. updateY and updateUV pass that handle
 * to native readers, and release destroys the handle.
 */
package com.path.util.cpp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NativeRgbToYuv {

    static {
        System.loadLibrary("jpegturbo");
        System.loadLibrary("pathjpeg");
    }

    private native long fromDirectBuffer(ByteBuffer input, int size, int width, int height);
    private native void readY(long handle);
    private native void readUV(long handle);
    private native void destroy(long handle);
    private ByteBuffer buffer;
    private long handle;
    private int size;

    public NativeRgbToYuv(int width, int height) {
        // The size is 1.5 bytes per pixel, so for 640x480 it is 640*480*3/2 = 460800 bytes: one
        // byte per pixel plus half as many bytes again.
        this.size = width*height*3/2;
        this.buffer = ByteBuffer.allocateDirect(size);
        // Native byte order is set before the buffer is handed to native code.
        this.buffer.order(ByteOrder.nativeOrder());
        this.handle = fromDirectBuffer(buffer, size, width, height);
    }

    public void updateY() {
        readY(this.handle);
    }

    public void updateUV() {
        readUV(this.handle);
    }

    public byte[] getBuffer() {
        return this.buffer.array();
    }

    /**
     * Afterwards the handle is 0 and the buffer is null, so getBuffer would throw and update calls
     * would pass a zero handle.
     */
    public void release() {
        destroy(this.handle);
        this.buffer = null;
        this.handle = 0;
    }
}
