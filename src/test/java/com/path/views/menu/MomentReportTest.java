package com.path.views.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.PermalinkFragmentTest;
import com.path.activities.feed.CoverPhotoTest;
import com.path.base.App;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A friend's photo moment is reported from its menu in the permalink (the feed's photo rows take no menu tap) with a reason the server offers. */
@RunWith(RobolectricTestRunner.class)
public class MomentReportTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void friendsPhotoIsReportedFromItsMenu() throws Exception {
        api = StandIn.start();
        String bo = StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
        String ann = api.addUser("ann@example.com", "secret1", "Ann", "Lee");
        api.addFriends(ann, bo);
        MomentData data = new MomentData(); // Bo's photo, posted from his phone
        data.setMomentType(Moment.MomentType.photo);
        data.localImageUri = Uri.fromFile(CoverPhotoTest.picture("picked.jpg")).toString();
        PathApiClient.getInstance().postMoment(data, false);

        String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;
        App.getInstance().onLogin(PathApiClient.getInstance().authenticate("ann@example.com", "secret1"), "ann@example.com");
        PerfAnalyzer.markAppInitialized();

        FragmentActivity permalink = PermalinkFragmentTest.open("path://moments/" + momentId + "/keyboard/false");
        StandIn.waitFor(() -> permalink.findViewById(R.id.feed_post_body) != null && permalink.findViewById(R.id.feed_post_body).hasOnClickListeners());
        Views.tappable(((ViewGroup) permalink.findViewById(R.id.permalink_container)).getChildAt(0)); // the photo, drawn with its height
        Views.tap(permalink.findViewById(R.id.feed_post_body)); // the moment's body: its menu, here report alone, which runs at once
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)); // the server's reasons
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        StandIn.waitFor(() -> Integer.valueOf(2).equals(api.reportOf(momentId, ann)));
    }
}
