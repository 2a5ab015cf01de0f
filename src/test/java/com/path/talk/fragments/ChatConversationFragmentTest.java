package com.path.talk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.talk.activities.ChatFragmentActivity;
import com.path.talk.activities.ChatListActivity;
import com.path.talk.activities.ChatListActivityTest;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * A conversation opened from the chat list sends a typed text through the app's send path (SendMessageJob, the
 * bound RemoteXmppService, XmppMessenger's publish) to the conversation's node at the chat stand-in, and shows it; a
 * blank text is not sent. The link a chat push names the conversation by opens it too.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatConversationFragmentTest {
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
    public void textReachesTheNodeAndABlankOneIsNotSent() throws Exception {
        ChatConversationFragment conversation = openConversation();

        conversation.inputText.setText("   ");
        ShadowLooper.idleMainLooper();
        assertFalse(conversation.sendTextButton.isShown()); // a blank text has no send button
        conversation.inputText.setText("Hello Bob");
        ShadowLooper.idleMainLooper();
        Views.tap(conversation.sendTextButton);
        StandIn.waitFor(() -> !chat.getItems(node).isEmpty());
        assertEquals(1, chat.getItems(node).size());
        assertTrue(chat.getItems(node).get(0), chat.getItems(node).get(0).contains("Hello Bob"));
        StandIn.waitFor(() -> Views.hasText(conversation.getView(), "Hello Bob"));

        // the link a chat push names the conversation by (path://messages/{node}) opens it too
        Activity link = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://messages/" + node))).setup().get();
        ChatFragmentActivity screen = Robolectric.buildActivity(ChatFragmentActivity.class, next(link)).setup().get();
        StandIn.waitFor(() -> Views.hasText(screen.getWindow().getDecorView(), "Hello Bob"));
    }

    /** Opens the chat list's only conversation through its link, as a tap on the row does. */
    public static ChatConversationFragment openConversation() throws Exception {
        return (ChatConversationFragment) openConversationScreen().get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_activity_container);
    }

    /** The screen that {@link #openConversation} opens, for a test that leaves it and comes back. */
    static ActivityController<ChatFragmentActivity> openConversationScreen() throws Exception {
        ChatListActivity chats = ChatListActivityTest.openChatList();
        ListView list = chats.findViewById(R.id.list_view);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity link = Robolectric.buildActivity(KirbyEntryPointActivity.class, next(chats)).setup().get();
        return Robolectric.buildActivity(ChatFragmentActivity.class, next(link)).setup();
    }

    private static Intent next(Activity activity) throws Exception {
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
