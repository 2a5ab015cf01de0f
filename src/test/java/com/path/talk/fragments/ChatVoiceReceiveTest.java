package com.path.talk.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.path.R;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.messagebase.payloads.AudioPayload;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.talk.controllers.message.MessageController2Test;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Receive side: Bob's voice message (his audio payload, then the server's update with the URL of his uploaded
 * recording) shows in Ann's conversation as a bubble with its length; a tap on it streams that URL through the app's
 * audio player.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceReceiveTest {
    private ApiServer api;
    private XmppServer chat;
    private String bob;
    private String ann;
    private String node;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        bob = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        node = StandIn.addConversation(chat, bob, ann);
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        chat.stop();
        api.stop();
    }

    @Test
    public void voiceFromBobShowsItsLengthAndPlaysItsUrl() throws Exception {
        ChatConversationFragment conversation = ChatConversationFragmentTest.openConversation();
        StandIn.waitFor(() -> chat.isOnline("u" + ann));

        // Bob's recording as his XmppMessenger publishes it (the audio with its length), then his upload job's upload
        AudioPayload audio = new AudioPayload();
        audio.setDuration(7.5f);
        MessageController2Test.publish(chat, node, bob, audio);
        String itemId = chat.getItems(node).get(0).replaceAll("(?s)^<item[^>]* id=\"([^\"]+)\".*", "$1");
        String url = upload(itemId, "Bob's take".getBytes(StandardCharsets.UTF_8));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(7500, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);

        View[] bubble = new View[1];
        StandIn.waitFor(() -> (bubble[0] = conversation.listView.findViewById(R.id.chat_msg_bubble)) != null
                && Views.hasText(bubble[0], "00:07") // its length
                && conversation.listView.findViewById(R.id.chat_msg_bubble_voice_loading_overlay).getVisibility() != View.VISIBLE);
        bubble[0].performClick();
        StandIn.waitFor(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(url), player[0].getDataSource());
    }

    /** Bob's phone posts the recording of his message (message/media/add, as PathApiClient.uploadMessageMedia does); returns the URL. */
    private String upload(String itemId, byte[] recording) throws Exception {
        HttpURLConnection login = (HttpURLConnection) new URL(api.getBaseUrl() + "/3/user/authenticate?login=bob@example.com&password=secret2").openConnection();
        login.setRequestMethod("POST");
        String token = new ObjectMapper().readTree(login.getInputStream()).get("oauth_token").asText();
        HttpURLConnection post = (HttpURLConnection) new URL(api.getBaseUrl() + "/3/message/media/add?oauth_token=" + token
                + "&message_id=" + itemId).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=voice");
        try (OutputStream out = post.getOutputStream()) {
            out.write("--voice\r\nContent-Disposition: form-data; name=\"audio\"; filename=\"voice.m4a\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.write(recording);
            out.write("\r\n--voice--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        return new ObjectMapper().readTree(post.getInputStream()).get("url").asText();
    }
}
