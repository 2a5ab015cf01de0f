package com.path.talk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.HmacSha1Util;
import com.path.model.UserModel;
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
 * A phone number typed in the people picker that nobody verified gets the invite card, whose button hands an
 * invite to the SMS app; one that a user verified is found (FindAndAddContactsJob), kept as a messaging contact, and
 * gets a conversation with him.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPeopleByNumberTest {
    private ApiServer api;
    private XmppServer chat;
    private String ann;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        chat.stop();
        api.stop();
    }

    @Test
    public void typedNumberIsFoundOrInvited() throws Exception {
        String carl = api.addUser("carl@example.com", "secret3", "Carl", "Moss");
        api.setPhone(carl, "+15550001111");
        ChatListActivity chats = ChatListActivityTest.openChatList();
        SelectPeopleFragment picker = SelectPeopleFragmentTest.openPicker(chats);
        picker.searchBox.append("+15550002222,");
        Views.tap(picker.doneButton);
        StandIn.waitFor(() -> chats.getSupportFragmentManager().findFragmentByTag("INVITE_CONTACT") != null);
        InviteContactCard card = (InviteContactCard) chats.getSupportFragmentManager().findFragmentByTag("INVITE_CONTACT");
        assertTrue(card.inviteContactText.getText().toString().contains("+15550002222"));
        Views.tap(card.getSecondaryButton());
        Intent sms = shadowOf(chats).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15550002222", sms.getDataString());

        picker = SelectPeopleFragmentTest.openPicker(chats);
        picker.searchBox.append("+15550001111,");
        Views.tap(picker.doneButton);
        String node = HmacSha1Util.hexEncodeUtf8("u" + ann + ":u" + carl).toUpperCase();
        StandIn.waitFor(() -> chat.getParticipants(node) != null);
        assertEquals(new HashSet<>(Arrays.asList("u" + ann, "u" + carl)), new HashSet<>(chat.getParticipants(node)));
        assertTrue(UserModel.getInstance().getCached(carl).isContact());
    }
}
