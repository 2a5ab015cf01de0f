/*
 * Pushes locally changed conversation settings to the server, either for the given id or, when no
 * id was set, for every conversation with pending updates. For each conversation it builds the map
 * of changed settings, sends it through the sync interface, clears those keys from the pending
 * set, applies the map, saves the conversation and posts a SETTINGS_CHANGED event. A failure on
 * one conversation is logged, and the loop moves on to the next.
 */
package com.path.jobs.messaging;

import com.google.inject.Inject;
import com.path.controllers.message.SyncInterface;
import com.path.events.messaging.UpdatedConversationEvent;
import com.path.events.messaging.UpdatedConversationEvent.UpdateType;
import com.path.model.ConversationModel;
import com.path.server.path.model2.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

public class HandleConversationSettingsChangesJob extends ChatJob {
    @Inject
    ConversationModel conversationModel;
    Long convId;

    public HandleConversationSettingsChangesJob(Long convId) {
        super(Priority.HIGH);
        this.convId = convId;
    }

    public HandleConversationSettingsChangesJob() {
        super(Priority.HIGH);
    }

    @Override
    void execute(SyncInterface syncInterface) {
        List<Conversation> convList;
        if (convId!=null) {
            convList = new ArrayList<Conversation>(1);
            // If this adds null, the call on it below throws inside the try, so the entry is
            // logged and skipped.
            convList.add(conversationModel.findById(convId));
        } else {
            convList = conversationModel.findPendingUpdates();
        }
        
        for(final Conversation c : convList) {
            try {
                final Map<String, String> settingsMap = c.createUpdatedSettingsMap();
                // An empty map means there is nothing to send, so the conversation is skipped
                // without being saved or producing an event.
                if (settingsMap.keySet().size() < 1) {
                    Ln.e("we received a conversation mute update but it is null :/");
                    continue;
                }
                syncInterface.setConversationSettings(c.getNodeId(), settingsMap);
                c.clearUpdatedSettings(settingsMap.keySet());
                c.setSettingsFromMap(settingsMap);
                conversationModel.saveConversation(c);
                eventBus.post(new UpdatedConversationEvent(UpdateType.SETTINGS_CHANGED, c.getId()));
                Ln.d("successfully changed settings for conversation");
            } catch(Throwable t) {
                Ln.e(t, "error while updating conversation's mute status. skipping");
            }
        }
    }

    @Override
    boolean canBackOff() {
        return false;
    }
}
