/*
 * Pushes pending conversation settings changes, such as mute or hidden flags, to the server. With
 * a conversation id it handles only that conversation; without one it handles every conversation
 * the model reports as changed. For each conversation it builds the map of changed settings, saves
 * it through the message controller, applies it locally, persists the conversation and posts a
 * SETTINGS_CHANGED event. If the server rejects the change with a 400 error, the conversation is
 * marked CANCELLED, persisted, and a SYNC_WITH_SERVER event is posted instead.
 */
package com.path.talk.jobs.messaging;

import com.path.common.util.Logger;
import com.path.messagebase.exceptions.Xmpp400Exception;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.RecordStatus;
import com.path.talk.cache.ConversationModel;
import com.path.talk.controllers.message.MessageControllerApi;
import com.path.events.messaging.UpdatedConversationEvent;
import com.path.events.messaging.UpdatedConversationEvent.UpdateType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HandleConversationSettingsChangesJob extends ChatJob {
    /**
     * A null value selects all conversations with updated mute or hidden settings.
     */
    Long convId;

    public HandleConversationSettingsChangesJob(Long convId) {
        super(Priority.HIGH);
        this.convId = convId;
    }

    /**
     * Leaves convId null, so a run processes every pending updated conversation.
     */
    public HandleConversationSettingsChangesJob() {
        super(Priority.HIGH);
    }

    @Override
    void execute(MessageControllerApi messageController) {
        List<Conversation> listOfMutedOrUnmutedConv = null;
        if (convId != null) {
            listOfMutedOrUnmutedConv = new ArrayList<Conversation>(1);
            listOfMutedOrUnmutedConv.add(ConversationModel.getInstance().getById(convId));
        } else {
            listOfMutedOrUnmutedConv =
                    ConversationModel.getInstance().getUpdatedMuteOrHidden();
        }
        for (Conversation conversation : listOfMutedOrUnmutedConv) {
            try {
                Map<String, String> map =
                        conversation.createUpdatedSettingsMap();
                // An empty map means nothing is pending, so the server call is skipped.
                if (map.keySet().size() < 1) {
                    Logger.error("we received a conversation mute update but it is null :/");
                    continue;
                }
                try {
                    messageController.saveSettings(conversation.nodeId, map);
                    // Pending keys are cleared only after the server accepted the save, so any
                    // other exception from saveSettings leaves them pending.
                    conversation.clearUpdatedSettings(map.keySet());
                    conversation.setSettingsFromMap(map);
                    ConversationModel.getInstance().saveConversation(conversation);
                    EventBus.getDefault().post(new UpdatedConversationEvent(
                            UpdateType.SETTINGS_CHANGED, conversation.id
                    ));
                } catch (Xmpp400Exception e) {
                    // server rejected the change: cancel it locally and resync with the server
                    conversation.recordStatus = RecordStatus.CANCELLED;
                    ConversationModel.getInstance().saveConversation(conversation);
                    EventBus.getDefault().post(new UpdatedConversationEvent(
                            UpdateType.SYNC_WITH_SERVER, conversation.id
                    ));
                }

                Logger.info("successfully changed settings for conversation");
            } catch (Throwable t) {
                // Catching Throwable stops one failing conversation, including a null returned by
                // getById, from aborting the rest of the loop.
                Logger.warn(t, "error while updating conversation's mute status. skipping");
            }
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
