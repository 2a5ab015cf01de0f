package com.path.activities.friendlist;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.User;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * F1/F2: Ann's friends list shows her friend Bob; a long press on his row and the dialog's yes unfriend him. F4: her home
 * screen's friends page suggests the others.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsListFragmentTest {
    private ApiServer api;
    private String bobId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        api.addFriends(StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee"), bobId);
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void friendIsListedAndUnfriended() throws Exception {
        PortraitFragmentActivity activity = Robolectric.buildActivity(PortraitFragmentActivity.class, BaseActivity.createIntent(
                RuntimeEnvironment.getApplication(), PortraitFragmentActivity.class, FriendsListFragment.class, null, null)).setup().get();
        FriendsListFragment fragment = (FriendsListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListView list = fragment.getView().findViewById(R.id.home_friends_list);
        StandIn.waitFor(() -> rowOf(list) >= 0);
        int row = rowOf(list);
        list.setSelection(row); // the list's headers fill the small test screen
        StandIn.waitFor(() -> Views.hasText(list, "Bob Ray"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> rowOf(list) < 0);
        assertTrue(PathApiClient.getInstance().getFriendsOfUser(bobId).userIds.isEmpty());
    }

    /** F4: the Suggestions of Ann's home screen's friends page list the people she isn't friends with. */
    @Test
    public void homeFriendsPageSuggestsOthers() throws Exception {
        api.addUser("carl@example.com", "secret3", "Carl", "Moe");
        MainActivity home = PersistentFeedFragmentTest.openHomeTimeline();
        View root = home.getWindow().getDecorView();
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (android.support.v4.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
                if (page instanceof FriendsListFragment2 && ((FriendsListFragment2) page).listView != null) {
                    ListView list = ((FriendsListFragment2) page).listView;
                    list.setSelection(list.getHeaderViewsCount()); // the list's headers fill the screen
                    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    root.layout(0, 0, 1080, 1920); // a phone's screen
                    return Views.hasText(list, "Carl Moe") && !Views.hasText(list, "Bob Ray");
                }
            }
            return false;
        });
    }

    private static int rowOf(ListView list) {
        for (int row = 0; row < list.getCount(); row++) {
            if (list.getItemAtPosition(row) instanceof User) {
                return row;
            }
        }
        return -1;
    }
}
