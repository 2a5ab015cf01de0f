package com.path.talk.jobs.messaging;

import android.widget.ListView;

import com.path.R;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.messagebase.payloads.TextPayload;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.talk.activities.ChatListActivity;
import com.path.talk.activities.ChatListActivityTest;
import com.path.talk.controllers.message.MessageController2Test;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Receive side: two texts that wait at the node are handled in one batch, and the later one is the conversation's last. */
@RunWith(RobolectricTestRunner.class)
public class HandleIncomingMessageJobTest {
    private ApiServer api;
    private XmppServer chat;

    @After
    public void stop() {
        chat.stop();
        api.stop();
    }

    @Test
    public void theLaterOfTwoWaitingTextsShowsInBobsList() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        String ann = api.addUser("ann@example.com", "secret1", "Ann", "Lee");
        String bob = StandIn.logIn(api, "bob@example.com", "secret2", "Bob", "Ray");
        String node = StandIn.addConversation(chat, ann, bob);
        PerfAnalyzer.markAppInitialized();
        MessageController2Test.publish(chat, node, ann, new TextPayload("Are you there"));
        Thread.sleep(5);
        MessageController2Test.publish(chat, node, ann, new TextPayload("See you at noon"));

        ChatListActivity activity = ChatListActivityTest.openChatList();
        ListView list = activity.findViewById(R.id.list_view);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1
                && Views.hasText(list.getAdapter().getView(0, null, list), "See you at noon"));
    }
}
