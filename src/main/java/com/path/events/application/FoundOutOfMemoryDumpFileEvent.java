package com.path.events.application;

import java.io.File;

/**
 * Event that carries a File and a mutable handled flag, which starts false, so that one subscriber
 * can mark the file as dealt with.
 */
public class FoundOutOfMemoryDumpFileEvent {
    private boolean handled;
    private final File file;

    public FoundOutOfMemoryDumpFileEvent(File file) {
        this.handled = false;
        this.file = file;
    }

    public boolean isHandled() {
        return this.handled;
    }

    public File getFile() {
        return this.file;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
