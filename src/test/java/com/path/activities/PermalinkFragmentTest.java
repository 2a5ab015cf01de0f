package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.widget.MentionHelper;
import com.path.common.stickers.StickerProvider;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.Comment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.talk.fragments.ChatStickerMessageTest;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A moment's link opens its permalink; a written comment is sent and shows, an empty one is not sent; an at sign
 * typed opens the mention popover; a
 * sticker picked on the sticker keyboard is sent as a comment and shows; the user's own comment is deleted through its
 * long-press menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PermalinkFragmentTest {
    private ApiServer api;
    private String ann;
    private String momentId;

    @Before
    public void postMoment() throws Exception {
        api = StandIn.start();
        ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        MomentData data = PersistentFeedFragmentTest.thought("a quiet evening");
        PathApiClient.getInstance().postMoment(data, false); // posted elsewhere: no local copy on this phone
        momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;
    }

    @After
    public void stop() {
        api.stop();
    }

    /** Opens the link from the launcher as a tapped link does; returns the screen it leads to. */
    public static FragmentActivity open(String link) throws Exception {
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        StandIn.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent next = shadowOf(entry).getNextStartedActivity();
        return (FragmentActivity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Opens path://moments/{id}/keyboard/false; returns the shown permalink. */
    static PermalinkFragment openPermalink(String momentId) throws Exception {
        FragmentActivity host = open("path://moments/" + momentId + "/keyboard/false");
        PermalinkFragment[] permalink = new PermalinkFragment[1];
        StandIn.waitFor(() -> {
            for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PermalinkFragment) {
                    permalink[0] = (PermalinkFragment) fragment;
                }
            }
            return permalink[0] != null && Views.hasText(permalink[0].getView(), "a quiet evening");
        });
        return permalink[0];
    }

    private int commentsOnServer() {
        return PathApiClient.getInstance().getMoment(momentId, false, 10).comments.get(momentId).size();
    }

    @Test
    public void commentIsSentAndShownAndAnEmptyOneRefused() throws Exception {
        PermalinkFragment permalink = openPermalink(momentId);

        Views.tap(permalink.sendButton);
        assertTrue(permalink.commentInput.isEnabled()); // nothing sent: the box stays open
        assertEquals(0, commentsOnServer());

        permalink.commentInput.setText("nice one");
        Views.tap(permalink.sendButton);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the box is cleared 200 ms after the send
        assertEquals(0, permalink.commentInput.getText().length());
        StandIn.waitFor(() -> commentsOnServer() == 1 && Views.hasText(permalink.getView(), "nice one"));
    }

    /** A backspace typed just before a mention in the comment box deletes the one character before it, not the mention's length of text. */
    @Test
    public void backspaceJustBeforeAMentionDeletesOneCharacter() throws Exception {
        PermalinkFragment permalink = openPermalink(momentId);
        permalink.commentInput.setText("hi ");
        permalink.commentInput.setSelection(3);
        MentionHelper.getInstance().insertMention(permalink.commentInput, "Ann", ann); // as a tap on a commenter does
        permalink.commentInput.setSelection(3); // the cursor just before the mention
        permalink.commentInput.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0); // the keyboard's backspace
        assertEquals("hi@Ann, ", permalink.commentInput.getText().toString());
    }

    /** An at sign typed in the comment box opens the mention popover. */
    @Test
    public void atSignOpensTheMentionPopover() throws Exception {
        PermalinkFragment permalink = openPermalink(momentId);
        permalink.commentInput.append("hi @");
        assertEquals(View.VISIBLE, permalink.mentionFriendListLayer.getVisibility());
    }

    /** A sticker of the free pack, picked on the comment box's sticker keyboard, is posted as a comment and shows. */
    @Test
    public void stickerCommentIsSentAndShown() throws Exception {
        ChatStickerMessageTest.getFreePack();
        PermalinkFragment permalink = openPermalink(momentId);
        ChatStickerMessageTest.pickSticker(Views.tappable(permalink.addStickerButton), permalink.getFragmentManager());

        StandIn.waitFor(() -> commentsOnServer() == 1);
        assertEquals("stickers_smiles", PathApiClient.getInstance().getMoment(momentId, false, 10).comments.get(momentId).get(0).sticker.getPackId());
        StandIn.waitFor(() -> { // the comment's row shows the sticker
            for (int i = 0; i < permalink.recyclerView.getChildCount(); i++) {
                View sticker = permalink.recyclerView.getChildAt(i).findViewById(R.id.comment_sticker);
                if (sticker != null && sticker.getVisibility() == View.VISIBLE
                        && "stickers_smiles".equals(((StickerProvider) ViewTags.getTag(sticker)).getPackId())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A see-through screen over the permalink (a popover) pauses it without stopping it; it is paused a second time. */
    @Test
    public void permalinkIsPausedTwice() throws Exception {
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://moments/" + momentId + "/keyboard/false"))).setup().get();
        StandIn.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent next = shadowOf(entry).getNextStartedActivity();
        ActivityController<? extends Activity> host = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        View page = host.get().getWindow().getDecorView();
        StandIn.waitFor(() -> Views.hasText(page, "a quiet evening"));

        host.pause().resume().pause().resume();
        assertTrue(Views.hasText(page, "a quiet evening"));
    }

    @Test
    public void ownCommentIsDeletedThroughItsLongPressMenu() throws Exception {
        Comment comment = Comment.createNewLocalComment(momentId);
        comment.body = "nice one";
        PathApiClient.getInstance().addComment(comment);
        PermalinkFragment permalink = openPermalink(momentId);
        StandIn.waitFor(() -> Views.hasText(permalink.recyclerView, "nice one"));

        View row = null;
        for (int i = 0; i < permalink.recyclerView.getChildCount(); i++) {
            View child = permalink.recyclerView.getChildAt(i);
            if (child.hasOnLongClickListeners() && Views.hasText(child, "nice one")) {
                row = child;
            }
        }
        row.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "delete comment", the first action
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> commentsOnServer() == 0 && !Views.hasText(permalink.recyclerView, "nice one"));
    }
}
