package com.path.server.path.model2;

import com.path.base.util.TimeUtil;
import com.path.messagebase.pojo.PathMessage;

/**
 * Keeps local changes to an existing message, to be applied to the new message until they go out of date.
 */
public class MessageUpdate extends MessageUpdateBase {
    /**
     * Lifetime in nanos after the MessageUpdate was created.
     */
    public static final long BEST_BEFORE = TimeUtil.millisToNanos(432000000L);

    public MessageUpdate() {
        super();
    }

    public MessageUpdate(Long id) {
        super(id);
    }

    public MessageUpdate(Long id, String nodeId, Long convId, String messageId, PathMessage pathMessage,
            Long localCreatedNanotime, RecordStatus recordStatus) {
        super(id, nodeId, convId, messageId, pathMessage, localCreatedNanotime, recordStatus);
    }

    /**
     * Compares raw System.nanoTime() values, so a MessageUpdate only stays meaningful within one
     * process run. Throws NullPointerException if localCreatedNanotime is still null, which
     * happens before onBeforeSave has run.
     */
    public boolean isOutOfDate() {
        return (System.nanoTime() > BEST_BEFORE + localCreatedNanotime);
    }

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        // Keeps the first stamp across repeated saves, so the lifetime counts from the first save
        // and not the latest.
        if (localCreatedNanotime == null) {
            localCreatedNanotime = System.nanoTime();
        }
    }

    @Override
    public boolean validate() {
        return true;
    }
}
