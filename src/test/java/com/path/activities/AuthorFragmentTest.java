package com.path.activities;

import android.view.View;

import com.path.PathApiClient;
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

/** The author row of a book moment's media card opens the author's page, with the author's books and readers. */
@RunWith(RobolectricTestRunner.class)
public class AuthorFragmentTest {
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
    public void booksAuthorOpensTheAuthorPage() throws Exception {
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.book);
        data.book = PathApiClient.getInstance().searchBooks("Walk").get(0);
        View page = ArtistFragmentTest.openFromCard(data, "Jane Writer", AuthorFragment.class);
        StandIn.waitFor(() -> Views.hasText(page, "Jane Writer") && Views.hasText(page, "The Long Walk Home") && Views.hasText(page, "Ann Lee"));
    }
}
