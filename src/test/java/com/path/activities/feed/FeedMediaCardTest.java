package com.path.activities.feed;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.MainActivity;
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
import org.robolectric.RobolectricTestRunner;

/** A film moment's card tapped in the home timeline opens the film's media card. */
@RunWith(RobolectricTestRunner.class)
public class FeedMediaCardTest {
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
    public void tappedFilmOpensItsCard() throws Exception {
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.movie);
        data.movie = PathApiClient.getInstance().searchMovies("Quiet").get(0); // the film the picker finds
        PersistentFeedFragmentTest.post(data);

        MainActivity main = PersistentFeedFragmentTest.openHomeTimeline();
        View[] media = new View[1];
        PersistentFeedFragmentTest.scrollUntil(main, list -> (media[0] = list.findViewById(R.id.media_view)) != null && media[0].isShown());
        Views.tap(media[0]);

        StandIn.waitFor(() -> {
            Fragment card = main.getSupportFragmentManager().findFragmentByTag("MEDIA_POPOVER");
            return card != null && card.getView() != null && Views.hasText(card.getView(), "The Quiet Harbour");
        });
    }
}
