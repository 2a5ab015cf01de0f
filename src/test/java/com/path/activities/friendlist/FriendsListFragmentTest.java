package com.path.activities.friendlist;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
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

/** F1/F2: Ann's friends list shows her friend Bob; a long press on his row and the dialog's yes unfriend him. */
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

    private static int rowOf(ListView list) {
        for (int row = 0; row < list.getCount(); row++) {
            if (list.getItemAtPosition(row) instanceof User) {
                return row;
            }
        }
        return -1;
    }
}
