package com.path.activities.friendlist;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.FragmentActivity;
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

/** F5: path://followers/{user} lists the people following the user (Ann follows Bob) with their count. */
@RunWith(RobolectricTestRunner.class)
public class SimpleUserListFragmentTest {
    private ApiServer api;
    private String bobId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PathApiClient.getInstance().sendFriendRequest(bobId);
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void followersAreListed() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, BaseActivity.createIntent(RuntimeEnvironment.getApplication(),
                FragmentActivity.class, SimpleUserListFragment.class, new FollowersUri(bobId), null)).setup().get();
        SimpleUserListFragment fragment = (SimpleUserListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        StandIn.waitFor(() -> Views.hasText(fragment.getView(), "Ann Lee"));
        StandIn.waitFor(() -> Views.hasText(fragment.getView(), "1 " + fragment.getResources().getQuantityString(R.plurals.text_followers, 1)));
    }
}
