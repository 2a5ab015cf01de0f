package com.path.activities;

import android.view.View;

import com.path.PathApiClient;
import com.path.R;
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

/** A cast row of a film moment's media card opens the actor's page, with the actor's films and viewers. */
@RunWith(RobolectricTestRunner.class)
public class ActorFragmentTest {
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
    public void filmsActorOpensTheActorPage() throws Exception {
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.movie);
        data.movie = PathApiClient.getInstance().searchMovies("Quiet").get(0);
        View page = ArtistFragmentTest.openFromCard(data, "Tom Reed", ActorFragment.class);
        StandIn.waitFor(() -> Views.hasText(page, "Tom Reed") && Views.hasText(page, "The Quiet Harbour") && Views.hasText(page, "Ann Lee"));
        Views.tap(page.findViewById(R.id.leader_board_tab_everyone));
        StandIn.waitFor(() -> Views.hasText(page, "Space Between"));
    }
}
