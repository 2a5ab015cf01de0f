package com.path.talk.controllers.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.TextPayload;
import com.path.messagebase.pojo.PathMessage;
import com.path.messaging.extensions.PathMessageExtension;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.talk.activities.ChatListActivity;
import com.path.talk.activities.ChatListActivityTest;
import com.path.talk.fragments.ChatConversationFragmentTest;
import com.path.testing.StandIn;
import com.path.testing.Views;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Receive side: a text Ann publishes to the conversation's node reaches Bob's app through the pubsub event
 * (XmppMessenger's listener, RemoteXmppService, MessageController2, the message store), and Bob's chat list shows the
 * conversation unread with the text; opened, the message shows the time it was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageController2Test {
    private ApiServer api;
    private XmppServer chat;
    private String ann;
    private String bob;
    private String node;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        ann = api.addUser("ann@example.com", "secret1", "Ann", "Lee");
        bob = StandIn.logIn(api, "bob@example.com", "secret2", "Bob", "Ray");
        node = StandIn.addConversation(chat, ann, bob);
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        chat.stop();
        api.stop();
    }

    @Test
    public void textFromAnnShowsUnreadInBobsList() throws Exception {
        ChatListActivity activity = ChatListActivityTest.openChatList();
        ListView list = activity.findViewById(R.id.list_view);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1 && chat.isOnline("u" + bob));

        Date sent = publish(chat, node, ann, new TextPayload("Hello Bob"));

        StandIn.waitFor(() -> Views.hasText(list.getAdapter().getView(0, null, list), "Hello Bob"));
        TextView unread = list.getAdapter().getView(0, null, list).findViewById(R.id.unread_messages);
        StandIn.waitFor(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("N", unread.getText().toString()); // no server count: the unread last message's marker
        assertEquals(1, list.getAdapter().getCount());

        // opened, the received message's status line gives the time it was sent
        View conversation = ChatConversationFragmentTest.openConversation().getView();
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(sent);
        StandIn.waitFor(() -> conversation.findViewById(R.id.chat_msg_bubble_status) != null);
        TextView status = conversation.findViewById(R.id.chat_msg_bubble_status);
        assertTrue(status.getText().toString(), status.getText().toString().contains(time));
    }

    /** Publishes the payload to the node as the user's XmppMessenger builds it (MessageController2.sendPayloadMessage, sendPacketToNodeSync). */
    public static Date publish(XmppServer chat, String node, String userId, PathPayload payload) throws Exception {
        Date sent = new Date();
        MetadataPayload metadata = new MetadataPayload();
        metadata.setTimestampFromDate(sent);
        List<PathPayload> payloads = new ArrayList<>();
        payloads.add(payload);
        PathMessageExtension message = new PathMessageExtension(new PathMessage(UUID.randomUUID().toString(),
                payload.getExtensionType(), metadata, payloads));
        message.setFrom("u" + userId + "@" + XmppServer.DOMAIN + "/android");
        chat.publish(node, "u" + userId, message.toXML());
        return sent;
    }
}
