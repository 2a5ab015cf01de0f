package com.path.talk.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.chooser.ChooserLayout;
import com.path.common.cache.CacheFolders;
import com.path.common.util.HmacSha1Util;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.talk.cache.MessageCache;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In the talk mode that the conversation chooser's voice item turns on, a recording held on the push-to-talk button
 * reaches the node as an audio payload with its length, and its upload ends in an update of that item with the URL that
 * serves the recording; a press shorter than a second sends nothing; the keyboard button that ends talk mode is of a
 * finger's size and looks apart from the hai button it replaces. The chooser's voice and location items, and the input
 * bar's sticker button and the chooser's camera item, look apart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the items drawn as the phone draws them
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceMessageTest {
    private ApiServer api;
    private XmppServer chat;
    private String node;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        String bob = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        node = HmacSha1Util.hexEncodeUtf8("u" + bob + ":u" + ann).toUpperCase(); // the app's node id: its sorted participants
        chat.addConversation(node, "u" + ann, "u" + bob);
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        chat.stop();
        api.stop();
    }

    @Test
    public void heldRecordingReachesTheNodeAndAShortOneIsNotSent() throws Exception {
        ChatConversationFragment conversation = ChatConversationFragmentTest.openConversation();
        int hai = ChatPhotoMessageTest.pixel(conversation.sendImageButton, 0.25f);
        ChooserLayout chooser = ChatPhotoMessageTest.openChooser(conversation);
        assertNotEquals(ChatPhotoMessageTest.pixel(chooser.getChildAt(3), 0.25f), ChatPhotoMessageTest.pixel(chooser.getChildAt(4), 0.25f));
        assertNotEquals(ChatPhotoMessageTest.pixel(conversation.addStickerButton, 0.25f), ChatPhotoMessageTest.pixel(chooser.getChildAt(0), 0.25f));
        Views.tap(chooser.getChildAt(3)); // the voice item
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, conversation.pushToTalkView.getVisibility());
        View keyboard = Views.tappable(conversation.sendImageButton); // talk mode's way out: a finger's size, not the hai button
        float finger = 48 * keyboard.getResources().getDisplayMetrics().density;
        assertTrue(keyboard.getWidth() + "x" + keyboard.getHeight(), keyboard.getWidth() >= finger && keyboard.getHeight() >= finger);
        assertNotEquals(hai, ChatPhotoMessageTest.pixel(keyboard, 0.25f));

        press(conversation.pushToTalkView, MotionEvent.ACTION_DOWN);
        press(conversation.pushToTalkView, MotionEvent.ACTION_UP); // a tap: the take is under a second
        ShadowLooper.idleMainLooper();
        File folder = CacheFolders.getCacheDirectory(RuntimeEnvironment.getApplication());
        List<String> before = Arrays.asList(folder.list());
        press(conversation.pushToTalkView, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper();
        byte[] sound = "the microphone's take".getBytes(StandardCharsets.UTF_8);
        for (File take : folder.listFiles((dir, name) -> !before.contains(name))) {
            Files.write(take.toPath(), sound); // Robolectric's recorder writes nothing: the test plays the microphone
        }
        Thread.sleep(1500); // the recorder times the take by the wall clock
        press(conversation.pushToTalkView, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();

        StandIn.waitFor(() -> !chat.getItems(node).isEmpty());
        String item = chat.getItems(node).get(0);
        Matcher audio = Pattern.compile("<audio duration=\"([0-9.]+)\"").matcher(item); // the held take, in seconds
        assertTrue(item, audio.find() && Float.parseFloat(audio.group(1)) >= 1.5f);

        // the upload job sends the recording; the server publishes an update of the item with the URL that streams it
        StandIn.waitFor(() -> chat.getItems(node).size() == 2);
        String itemId = item.replaceAll("(?s)^<item[^>]* id=\"([^\"]+)\".*", "$1");
        Matcher update = Pattern.compile("<audio [^>]*itemID=\"" + itemId + "\"[^>]*>([^<]+)</audio>").matcher(chat.getItems(node).get(1));
        assertTrue(chat.getItems(node).get(1), update.find());
        String url = update.group(1);
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(sound, IOUtils.toByteArray(served));
        }
        // the sender's own message takes the update: it streams from that URL
        StandIn.waitFor(() -> url.equals(MessageCache.getInstance().findById(itemId).getPayloadAsAudio().getUrl()));
        assertEquals(2, chat.getItems(node).size()); // the tap sent nothing

        Views.tap(conversation.sendImageButton); // talk mode ended with the keyboard button
        Views.tap(conversation.chooser.getPlusButton()); // the plus button that the voice item hid opens the chooser
        assertTrue(conversation.chooser.getChooserLayout().isExpanded());
    }

    private static void press(View button, int action) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }
}
