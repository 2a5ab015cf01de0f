package com.path.views.menu;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.activities.MainActivity;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.base.App;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PeopleDatum;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** A friend's thought that tags the user shows in the home timeline; its row's menu mutes it at the server. */
@RunWith(RobolectricTestRunner.class)
public class MomentActionsDialogTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void taggedUserMutesAFriendsMoment() throws Exception {
        api = StandIn.start();
        String bo = StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
        String ann = api.addUser("ann@example.com", "secret1", "Ann", "Lee");
        api.addFriends(ann, bo);
        MomentData data = new MomentData(); // Bo's thought with Ann tagged, as the composer's people picker adds her
        data.setMomentType(Moment.MomentType.thought);
        data.thought = "a quiet evening";
        data.people = Collections.singletonList(PeopleDatum.fromUser(PathApiClient.getInstance().getUser(ann).getUser()));
        PathApiClient.getInstance().postMoment(data, false); // from Bo's phone: this device keeps no local copy

        App.getInstance().onLogin(PathApiClient.getInstance().authenticate("ann@example.com", "secret1"), "ann@example.com");
        PerfAnalyzer.markAppInitialized();
        final String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                PersistentFeedFragment.homeFeedIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        View root = main.getWindow().getDecorView();
        ListView[] list = new ListView[1];
        StandIn.waitFor(() -> {
            Fragment home = main.getSupportFragmentManager().getFragments().isEmpty() ? null : main.getSupportFragmentManager().getFragments().get(0);
            list[0] = home instanceof PersistentFeedFragment ? (ListView) home.getView().findViewById(com.path.R.id.list_view) : null;
            if (list[0] != null) { // the timeline tab: past the cover to the first moment
                list[0].setSelection(list[0].getHeaderViewsCount());
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Views.hasText(root, "a quiet evening");
        });
        Views.tap(list[0].getChildAt(list[0].getHeaderViewsCount() - list[0].getFirstVisiblePosition()));
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        int mute = 0;
        while (!String.valueOf(menu.getListView().getAdapter().getItem(mute)).equals(main.getString(com.path.R.string.mute_moment_feed))) {
            mute++;
        }
        menu.getListView().performItemClick(null, mute, mute);
        StandIn.waitFor(() -> api.isMuted(momentId, ann));
    }
}
