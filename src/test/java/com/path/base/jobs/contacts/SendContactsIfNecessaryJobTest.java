package com.path.base.jobs.contacts;

import static org.junit.Assert.assertTrue;

import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.User;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.talk.activities.ChatListActivityTest;
import com.path.testing.Phone;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Ann, who let her contacts be sent, opens the chat list; her contacts go to the stand-in hashed, and Carl, whose
 * e-mail is in them, and Dora, whose verified phone is in them, come back from address_book/search as matches. */
@RunWith(RobolectricTestRunner.class)
public class SendContactsIfNecessaryJobTest {
    private ApiServer api;
    private XmppServer chat;
    private String carlId;
    private String doraId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        carlId = api.addUser("carl@example.com", "secret3", "Carl", "Moe");
        doraId = api.addUser("dora@example.com", "secret4", "Dora", "Fox");
        api.setPhone(doraId, "+14155550123");
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        Phone.addContact("1", "Carl", "Moe", "carl@example.com");
        Phone.addContact("2", "Dora", "Fox", "+1 415-555-0123");
        UserSession.getInstance().setOptedInToSendContacts(true);
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        chat.stop();
        api.stop();
    }

    @Test
    public void sentContactsAreMatched() throws Exception {
        ChatListActivityTest.openChatList();
        StandIn.waitFor(() -> {
            Set<String> matched = new HashSet<>();
            for (User user : PathApiClient.getInstance().searchAddressBook().matched) {
                matched.add(user.getId());
            }
            return matched.containsAll(Arrays.asList(carlId, doraId));
        });
    }

    @Test
    public void matchedContactsAreNotLeftToInvite() throws Exception {
        ChatListActivityTest.openChatList();
        StandIn.waitFor(() -> PathApiClient.getInstance().searchAddressBook().matched.size() == 2);
        assertTrue(PathApiClient.getInstance().searchAddressBook().notMatched.isEmpty());
    }
}
