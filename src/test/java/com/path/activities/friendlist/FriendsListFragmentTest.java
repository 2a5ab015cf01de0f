package com.path.activities.friendlist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.feed.PersistentFeedFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * Ann's friends list shows her friend Bob; a long press on his row and the dialog's yes unfriend him. Her home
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

    /** The Suggestions of Ann's home screen's friends page list the people she isn't friends with, all of them as
     * soon as they are handed to the list, with the window focused, the screen drawn after each message as a phone does. */
    @Test
    public void homeFriendsPageSuggestsOthers() throws Exception {
        api.addUser("carl@example.com", "secret3", "Carl", "Moe");
        api.addUser("dora@example.com", "secret4", "Dora", "Fox");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                PersistentFeedFragment.homeFeedIntent(RuntimeEnvironment.getApplication(), false)).setup().windowFocusChanged(true);
        View root = screen.get().getWindow().getDecorView();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        FriendsListFragment2 page = null;
        for (long until = System.nanoTime() + TimeUnit.SECONDS.toNanos(20); System.nanoTime() < until
                && (page == null || page.friendsAdapter.getItems().size() < 2); ) {
            if (main.isIdle()) { // time passes
                Thread.sleep(10);
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            } else {
                main.runOneTask();
            }
            for (android.support.v4.app.Fragment shown : screen.get().getSupportFragmentManager().getFragments()) {
                if (shown instanceof FriendsListFragment2 && ((FriendsListFragment2) shown).listView != null) {
                    page = (FriendsListFragment2) shown;
                    page.listView.setSelection(page.listView.getHeaderViewsCount()); // the list's headers fill the screen
                    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    root.layout(0, 0, 1080, 1920); // a phone's screen
                }
            }
        }
        assertTrue(Views.hasText(page.listView, "Carl Moe") && Views.hasText(page.listView, "Dora Fox"));
        assertFalse(Views.hasText(page.listView, "Bob Ray"));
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
