/*
 * Sends one stored chat message through the message controller API and records the outcome in
 * MessageCache. The job remembers the controller's clear epoch when it is built, and drops itself
 * if the epoch has changed by run time; it sends only messages that are still NEW. After sending
 * it stores the server timestamp, sets the status, saves the message and posts an
 * UpdatedMessageEvent. Messages with file payloads are left PENDING and handed to
 * PostMediaMessagePayloadJob for the upload.
 */
package com.path.talk.jobs.messaging;

import android.os.RemoteException;

import com.path.common.util.Logger;
import com.path.jobs.NormalJobManager;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.PayloadWithFile;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.RecordStatus;
import com.path.talk.cache.MessageCache;
import com.path.talk.controllers.message.ConversationNotReadyException;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.controllers.message.MessageControllerApi;
import com.path.events.messaging.UpdatedMessageEvent;

import java.util.Date;

import de.greenrobot.event.EventBus;

public class SendMessageJob extends ChatJob {
    /**
     * Clear epoch at construction time. execute compares it with the current epoch to drop jobs
     * that were queued before the epoch changed.
     */
    long connectionId;
    String messageId;
    PathPayload[] otherPayloads;

    /**
     * When set, execute sends this message directly and skips the cache, the status and the event,
     * and onRejected does nothing.
     */
    Message nonPersistentMessage;

    private SendMessageJob(Priority priority) {
        super(priority);
        connectionId = MessageController.getInstance().getClearEpoch();
    }

    private SendMessageJob(String messageId, Priority priority, PathPayload... otherPayloads) {
        this(priority);
        this.messageId = messageId;
        this.otherPayloads = otherPayloads;
    }

    public static SendMessageJob createMid(String messageId, PathPayload... otherPayloads) {
        return new SendMessageJob(messageId, Priority.MID, otherPayloads);
    }

    /**
     * Same as createMid except for the higher MID_HIGH priority.
     */
    public static SendMessageJob createMidHigh(String messageId, PathPayload... otherPayloads) {
        return new SendMessageJob(messageId, Priority.MID_HIGH, otherPayloads);
    }

    @Override
    void execute(MessageControllerApi api) throws RemoteException, ParcelableException, ConversationNotReadyException {
        if(nonPersistentMessage != null) {
            api.sendPayloadMessage(nonPersistentMessage, otherPayloads);
            return;
        }

        if(connectionId != MessageController.getInstance().getClearEpoch()) {
            Logger.debug("send message job was queued with another connection id. to preserve order, dropping message.");
            return;
        }
        Message message = MessageCache.getInstance().findById(messageId);
        if(message == null) return;
        // Only NEW messages are sent, so a second job for the same message that runs after the
        // first has saved a new status sends nothing.
        if (message.recordStatus != RecordStatus.NEW) return;

        PathPayload payload = message.payload;
        Date messageTimestamp = api.sendPayloadMessage(message, otherPayloads);
        // A null timestamp leaves the message's local timestamp unchanged.
        if (messageTimestamp != null)
            message.setTimestamp(messageTimestamp);

        if (payload instanceof PayloadWithFile) {
            message.setRecordStatus(RecordStatus.PENDING);
        } else {
            message.setRecordStatus(RecordStatus.SYNC);
        }

        MessageCache.getInstance().save(message);
        EventBus.getDefault().post(new UpdatedMessageEvent(message));
        // Queued after the save, so the upload job, which reloads the message by id, finds it
        // PENDING with its new timestamp.
        if (payload instanceof PayloadWithFile) {
            NormalJobManager.getInstance().addJob(new PostMediaMessagePayloadJob(message));
        }
    }

    @Override
    void onRejected() {
        if (nonPersistentMessage != null)
            return;

        Message message = MessageCache.getInstance().findById(messageId);
        if (message == null)
            return;

        // A rejected job marks its message CANCELLED, so it is no longer NEW and later send jobs
        // skip it.
        message.setRecordStatus(RecordStatus.CANCELLED);
        MessageCache.getInstance().save(message);
        EventBus.getDefault().post(new UpdatedMessageEvent(message));
    }

    @Override
    boolean shouldBackOff() {
        return false;
    }
}
