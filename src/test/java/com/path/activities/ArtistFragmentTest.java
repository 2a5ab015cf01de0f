package com.path.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.fragments.MediaCardFragment;
import com.path.base.popover.AnimationState;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The artist row of a song moment's media card in the home timeline opens the artist's page (MediaUri), with the
 * catalog's songs by the artist and the people whose moments name them. The author and actor pages have tests of
 * their own (one JVM a class: the page's result comes as a main-thread event).
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistFragmentTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void songsArtistOpensTheArtistPage() throws Exception {
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.music);
        data.music = PathApiClient.getInstance().searchMusic("Morning", 20).get(0);
        View page = openFromCard(data, "The Example Band", ArtistFragment.class);
        StandIn.waitFor(() -> Views.hasText(page, "The Example Band") && Views.hasText(page, "Morning Light") && Views.hasText(page, "Ann Lee"));
    }

    /** Posts the moment, taps it in the home timeline and, on its card, the row with the text; returns the page it opens. */
    static View openFromCard(MomentData data, String row, Class<? extends Fragment> pageClass) throws Exception {
        PersistentFeedFragmentTest.post(data);
        MainActivity main = PersistentFeedFragmentTest.openHomeTimeline();
        View[] media = new View[1];
        PersistentFeedFragmentTest.scrollUntil(main, list -> (media[0] = list.findViewById(R.id.media_view)) != null && media[0].isShown());
        media[0].performClick();
        MediaCardFragment[] card = new MediaCardFragment[1];
        StandIn.waitFor(() -> (card[0] = (MediaCardFragment) main.getSupportFragmentManager().findFragmentByTag("MEDIA_POPOVER")) != null
                && card[0].getPopoverHelper().getAnimationState() == AnimationState.ENTER_ANIMATION_DONE); // it takes taps from now

        ListView list = card[0].getView().findViewById(R.id.media_list_view); // its rows lie below the card's picture
        int position = list.getHeaderViewsCount();
        while (!Views.hasText(list.getAdapter().getView(position, null, list), row)) { // fails past the last row
            position++;
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> {
            if (next[0] == null || !pageClass.getName().equals(next[0].getStringExtra("INTENT_FRAGMENT"))) {
                next[0] = shadowOf(main).getNextStartedActivity();
            }
            return next[0] != null && pageClass.getName().equals(next[0].getStringExtra("INTENT_FRAGMENT"));
        });
        return Robolectric.buildActivity(com.path.base.activities.FragmentActivity.class, next[0]).setup().get().getWindow().getDecorView();
    }
}
