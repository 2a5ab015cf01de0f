package com.path.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** I8: path://install_paperboy/entry_point/... shows the install-Talk card; its button opens Talk's store page. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPaperboyCardFragmentTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void cardOpensTheStorePage() throws Exception {
        FragmentActivity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://install_paperboy/entry_point/NAVIGATION_MENU"))).setup().get();
        StandIn.waitFor(() -> entry.getSupportFragmentManager().findFragmentByTag(DownloadPaperboyCardFragment.FRAG_TAG) != null);
        DownloadPaperboyCardFragment card = (DownloadPaperboyCardFragment) entry.getSupportFragmentManager()
                .findFragmentByTag(DownloadPaperboyCardFragment.FRAG_TAG);
        StandIn.waitFor(() -> card.getView() != null);
        assertTrue(Views.hasText(card.getView(), entry.getString(R.string.download_talk_card_title)));

        card.getPrimaryButton().performClick();
        Intent store = shadowOf(entry).getNextStartedActivity();
        assertEquals("market://details?id=com.path.paperboy", String.valueOf(store.getData()));
    }
}
