package com.path.talk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.path.R;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.HmacSha1Util;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.talk.activities.ChatListActivity;
import com.path.talk.activities.ChatListActivityTest;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The empty chat list's button opens the people picker; a friend picked there and "talk" open a new
 * conversation with him, whose node the app creates at the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPeopleFragmentTest {
    private ApiServer api;
    private XmppServer chat;
    private String ann;
    private String bob;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        bob = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        api.addFriends(ann, bob);
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        chat.stop();
        api.stop();
    }

    @Test
    public void pickedFriendGetsANewConversation() throws Exception {
        ChatListActivity chats = ChatListActivityTest.openChatList();
        SelectPeopleFragment picker = openPicker(chats);
        ListView list = picker.listView;
        StandIn.waitFor(() -> list.getCount() == 1 && Views.hasText(list.getAdapter().getView(0, null, list), "Bob Ray"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(chats.getString(R.string.button_talk), picker.doneButton.getText().toString());
        Views.tap(picker.doneButton);

        StandIn.waitFor(() -> shadowOf(chats).peekNextStartedActivity() != null);
        Intent next = shadowOf(chats).getNextStartedActivity();
        assertTrue(String.valueOf(next), String.valueOf(next.getData()).contains("conversation"));
        String node = HmacSha1Util.hexEncodeUtf8("u" + bob + ":u" + ann).toUpperCase(); // the app's node id: its sorted participants
        StandIn.waitFor(() -> chat.getParticipants(node) != null);
        assertEquals(new HashSet<>(Arrays.asList("u" + ann, "u" + bob)), new HashSet<>(chat.getParticipants(node)));
    }

    /** The people picker that the empty chat list's button opens. */
    static SelectPeopleFragment openPicker(ChatListActivity chats) throws Exception {
        StandIn.waitFor(() -> chats.findViewById(R.id.chat_empty_button) != null);
        Views.tap(chats.findViewById(R.id.chat_empty_button));
        StandIn.waitFor(() -> chats.getSupportFragmentManager().findFragmentByTag("SELECT_PEOPLE") != null);
        return (SelectPeopleFragment) chats.getSupportFragmentManager().findFragmentByTag("SELECT_PEOPLE");
    }
}
