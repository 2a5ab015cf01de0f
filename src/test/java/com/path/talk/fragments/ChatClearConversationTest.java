package com.path.talk.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.path.R;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.RecordStatus;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.talk.activities.ChatListActivityTest;
import com.path.talk.cache.MessageCache;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Clearing a conversation from its row in the chat list (clear, then yes) removes all its messages, the last too. */
@RunWith(RobolectricTestRunner.class)
public class ChatClearConversationTest {
    private ApiServer api;
    private XmppServer chat;

    @After
    public void stop() {
        chat.stop();
        api.stop();
    }

    @Test
    public void clearedConversationKeepsNoMessage() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        String bob = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        String node = StandIn.addConversation(chat, bob, ann);
        PerfAnalyzer.markAppInitialized();
        ChatConversationFragment conversation = ChatConversationFragmentTest.openConversation();
        long id = conversation.getConversationId();
        for (String text : new String[] {"Hello Bob", "Are you there?"}) {
            conversation.inputText.setText(text);
            ShadowLooper.idleMainLooper();
            Views.tap(conversation.sendTextButton);
        }
        StandIn.waitFor(() -> chat.getItems(node).size() == 2);
        StandIn.waitFor(() -> MessageCache.getInstance().getRecentMessages(id, 10).stream()
                .filter(message -> message.recordStatus == RecordStatus.SYNC).count() == 2);

        ListView list = ChatListActivityTest.openChatList().findViewById(R.id.list_view);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // mute, clear
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> MessageCache.getInstance().getRecentMessages(id, 10).isEmpty());
    }
}
