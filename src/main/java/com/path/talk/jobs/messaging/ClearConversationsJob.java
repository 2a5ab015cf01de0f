package com.path.talk.jobs.messaging;

import android.os.RemoteException;

import com.path.events.messaging.UpdatedConversationEvent;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.server.path.model2.Conversation;
import com.path.talk.cache.ConversationModel;
import com.path.talk.cache.MessageCache;
import com.path.talk.controllers.message.MessageControllerApi;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * Clears each conversation up to its date: the server keeps the date as the node's "cleared"
 * setting, and the local messages up to it are deleted.
 */
public class ClearConversationsJob extends ChatJob {
    private final transient Map<Conversation, Date> convClearDateMap;

    public ClearConversationsJob(Map<Conversation, Date> convClearDateMap) {
        super(Priority.HIGH);
        this.convClearDateMap = convClearDateMap;
    }

    @Override
    void execute(MessageControllerApi api) throws RemoteException, ParcelableException {
        for (Map.Entry<Conversation, Date> entry : convClearDateMap.entrySet()) {
            Conversation conversation = entry.getKey();
            String cleared = MetadataPayload.formatDate(entry.getValue());
            api.saveSettings(conversation.nodeId, Collections.singletonMap("cleared", cleared));
            conversation.setSettingsFromMap(Collections.singletonMap("cleared", cleared));
            ConversationModel.getInstance().saveConversation(conversation);
            MessageCache.getInstance().clearOlderMessages(conversation.id, entry.getValue());
            EventBus.getDefault().post(new UpdatedConversationEvent(UpdatedConversationEvent.UpdateType.CLEARED, conversation.id));
        }
    }

    @Override
    boolean shouldBackOff() {
        return false;
    }

    @Override
    void onRejected() {
    }
}
