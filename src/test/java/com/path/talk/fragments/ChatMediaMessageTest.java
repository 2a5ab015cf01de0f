package com.path.talk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.path.R;
import com.path.base.activities.composers.ComposeMusicFragment;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.talk.activities.ChatFragmentActivity;
import com.path.talk.activities.TalkComposeMediaActivity;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A song found in the media picker opened from the conversation's chooser (TalkComposeMediaActivity) reaches
 * the node as a music payload with its title and artist, and its row shows the caption whole; back on the conversation, a
 * second song goes out the same way.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
@RunWith(RobolectricTestRunner.class)
public class ChatMediaMessageTest {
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
    public void pickedSongReachesTheNode() throws Exception {
        ActivityController<ChatFragmentActivity> screen = ChatConversationFragmentTest.openConversationScreen();
        ChatConversationFragment conversation = (ChatConversationFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_activity_container);
        pickSong(screen, conversation);
        StandIn.waitFor(() -> !chat.getItems(node).isEmpty());
        String item = chat.getItems(node).get(0);
        assertTrue(item, item.contains("musicID=\"1001\"") && item.contains("title=\"Morning Light\"") && item.contains("subtitle=\"The Example Band\""));
        // its row shows the song's caption whole, title and band, within the three lines it may take
        StandIn.waitFor(() -> {
            for (int i = 0; i < conversation.listView.getChildCount(); i++) {
                TextView caption = conversation.listView.getChildAt(i).findViewById(R.id.chat_msg_bubble_text);
                if (caption.isShown() && caption.getText().toString().contains("The Example Band")) {
                    return caption.getLineCount() <= caption.getMaxLines();
                }
            }
            return false;
        });

        // back on the conversation its plus button shows again: a second song goes the same way
        pickSong(screen, conversation);
        StandIn.waitFor(() -> chat.getItems(node).size() == 2);
        assertTrue(chat.getItems(node).get(1), chat.getItems(node).get(1).contains("title=\"Morning Light\""));
    }

    /** Finds "morning" in the media picker that the chooser's media item opens over the conversation, and picks it. */
    private static void pickSong(ActivityController<ChatFragmentActivity> screen, ChatConversationFragment conversation) throws Exception {
        Intent picking = ChatPhotoMessageTest.choose(conversation, 2);
        assertEquals(TalkComposeMediaActivity.class.getName(), picking.getComponent().getClassName());
        screen.pause().stop(); // the picker covers the conversation
        Activity media = Robolectric.buildActivity(TalkComposeMediaActivity.class, picking).setup().get();
        ShadowLooper.idleMainLooper();
        ListView songs = null;
        for (Fragment f : ((TalkComposeMediaActivity) media).getSupportFragmentManager().getFragments()) {
            if (f instanceof ComposeMusicFragment) {
                songs = f.getView().findViewById(R.id.list_view);
            }
        }
        ((EditText) media.getWindow().getDecorView().findViewById(R.id.home_friends_search_field)).setText("morning");
        ListView results = songs;
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return results.getAdapter() != null && results.getCount() == 1;
        });
        results.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(media.isFinishing());
        shadowOf(conversation.getActivity()).receiveResult(picking, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
        screen.restart().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
