/*
 * Calls the API's setConversationMuted with the conversation and the isEntry flag, first asking
 * the controller for an immediate connection check when shouldCheckLoggedIn is set. Whatever the
 * outcome, it then zeroes the conversation's unread count, saves the conversation and posts a
 * LAST_MESSAGE_CHANGED event. A ConversationNotReadyException re-enqueues a new job when canRetry
 * is set.
 */
package com.path.talk.jobs.messaging;

import android.os.RemoteException;

import com.path.common.util.bugs.ErrorReporting;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.server.path.model2.Conversation;
import com.path.talk.cache.ConversationModel;
import com.path.talk.controllers.message.ConversationNotReadyException;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.controllers.message.MessageControllerApi;
import com.path.events.messaging.UpdatedConversationEvent;
import com.path.events.messaging.UpdatedConversationEvent.UpdateType;

import de.greenrobot.event.EventBus;

public class SendNodeEntryPingJob extends ChatJob {
    private final Conversation conversation;
    private final boolean shouldCheckLoggedIn;
    private final boolean canRetry;
    private final boolean isEntry;

    public SendNodeEntryPingJob(Conversation conversation, boolean shouldCheckLoggedIn, boolean isEntry) {
        // Public jobs always start with canRetry true. The second parameter of the private
        // constructor is canRetry, not shouldCheckLoggedIn.
        this(conversation,  true, shouldCheckLoggedIn, isEntry);
    }

    private SendNodeEntryPingJob(Conversation conversation, boolean canRetry, boolean shouldCheckLoggedIn, boolean isEntry) {
        super(Priority.MID);
        this.conversation = conversation;
        this.canRetry = canRetry;
        this.shouldCheckLoggedIn = shouldCheckLoggedIn;
        this.isEntry = isEntry;
    }

    @Override
    void execute(MessageControllerApi api) throws RemoteException, ParcelableException {
        // The connection check is skipped while the controller is in backoff.
        if ((shouldCheckLoggedIn) && (!MessageController.getInstance().isInBackoff())) {
            MessageController.getInstance().scheduleCheckConnectionNow();
        }

        try {
            api.setConversationMuted(conversation, isEntry);
        } catch (ConversationNotReadyException e) {
            if (canRetry) {
                // Built through the public constructor, so false lands in shouldCheckLoggedIn, the
                // new job gets canRetry true, and isEntry is kept.
                MessageController.getInstance().enqueueJob(new SendNodeEntryPingJob(conversation, false, isEntry));
            }
        }
        finally {
            // Runs on success, on ConversationNotReadyException, and when a RemoteException or
            // ParcelableException propagates.
            conversation.unreadCount = 0;
            ConversationModel.getInstance().saveConversation(conversation);
            EventBus.getDefault().post(new UpdatedConversationEvent(UpdateType.LAST_MESSAGE_CHANGED, conversation.id));
        }
    }

    @Override
    void onRejected() {
        ErrorReporting.report("Couldn't send node entry ping");
    }

    @Override
    boolean shouldBackOff() {
        return false;
    }
}
