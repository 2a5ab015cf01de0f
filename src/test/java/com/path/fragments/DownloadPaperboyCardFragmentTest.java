package com.path.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.base.App;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.controllers.PaperboyController;
import com.path.events.message.GetUnreadMessageCountEvent;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * path://install_paperboy/entry_point/... shows the install-Talk card; its button opens Talk's store page. With
 * messages waiting at the server, the card shows their count in its bubble.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPaperboyCardFragmentTest {
    private ApiServer api;
    private String userId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        userId = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        App.get(EventBus.class).removeStickyEvent(GetUnreadMessageCountEvent.class); // a count left by the class's other test
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void cardOpensTheStorePage() throws Exception {
        DownloadPaperboyCardFragment card = open("path://install_paperboy/entry_point/NAVIGATION_MENU");
        FragmentActivity entry = card.getActivity();
        assertTrue(Views.hasText(card.getView(), entry.getString(R.string.download_talk_card_title)));

        card.getPrimaryButton().performClick();
        Intent store = shadowOf(entry).getNextStartedActivity();
        assertEquals("market://details?id=com.path.paperboy", String.valueOf(store.getData()));
    }

    @Test
    public void unreadMessagesShowInTheBubble() throws Exception {
        api.setUnreadMessages(userId, 3);
        PerfAnalyzer.markAppInitialized();
        // PaperboyController fetches the count at the server (PendingMessageCountJob), as the home screen's start does
        StandIn.waitFor(() -> App.get(PaperboyController.class).getPendingCount() == 3);

        DownloadPaperboyCardFragment card = open("path://install_paperboy/entry_point/NAVIGATION_MENU_UNREAD");
        assertEquals("3", card.bubbleCountView.getText().toString());
        assertEquals(View.VISIBLE, card.bubbleView.getVisibility());
        assertEquals(card.getString(R.string.paperboy_card_bubble_title, "3"), card.getTitleView().getText().toString());
        assertEquals(card.getString(R.string.paperboy_card_bubble_message), card.getMessageView().getText().toString());
    }

    /** The card the link shows over the launcher, once its view is up. */
    private static DownloadPaperboyCardFragment open(String link) throws Exception {
        FragmentActivity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        StandIn.waitFor(() -> entry.getSupportFragmentManager().findFragmentByTag(DownloadPaperboyCardFragment.FRAG_TAG) != null);
        DownloadPaperboyCardFragment card = (DownloadPaperboyCardFragment) entry.getSupportFragmentManager()
                .findFragmentByTag(DownloadPaperboyCardFragment.FRAG_TAG);
        StandIn.waitFor(() -> card.getView() != null);
        return card;
    }
}
