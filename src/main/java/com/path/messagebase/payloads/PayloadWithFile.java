/*
 * Common view of payloads that carry a photo, audio or video file.
 */
package com.path.messagebase.payloads;

import java.io.File;

public interface PayloadWithFile {
    enum Type {
        photo, audio, video
    }

    public boolean isProcessed();
    public File getPostFile();
    public Type getType();

}
