package com.path.talk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.internaluri.providers.talk.HomeUri;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.talk.fragments.ConversationListFragment;
import com.path.talk.selectpeople.ConversationListAdapter;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The conversation list (talk HomeUri) logs the user in to the chat stand-in through LoginJob and the bound
 * RemoteXmppService (messaging id and API token, as the app signs in) and lists the conversation the server holds,
 * labelled with its other participant alone, not with the user's other friends.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {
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
        chat.addConversation("node-ann-bob", "u" + ann, "u" + bob);
        api.addFriends(ann, bob);
        api.addFriends(ann, api.addUser("cy@example.com", "secret3", "Cy", "Fox"));
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        chat.stop();
        api.stop();
    }

    @Test
    public void conversationListShowsAConversation() throws Exception {
        ChatListActivity activity = openChatList();
        ConversationListFragment fragment = (ConversationListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ConversationListFragment.class.getName());
        assertNotNull(fragment);
        ListView list = fragment.getView().findViewById(R.id.list_view);
        StandIn.waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue(chat.isOnline("u" + ann));
        assertEquals(1, list.getAdapter().getCount());
        StandIn.waitFor(() -> Views.hasText(list.getAdapter().getView(0, null, list), "Bob Ray"));
        assertFalse(Views.hasText(list.getAdapter().getView(0, null, list), "Cy Fox")); // a friend not in it
        assertTrue(((ConversationListAdapter) list.getAdapter()).getConversation(0).getJabberIds().contains("u" + bob));
    }

    /** Opens the chat list (talk HomeUri), as the app's navigation does. */
    public static ChatListActivity openChatList() {
        return Robolectric.buildActivity(ChatListActivity.class, BaseActivity.createIntent(
                RuntimeEnvironment.getApplication(), ChatListActivity.class, ConversationListFragment.class, new HomeUri(), null))
                .setup().get();
    }
}
