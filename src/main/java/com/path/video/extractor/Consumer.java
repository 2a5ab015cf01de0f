/*
 * Callback interface that receives extracted media samples as byte buffers with timestamps, plus a
 * notice when the stream format changes.
 */
package com.path.video.extractor;

import com.path.common.IgnoreProguard;

import java.nio.ByteBuffer;

@IgnoreProguard
public interface Consumer {
    public void consume(ByteBuffer buffer, int offset, int length, long timestamp);
    public void consume(ByteBuffer buffer, long timestamp);
    public void formatChanged();
}
