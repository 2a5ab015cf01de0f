package com.path.activities.friendlist;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.FragmentActivity;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.internaluri.providers.users.FollowersUri;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * F5: path://followers/{user} lists the people following the user (Ann follows Bob) with their count; Ann's row there
 * opens her own page, where the followings count on her cover opens the list of those she follows.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleUserListFragmentTest {
    private ApiServer api;
    private String annId;
    private String bobId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        annId = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PathApiClient.getInstance().sendFriendRequest(bobId);
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void followersAreListedAndFollowingsOpenFromTheCover() throws Exception {
        PerfAnalyzer.markAppInitialized(); // the feed loads in a job
        SimpleUserListFragment followers = (SimpleUserListFragment) Robolectric.buildActivity(FragmentActivity.class, BaseActivity.createIntent(RuntimeEnvironment.getApplication(),
                FragmentActivity.class, SimpleUserListFragment.class, new FollowersUri(bobId), null)).setup().get().getSupportFragmentManager().getFragments().get(0);
        StandIn.waitFor(() -> Views.hasText(followers.getView(), "Ann Lee"));
        StandIn.waitFor(() -> Views.hasText(followers.getView(), "1 " + followers.getResources().getQuantityString(R.plurals.text_followers, 1)));
        for (int row = 0; row < followers.list.getChildCount(); row++) {
            if (Views.hasText(followers.list.getChildAt(row), "Ann Lee")) { // her own row opens her page
                followers.list.performItemClick(followers.list.getChildAt(row), row + followers.list.getFirstVisiblePosition(), row);
            }
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return app.peekNextStartedActivity() != null;
        });
        PortraitFragmentActivity feed = Robolectric.buildActivity(PortraitFragmentActivity.class, app.getNextStartedActivity()).setup().get();
        View followings = feed.findViewById(R.id.cover_stat_followings);
        TextView count = feed.findViewById(R.id.cover_stat_followings_number);
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return followings.isShown() && "1".contentEquals(count.getText());
        });
        followings.performClick();
        StandIn.waitFor(() -> app.peekNextStartedActivity() != null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, app.getNextStartedActivity()).setup().get();
        SimpleUserListFragment fragment = (SimpleUserListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        StandIn.waitFor(() -> Views.hasText(fragment.getView(), "Bob Ray"));
        StandIn.waitFor(() -> Views.hasText(fragment.getView(), "1 " + fragment.getString(R.string.text_following)));
    }
}
