/*
 * Drains stored message updates by sending each one for its conversation through a SyncInterface,
 * then deleting it from MessageUpdateModel once sent. Every instance reports the same key.
 */
package com.path.jobs.messaging;

import com.google.inject.Inject;
import com.path.controllers.message.SyncInterface;
import com.path.model.MessageModel;
import com.path.model.MessageUpdateModel;
import com.path.server.path.model2.MessageUpdate;

import de.greenrobot.dao.query.LazyList;

import roboguice.util.Ln;

public class SendPendingMessageUpdatesJob extends ChatJob {
    @Inject
    transient MessageModel messageModel;

    @Inject
    transient MessageUpdateModel messageUpdateModel;

    Long receiptId;

    public SendPendingMessageUpdatesJob() {
        super(BaseChatJob.Priority.HIGH);
    }

    @Override
    public String getKey() {
        return "SendPendingMessageUpdatesJob";
    }

    @Override
    boolean canBackOff() {
        return false;
    }

    @Override
    void runWithSync(SyncInterface syncInterface) {
        LazyList<MessageUpdate> messageUpdates = null;
        try {
            messageUpdates = messageUpdateModel.getNewUpdates();
            // A failed send is logged and the loop moves on; that update is not deleted, so it
            // stays in the store for a later run.
            for (MessageUpdate messageUpdate : messageUpdates) {
                try {
                    syncInterface.sendPathMessageUpdate(messageUpdate.getConvId(), messageUpdate.getPathMessage());
                    messageUpdateModel.delete(messageUpdate);
                } catch (Exception e) {
                    Ln.e(e, "error while sending msg update");
                }
            }
        } finally {
            // Closed in finally so the lazy list is released even if iteration throws; it stays
            // null when getNewUpdates itself throws.
            if (messageUpdates != null) {
                messageUpdates.close();
            }
        }
    }
}
