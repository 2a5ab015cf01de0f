package com.path.jobs.moment;

import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A book moment's card tapped in the home timeline records the play at the server. */
@RunWith(RobolectricTestRunner.class)
public class SendMomentPlayedJobTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void tappedBookRecordsAPlay() throws Exception {
        api = StandIn.start();
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.book);
        data.book = PathApiClient.getInstance().searchBooks("Walk").get(0); // the book the picker finds
        PersistentFeedFragmentTest.post(data);
        String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;

        MainActivity main = PersistentFeedFragmentTest.openHomeTimeline();
        View[] media = new View[1];
        PersistentFeedFragmentTest.scrollUntil(main, list -> (media[0] = list.findViewById(R.id.media_view)) != null && media[0].isShown());
        media[0].performClick();

        StandIn.waitFor(() -> Collections.singletonList(ann).equals(api.playsOf(momentId)));
    }
}
