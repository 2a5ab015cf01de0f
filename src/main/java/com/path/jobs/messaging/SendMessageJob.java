/*
 * Sends one chat message through a SyncInterface, either a message object held in memory or a
 * stored message looked up by id when the job runs. For a stored message it sends only a record
 * still marked NEW and copies the returned server timestamp. It then moves the record to PENDING
 * when the payload carries a file, or to SYNC otherwise, saves it and posts an
 * UpdatedMessageEvent. For file payloads it also queues a PostMediaMessagePayloadJob, and
 * instances come only from the two static factories.
 */
package com.path.jobs.messaging;

import android.os.RemoteException;

import com.google.inject.Inject;
import com.path.MyApplication;
import com.path.controllers.message.ConversationNotReadyException;
import com.path.controllers.message.MessageController;
import com.path.controllers.message.SyncInterface;
import com.path.events.messaging.UpdatedMessageEvent;
import com.path.jobs.NormalJobManager;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.PayloadWithFile;
import com.path.common.util.Ln;
import com.path.model.MessageModel;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.RecordStatus;

import java.util.Date;

public class SendMessageJob extends ChatJob {

    @Inject
    transient MessageModel messageModel;

    /**
     * Set only by forMessage; when present, runWithSync sends it as is and skips the connection
     * check, the store and all status changes.
     */
    Message nonPersistentMessage;

    String messageId;
    /**
     * Captured when the job is built; runWithSync compares it with the controller's current id, so
     * a stored-message job queued under an earlier connection does nothing.
     */
    long connectionId = MyApplication.getService(MessageController.class).getConnectionId();

    private SendMessageJob() {
        super(BaseChatJob.Priority.MID_HIGH);
    }

    private SendMessageJob(String messageId) {
        this();
        this.messageId = messageId;
    }

    private SendMessageJob(Message nonPersistentMessage) {
        this();
        this.nonPersistentMessage = nonPersistentMessage;
    }

    @Override
    boolean canBackOff() {
        return false;
    }

    @Override
    void runWithSync(SyncInterface syncInterface) throws RemoteException, ConversationNotReadyException, ParcelableException {
        if (nonPersistentMessage != null) {
            syncInterface.sendMessage(nonPersistentMessage);
        } else {
            if (connectionId != messageController.getConnectionId()) {
                Ln.d("send message job was queued with another connection id. to preserve order, dropping message.");
                return;
            }

            // A missing record, or one whose status is no longer NEW, is skipped, so running the
            // job twice for one id sends the message once.
            Message message = messageModel.load(messageId);
            if (message != null && message.getRecordStatus() == RecordStatus.NEW) {
                PathPayload payload = message.getPayload();
                Date timestamp = syncInterface.sendMessage(message);
                if (timestamp != null) {
                    message.setTimestamp(timestamp);
                }

                if (payload instanceof PayloadWithFile) {
                    message.setRecordStatus(RecordStatus.PENDING);
                } else {
                    message.setRecordStatus(RecordStatus.SYNC);
                }
                messageModel.update(message);
                eventBus.post(new UpdatedMessageEvent(message));
                // Queued only after the record is saved as PENDING, so the media upload follows a
                // message the store already marks as waiting for its file.
                if (payload instanceof PayloadWithFile) {
                    NormalJobManager.getInstance().addJob(new PostMediaMessagePayloadJob(message));
                }
            }
        }
    }

    public static SendMessageJob forMessageId(String id) {
        return new SendMessageJob(id);
    }

    public static SendMessageJob forMessage(Message message) {
        return new SendMessageJob(message);
    }
}
