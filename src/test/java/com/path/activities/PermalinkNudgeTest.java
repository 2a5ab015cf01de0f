package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.App;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.MomentModel;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Nudge;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A photo nudge picked on a friend's distance moment in its permalink reaches the server and shows on the moment's
 * button, also once the reopened permalink has fetched the moment again. Its own class (JVM): it switches the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class PermalinkNudgeTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void nudgeOnAFriendsDistanceMomentReachesTheServer() throws Exception {
        api = StandIn.start();
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        api.addFriends(ann, StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim"));
        MomentData data = new MomentData(); // Bo travelled: the server's ambient distance moment, the one nudges answer
        data.setMomentType(Moment.MomentType.ambient);
        data.subtype = Moment.SubType.distance;
        data.location = new Location();
        data.location.city = "Portland";
        data.location.cityId = "c1";
        PathApiClient.getInstance().postMoment(data, false);
        String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;
        App.getInstance().onLogin(PathApiClient.getInstance().authenticate("ann@example.com", "secret1"), "ann@example.com");

        PermalinkFragment permalink = open(momentId);
        Views.tap(permalink.seenItEmotionButton);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "photo"
        StandIn.waitFor(() -> "photo".equals(api.nudgeOf(momentId, ann)));
        StandIn.waitFor(() -> permalink.seenItEmotionButton.getCompoundDrawables()[0] != null); // the button shows the sent nudge
        assertEquals(Nudge.NudgeType.photo, permalink.moment.getCurrentReactionType());
        assertEquals(R.drawable.moment_icn_nudge_photo_selector,
                shadowOf(permalink.seenItEmotionButton.getCompoundDrawables()[0]).getCreatedFromResId());

        Moment nudged = permalink.moment;
        // the moment fetched again from the server still shows the nudge. The reopened permalink's fetch stores the
        // server's copy; its load of the stored moment, which runs beside the fetch, may show the copy read before
        PermalinkFragment reopened = open(momentId);
        StandIn.waitFor(() -> MomentModel.getInstance().get(momentId) != nudged);
        assertEquals(Nudge.NudgeType.photo, MomentModel.getInstance().get(momentId).getCurrentReactionType());
        assertEquals(R.drawable.moment_icn_nudge_photo_selector,
                shadowOf(reopened.seenItEmotionButton.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /** Opens the moment's permalink; returns it once the moment fetched from the server is shown. */
    private static PermalinkFragment open(String momentId) throws Exception {
        FragmentActivity host = PermalinkFragmentTest.open("path://moments/" + momentId + "/keyboard/false");
        PermalinkFragment[] permalink = new PermalinkFragment[1];
        StandIn.waitFor(() -> {
            for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
                permalink[0] = fragment instanceof PermalinkFragment ? (PermalinkFragment) fragment : permalink[0];
            }
            return permalink[0] != null && permalink[0].seenItEmotionButton.getMoment() != null;
        });
        return permalink[0];
    }
}
