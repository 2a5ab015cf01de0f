package com.path.talk.fragments;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;

import com.path.base.util.performance.PerfAnalyzer;
import com.path.messagebase.extensions.presence.AmbientType;
import com.path.messagebase.payloads.presence.OnlineAmbientPayload;
import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.messaging.extensions.AmbientPresenceExtension;
import com.path.server.path.model2.AmbientPresence;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.talk.controllers.AmbientPresenceController;
import com.path.testing.StandIn;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Bob's online presence, sent to the chat stand-in as his client's update does, reaches Ann's app through its
 * request for the ambient presences (RequestAllAmbientStatusesJob, XmppMessenger's query, UpdateAmbientPresenceJob),
 * is kept by AmbientPresenceController and shows in the action bar of Ann's conversation with Bob; a later update
 * reaches her as the presence the server sends on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAmbientPresenceTest {
    private ApiServer api;
    private XmppServer chat;
    private String bob;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        bob = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        StandIn.addConversation(chat, bob, ann);
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        chat.stop();
        api.stop();
    }

    @Test
    public void bobsOnlinePresenceShowsInTheConversation() throws Exception {
        // Bob's update as his XmppMessenger builds it (MessageController2.sendAmbientUpdate, sendAmbientPresenceSync)
        AmbientPresencePacket online = new AmbientPresencePacket(new OnlineAmbientPayload(true));
        chat.setAmbient("u" + bob, new AmbientPresenceExtension(online).toXML());

        ChatConversationFragment conversation = ChatConversationFragmentTest.openConversation();
        StandIn.waitFor(() -> AmbientPresenceController.getInstance().findPresence("u" + bob) != null);
        AmbientPresence presence = AmbientPresenceController.getInstance().findPresence("u" + bob);
        assertEquals(AmbientType.ONLINE, presence.type);
        assertEquals(true, presence.getPayloadAsOnline().isOnline());

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS); // the conversation's presence refresh
        StandIn.waitFor(() -> conversation.actionBar.getSubtitleView().getCompoundDrawables()[0] != null); // the online icon
        assertEquals(Typeface.BOLD, conversation.actionBar.getTitleView().getTypeface().getStyle()); // Bob's name

        // a later update reaches the app as the server sends it on: a presence from Bob
        chat.setAmbient("u" + bob, new AmbientPresenceExtension(online).toXML());
        StandIn.waitFor(() -> AmbientPresenceController.getInstance().findPresence("u" + bob).createdAtServerTime
                .after(presence.createdAtServerTime));
    }
}
