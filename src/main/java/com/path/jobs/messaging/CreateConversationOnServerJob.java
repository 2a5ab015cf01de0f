/*
 * Creates conversations on the server through the sync interface. It handles either the one stored
 * id or, when no id was given, every conversation the model reports as new. An error on one
 * conversation is logged and swallowed, so it never fails the job.
 */
package com.path.jobs.messaging;

import com.google.inject.Inject;
import com.path.controllers.message.SyncInterface;
import com.path.model.ConversationModel;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.RecordStatus;
import com.path.common.util.guava.Lists;

import java.util.List;

import roboguice.util.Ln;

public class CreateConversationOnServerJob extends ChatJob {
    @Inject
    transient ConversationModel conversationModel;
    Long convId;

    public CreateConversationOnServerJob(Conversation conversation) {
        super(Priority.HIGH);
        this.convId = conversation.getId();
    }

    public CreateConversationOnServerJob(Long convId) {
        super(Priority.HIGH);
        this.convId = convId;
    }

    public CreateConversationOnServerJob() {
        super(Priority.HIGH);
    }

    @Override
    void execute(SyncInterface syncInterface) {
        List<Conversation> newConversations;
        if(convId == null) {
            newConversations = conversationModel.findNewRecords();
        } else {
            newConversations = conversationModel.findByIds(Lists.newArrayList(convId));
        }
        for(Conversation conversation : newConversations) {
            // This uses break, not continue: the first null entry, or the first one past NEW, ends
            // the loop and skips every entry after it. For a single id this stops on a null result
            // or a conversation already synced.
            if(conversation == null || conversation.getRecordStatus() != RecordStatus.NEW) {
                break;
            }
            try {
                syncInterface.createConversationIfMissing(conversation);
            } catch (Throwable e) {
                Ln.e(e, "error while creating conversation :/");
            }
        }
    }

    @Override
    boolean canBackOff() {
        return false;
    }
}
