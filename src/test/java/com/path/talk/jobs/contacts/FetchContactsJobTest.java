package com.path.talk.jobs.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.talk.activities.ChatListActivity;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * path://app/select_chatroom opens the people picker over the chat list; the messaging contacts fetched for it
 * (messaging/contacts) fill it, and a contact hidden at the server is left out.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchContactsJobTest {
    private ApiServer api;
    private XmppServer chat;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        String bob = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        String carl = api.addUser("carl@example.com", "secret3", "Carl", "Moss");
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        api.addFriends(ann, bob);
        api.addFriends(ann, carl);
        PathApiClient.getInstance().hideContacts(Collections.singletonList(carl));
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        chat.stop();
        api.stop();
    }

    @Test
    public void contactsFillThePickerWithoutTheHiddenOne() throws Exception {
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://app/select_chatroom"))).setup().get();
        StandIn.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        ChatListActivity chats = Robolectric.buildActivity(ChatListActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> chats.getSupportFragmentManager().findFragmentByTag("SELECT_PEOPLE") != null);
        Fragment picker = chats.getSupportFragmentManager().findFragmentByTag("SELECT_PEOPLE");
        ListView list = picker.getView().findViewById(R.id.list_view);
        StandIn.waitFor(() -> list.getCount() > 0 && Views.hasText(list.getAdapter().getView(0, null, list), "Bob Ray"));
        assertEquals(1, list.getCount());
        assertFalse(Views.hasText(list.getAdapter().getView(0, null, list), "Carl"));
    }
}
