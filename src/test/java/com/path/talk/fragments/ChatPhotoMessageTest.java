package com.path.talk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.path.R;
import com.path.activities.feed.CoverPhotoTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.chooser.ChooserLayout;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.RecordStatus;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.talk.cache.MessageCache;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A photo picked through the conversation's chooser (camera item, the gallery picker) reaches the node as a photo
 * payload once; its upload ends in an update of that item with the URL that serves the photo, which the sender's message takes,
 * and its row shows the photo inside the bubble's frame.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the row drawn as the phone draws it
@RunWith(RobolectricTestRunner.class)
public class ChatPhotoMessageTest {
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
    public void pickedPhotoReachesTheNode() throws Exception {
        ChatConversationFragment conversation = ChatConversationFragmentTest.openConversation();
        Intent picker = choose(conversation, 0);
        Uri photo = Uri.fromFile(CoverPhotoTest.picture("chat.jpg"));
        shadowOf(conversation.getActivity()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));

        StandIn.waitFor(() -> !chat.getItems(node).isEmpty());
        String item = chat.getItems(node).get(0);
        assertTrue(item, item.contains("<photo"));

        // the upload job sends the photo; the server publishes an update of the item with its original image's URL
        StandIn.waitFor(() -> chat.getItems(node).size() == 2);
        String itemId = item.replaceAll("(?s)^<item[^>]* id=\"([^\"]+)\".*", "$1");
        Matcher update = Pattern.compile("<photo [^>]*itemID=\"" + itemId + "\".*<image [^>]*name=\"original\"[^>]*>([^<]+)</image>").matcher(chat.getItems(node).get(1));
        assertTrue(chat.getItems(node).get(1), update.find());
        String url = update.group(1);
        BufferedImage served = ImageIO.read(new URL(url)); // the picked 16x16 picture
        assertEquals(16, served.getWidth());
        // the sender's message takes the update: synced, shown from that URL, its local copies cleaned up
        StandIn.waitFor(() -> {
            Message message = MessageCache.getInstance().findById(itemId);
            Map<PhotoPayload.Size, PhotoPayload.Image> images = message.getPayloadAsPhoto().getImages();
            return message.recordStatus == RecordStatus.SYNC && images.get(PhotoPayload.Size.original) != null
                    && url.equals(images.get(PhotoPayload.Size.original).getUrl()) && !images.containsKey(PhotoPayload.Size.localOriginal);
        });
        assertEquals(2, chat.getItems(node).size());
        // its row shows the photo: the image view shown with a size, not an empty row
        StandIn.waitFor(() -> shownInRow(conversation, R.id.chat_msg_bubble_image));
        // the bubble's overlay frames the picture: the row's middle shows the picked (black) photo, not the overlay's colour
        StandIn.waitFor(() -> {
            int middle = pixel(shown(conversation, R.id.chat_msg_bubble_image), 0.5f);
            return Color.alpha(middle) == 255 && Color.red(middle) + Color.green(middle) + Color.blue(middle) < 60;
        });
    }

    /** Whether a row of the conversation shows its view of that id, with a size. */
    static boolean shownInRow(ChatConversationFragment conversation, int id) {
        return shown(conversation, id) != null;
    }

    /** The view of that id that a row of the conversation shows with a size, or null. */
    private static View shown(ChatConversationFragment conversation, int id) {
        for (int i = 0; i < conversation.listView.getChildCount(); i++) {
            View view = conversation.listView.getChildAt(i).findViewById(id);
            if (view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                return view;
            }
        }
        return null;
    }

    /** The colour the view draws at that fraction of its width and height (with native graphics). */
    static int pixel(View view, float at) {
        return Views.drawn(view).getPixel((int) (view.getWidth() * at), (int) (view.getHeight() * at));
    }

    /** Taps the conversation chooser's item (0 camera, 1 place, 2 media ...) and returns the intent it starts for a result. */
    static Intent choose(ChatConversationFragment conversation, int item) {
        tapItem(conversation, item);
        return shadowOf(conversation.getActivity()).getNextStartedActivityForResult().intent;
    }

    /** Opens the conversation's chooser with its plus button and taps its item, both as shown on the screen. */
    static void tapItem(ChatConversationFragment conversation, int item) {
        Views.tap(openChooser(conversation).getChildAt(item));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the chooser's selection animation
    }

    /** Opens the conversation's chooser with its plus button as shown on the screen; its items spread out. */
    static ChooserLayout openChooser(ChatConversationFragment conversation) {
        ChooserLayout chooser = conversation.chooser.getChooserLayout();
        Views.tap(chooser.getChooserPlusButton());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the items spread out
        return chooser;
    }
}
