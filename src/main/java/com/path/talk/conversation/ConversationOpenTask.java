package com.path.talk.conversation;

import android.app.Activity;

import com.path.activities.KirbyEntryPointActivity;
import com.path.base.tasks.BackgroundTask;
import com.path.common.util.guava.Lists;
import com.path.internaluri.providers.talk.ConversationUri;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Messageable;
import com.path.talk.controllers.message.MessageController;

import java.util.List;

/**
 * Finds or creates the conversation with the given people (about a product, when one is given)
 * off the main thread, then opens it.
 */
public class ConversationOpenTask extends BackgroundTask<Conversation> {
    private final List<String> jabberIds;
    private final String productId;

    public ConversationOpenTask(Activity activity, List<String> jabberIds) {
        this(activity, jabberIds, null);
    }

    public ConversationOpenTask(Activity activity, List<String> jabberIds, String productId) {
        super(activity);
        this.jabberIds = jabberIds;
        this.productId = productId;
    }

    @Override
    public Conversation call() {
        // copied: the controller adds the own jabber id to the list it gets
        return MessageController.getInstance().getOrCreateConversation(Lists.newArrayList(jabberIds), productId);
    }

    @Override
    public void onResult(Conversation conversation) {
        super.onResult(conversation);
        Activity activity = getActivity();
        if (activity != null && conversation != null) {
            String uri = new ConversationUri(conversation.id, Messageable.Type.USER).toString();
            activity.startActivity(KirbyEntryPointActivity.createViewIntent(activity, uri, KirbyEntryPointActivity.UriType.LOCAL, null));
        }
    }
}
