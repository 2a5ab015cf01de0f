package com.path.talk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.base.activities.StickerKeyboardDialogFragment;
import com.path.base.activities.store.ProductActivity;
import com.path.base.activities.store.ProductActivityTest;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The conversation's sticker button opens the sticker keyboard on the free pack got from the stand-in's store; a
 * sticker tapped there reaches the conversation's node as a sticker payload.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStickerMessageTest {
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
    }

    @After
    public void stop() {
        chat.stop();
        api.stop();
    }

    @Test
    public void stickerReachesTheNode() throws Exception {
        getFreePack();
        ChatConversationFragment conversation = ChatConversationFragmentTest.openConversation();
        // the sticker button lies beside the chooser's plus button, which floats over the screen's bottom-left
        assertFalse(onScreen(conversation.addStickerButton).intersect(onScreen(conversation.chooser.getPlusButton())));
        pickSticker(conversation.addStickerButton, conversation.getFragmentManager());

        StandIn.waitFor(() -> !chat.getItems(node).isEmpty());
        assertEquals(1, chat.getItems(node).size());
        assertTrue(chat.getItems(node).get(0), chat.getItems(node).get(0).contains("packID=\"stickers_smiles\""));
        // its row shows the sticker: the sticker view shown with a size, not an empty row
        StandIn.waitFor(() -> ChatPhotoMessageTest.shownInRow(conversation, R.id.chat_msg_bubble_sticker));
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Gets the store's free pack "stickers_smiles" from its product page. */
    public static void getFreePack() throws Exception {
        ProductActivityTest.syncCatalog("stickers_smiles");
        ProductActivity page = ProductActivityTest.open("stickers_smiles");
        TextView buy = page.findViewById(R.id.buy_button);
        Views.tap(buy);
        StandIn.waitFor(() -> page.getString(R.string.purchased).contentEquals(buy.getText()));
    }

    /** Opens the sticker keyboard with its button and taps the first sticker. */
    public static void pickSticker(View button, FragmentManager fragments) throws Exception {
        Views.tap(button);
        StandIn.waitFor(() -> fragments.findFragmentByTag("sticker_keyboard") != null);
        StickerKeyboardDialogFragment keyboard = (StickerKeyboardDialogFragment) fragments.findFragmentByTag("sticker_keyboard");
        StandIn.waitFor(keyboard::isReady);
        ViewPager pager = keyboard.getView().findViewById(R.id.sticker_pager);
        StandIn.waitFor(() -> pager.getChildCount() > 0 && ((ViewGroup) pager.getChildAt(0)).getChildCount() > 0);
        Views.tap(((ViewGroup) pager.getChildAt(0)).getChildAt(0));
    }
}
