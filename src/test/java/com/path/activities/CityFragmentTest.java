package com.path.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Location;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The city line under a moment's caption on its permalink opens the city page, with the user among its locals. */
@RunWith(RobolectricTestRunner.class)
public class CityFragmentTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void captionsCityOpensTheCityPageWithItsLocals() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        MomentData data = PersistentFeedFragmentTest.thought("a quiet evening");
        data.location = new Location(); // where the phone was, as Location.getLocationMetadata gives it
        data.location.lat = 37.7955f;
        data.location.lng = -122.3937f;
        PathApiClient.getInstance().postMoment(data, false);
        String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;

        PermalinkFragment permalink = PermalinkFragmentTest.openPermalink(momentId);
        permalink.captionCommentView.findViewById(R.id.comment_age).performClick();
        Intent next = shadowOf(permalink.getActivity()).getNextStartedActivity();
        View page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get().getWindow().getDecorView();
        StandIn.waitFor(() -> Views.hasText(page, "Ann Lee"));
    }
}
