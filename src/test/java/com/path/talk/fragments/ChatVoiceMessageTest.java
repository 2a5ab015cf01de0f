package com.path.talk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.HmacSha1Util;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * I2: in the talk mode that the conversation chooser's voice item turns on, a recording held on the push-to-talk button
 * reaches the node as an audio payload with its length; a press shorter than a second sends nothing.
 */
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
        conversation.chooser.getChooserLayout().getChildAt(3).performClick(); // the voice item
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, conversation.pushToTalkView.getVisibility());

        press(conversation.pushToTalkView, MotionEvent.ACTION_DOWN);
        press(conversation.pushToTalkView, MotionEvent.ACTION_UP); // a tap: the take is under a second
        ShadowLooper.idleMainLooper();
        press(conversation.pushToTalkView, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper();
        Thread.sleep(1500); // the recorder times the take by the wall clock
        press(conversation.pushToTalkView, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();

        StandIn.waitFor(() -> !chat.getItems(node).isEmpty());
        assertEquals(1, chat.getItems(node).size());
        String item = chat.getItems(node).get(0);
        Matcher audio = Pattern.compile("<audio duration=\"([0-9.]+)\"").matcher(item); // the held take, in seconds
        assertTrue(item, audio.find() && Float.parseFloat(audio.group(1)) >= 1.5f);
    }

    private static void press(View button, int action) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }
}
