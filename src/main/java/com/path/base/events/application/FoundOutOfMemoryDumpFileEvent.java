/*
 * Event carrying a dump file plus a handled flag that starts false; any subscriber may set it and
 * others may read it.
 */
package com.path.base.events.application;

import java.io.File;

public class FoundOutOfMemoryDumpFileEvent {
    private final File file;
    private boolean handled = false;

    public FoundOutOfMemoryDumpFileEvent(File file) {
        this.file = file;
    }

    public boolean isHandled() {
        return handled;
    }

    public File getFile() {
        return file;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
