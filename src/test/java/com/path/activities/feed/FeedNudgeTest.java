package com.path.activities.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.MainActivity;
import com.path.base.App;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;
import com.path.views.widget.fast.layout.MixedFeedLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A photo nudge picked from the button of a friend's distance moment in the home timeline reaches the server; the menu's last row opens the moment. */
@RunWith(RobolectricTestRunner.class)
public class FeedNudgeTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void nudgeFromAFriendsDistanceMomentInTheTimelineReachesTheServer() throws Exception {
        api = StandIn.start();
        String bo = StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
        String ann = api.addUser("ann@example.com", "secret1", "Ann", "Lee");
        api.addFriends(ann, bo);
        MomentData data = new MomentData(); // Bo travelled: the server's ambient distance moment, as PermalinkNudgeTest posts it
        data.setMomentType(Moment.MomentType.ambient);
        data.subtype = Moment.SubType.distance;
        data.location = new Location();
        data.location.city = "Portland";
        data.location.cityId = "c1";
        PathApiClient.getInstance().postMoment(data, false);
        String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;
        App.getInstance().onLogin(PathApiClient.getInstance().authenticate("ann@example.com", "secret1"), "ann@example.com");
        PerfAnalyzer.markAppInitialized();

        MainActivity main = PersistentFeedFragmentTest.openHomeTimeline();
        MixedFeedLayout[] row = new MixedFeedLayout[1];
        StandIn.waitFor(() -> { // the home timeline (the first feed fragment), past the cover to Bo's moment
            Fragment home = main.getSupportFragmentManager().getFragments().isEmpty() ? null : main.getSupportFragmentManager().getFragments().get(0);
            ListView list = home instanceof PersistentFeedFragment ? ((PersistentFeedFragment) home).listView : null;
            if (list != null) {
                list.setSelection(list.getHeaderViewsCount());
                for (int i = 0; i < list.getChildCount(); i++) {
                    row[0] = list.getChildAt(i) instanceof MixedFeedLayout ? (MixedFeedLayout) list.getChildAt(i) : row[0];
                }
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return row[0] != null;
        });
        assertTrue(Views.hasText(row[0], "Portland"));
        row[0].findViewById(R.id.comment_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "photo"
        StandIn.waitFor(() -> "photo".equals(api.nudgeOf(momentId, ann)));

        row[0].findViewById(R.id.comment_button).performClick(); // the menu's fourth row, after the three nudges, opens the moment
        assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("path://moments/" + momentId + "/keyboard/false", String.valueOf(shadowOf(main).getNextStartedActivity().getExtras().get("INTENT_URI")));
    }
}
