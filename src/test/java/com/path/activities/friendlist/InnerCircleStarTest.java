package com.path.activities.friendlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.controllers.InnerCircleTutorialController;
import com.path.model.UserModel;
import com.path.server.path.model2.User;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Bob's star tapped in the friends list: the inner circle tutorial shows once, and closed, Bob joins the inner circle. */
@RunWith(RobolectricTestRunner.class)
public class InnerCircleStarTest {
    @Test
    public void starredFriendJoinsTheInnerCircle() throws Exception {
        ApiServer api = StandIn.start();
        String bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        api.addFriends(ann, bobId);
        api.addFriends(ann, api.addUser("carl@example.com", "secret3", "Carl", "Moe")); // stars show from two friends on
        PerfAnalyzer.markAppInitialized();
        PersistentFeedFragmentTest.openHomeTimeline(); // her home screen's friends page loads her friends
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return InnerCircleTutorialController.getInstance().hasEnoughFriends(); // counted from the fetched list
        });

        PortraitFragmentActivity activity = Robolectric.buildActivity(PortraitFragmentActivity.class, BaseActivity.createIntent(
                RuntimeEnvironment.getApplication(), PortraitFragmentActivity.class, FriendsListFragment.class, null, null)).setup().get();
        ListView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.home_friends_list);
        StandIn.waitFor(() -> {
            for (int row = 0; row < list.getCount(); row++) { // the list's headers fill the small test screen
                if (list.getItemAtPosition(row) instanceof User && bobId.equals(((User) list.getItemAtPosition(row)).id)) {
                    list.setSelection(row);
                }
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Views.hasText(list.getChildAt(i), "Bob Ray") && list.getChildAt(i).findViewById(R.id.friends_favorite).isShown()) {
                    Views.tap(list.getChildAt(i).findViewById(R.id.friends_favorite));
                    return true;
                }
            }
            return false;
        });
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        Activity popover = Robolectric.buildActivity(Class.forName(tutorial.getComponent().getClassName()).asSubclass(Activity.class), tutorial).setup().get();
        Views.tap(popover.findViewById(R.id.ic_tutorial_choose));

        StandIn.waitFor(() -> PathApiClient.getInstance().getFriendsWithRequests().friendListMap.get("ic").friendIds.contains(bobId));
        api.stop();
    }
}
