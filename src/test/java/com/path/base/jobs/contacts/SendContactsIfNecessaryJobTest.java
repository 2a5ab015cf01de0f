package com.path.base.jobs.contacts;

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

/** F11: Ann, who let her contacts be sent, opens the chat list; her contacts go to the stand-in hashed, and Carl, whose
 * e-mail is in them, comes back from address_book/search as a match. */
@RunWith(RobolectricTestRunner.class)
public class SendContactsIfNecessaryJobTest {
    private ApiServer api;
    private XmppServer chat;
    private String carlId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        carlId = api.addUser("carl@example.com", "secret3", "Carl", "Moe");
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        Phone.addContact("1", "Carl", "Moe", "carl@example.com");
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
            for (User user : PathApiClient.getInstance().searchAddressBook().matched) {
                if (carlId.equals(user.getId())) {
                    return true;
                }
            }
            return false;
        });
    }
}
