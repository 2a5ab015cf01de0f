package com.path.base.util.camera;

import java.util.Arrays;

/**
 * Shares one preview buffer among callbacks and returns it to the camera when the last one
 * releases it.
 */
public class CameraHelper$PreviewBufferWrapper {
    private final byte[] data;
    private int pendingCount;
    final CameraHelper helper;

    public CameraHelper$PreviewBufferWrapper(CameraHelper helper, byte[] data, int counter) {
        this.helper = helper;
        this.pendingCount = 0;
        this.data = data;
        this.pendingCount = counter;
    }

    public synchronized byte[] getBuffer() {
        return getBuffer(false);
    }

    /**
     * Without copy, the caller gets the array the camera will refill once it is re-queued.
     */
    public synchronized byte[] getBuffer(boolean copy) {
        byte[] buffer;
        if (copy) {
            this.pendingCount--;
            buffer = Arrays.copyOf(this.data, this.data.length);
        } else {
            buffer = this.data;
        }
        return buffer;
    }

    final synchronized void release() {
        this.pendingCount--;
        // After release() nulls the camera, the buffer is simply dropped.
        if (this.pendingCount <= 0 && this.helper.camera != null) {
            this.helper.camera.addCallbackBuffer(this.data);
        }
    }
}
