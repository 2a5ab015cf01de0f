package com.kakao.fotocell.corinne.io;

import java.nio.ByteBuffer;

/**
 * Interface definition of a callback to be invoked when
 * a frame data is available to callee (ex, for processing frame byte sequence).
 */
public interface FrameCallback {

    /**
     * Pixels read back from a rendered frame with its size and SurfaceTexture timestamp.
     */
    void onFrame(ByteBuffer frame, int width, int height, long timestamp);
}
