package com.path.talk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.path.activities.feed.CoverPhotoTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** I2: a photo picked through the conversation's chooser (camera item, the gallery picker) reaches the node as a photo payload. */
@RunWith(RobolectricTestRunner.class)
public class ChatPhotoMessageTest {
    private ApiServer api;
    private XmppServer chat;
    private String node;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        String bob = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        node = StandIn.addConversation(chat, bob, ann);
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        chat.stop();
        api.stop();
    }

    @Test
    public void pickedPhotoReachesTheNode() throws Exception {
        ChatConversationFragment conversation = ChatConversationFragmentTest.openConversation();
        Intent picker = choose(conversation, 0);
        Uri photo = Uri.fromFile(CoverPhotoTest.picture("chat.jpg"));
        shadowOf(conversation.getActivity()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));

        StandIn.waitFor(() -> !chat.getItems(node).isEmpty());
        assertEquals(1, chat.getItems(node).size());
        assertTrue(chat.getItems(node).get(0), chat.getItems(node).get(0).contains("<photo"));
    }

    /** Taps the conversation chooser's item (0 camera, 1 place, 2 media ...) and returns the intent it starts for a result. */
    static Intent choose(ChatConversationFragment conversation, int item) {
        conversation.chooser.getChooserLayout().getChildAt(item).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the chooser's selection animation
        return shadowOf(conversation.getActivity()).getNextStartedActivityForResult().intent;
    }
}
