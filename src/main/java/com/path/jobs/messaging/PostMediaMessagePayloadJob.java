/*
 * Uploads a message's media payload through the web service client, then marks the message SYNC,
 * saves it and posts an UpdatedMessageEvent. The job is persisted, keeps only the message id, and
 * reloads the message each time it runs.
 */
package com.path.jobs.messaging;

import com.google.inject.Inject;
import com.path.events.messaging.UpdatedMessageEvent;
import com.path.jobs.BaseJob;
import com.path.model.MessageModel;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.RecordStatus;

public class PostMediaMessagePayloadJob extends BaseJob {
    @Inject
    transient MessageModel messageModel;

    String messageId;
    private boolean sent = false;


    public PostMediaMessagePayloadJob(Message message) {
        messageId = message.getId();
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Exception {
        Message message = (Message) messageModel.findById(messageId);
        webServiceClient.uploadPayload(message);
        message.setRecordStatus(RecordStatus.SYNC);
        messageModel.saveMessage(message);
        sent = true;
        eventBus.post(new UpdatedMessageEvent(message));
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        // sent is set only after the save. A throw before that point allows a retry, while a throw
        // from the event post does not.
        return !sent;
    }

}
