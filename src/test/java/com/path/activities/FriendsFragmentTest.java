package com.path.activities;

import com.path.PathApiClient;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.FragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.internaluri.providers.users.FriendsUri;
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

/** F1: path://friends/{Bob} shows Ann the friends of her friend Bob (Carl), fetched from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {
    private ApiServer api;
    private String bobId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        api.addFriends(bobId, api.addUser("carl@example.com", "secret3", "Carl", "Moe"));
        api.addFriends(StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee"), bobId);
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void friendsOfAFriendAreListed() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, BaseActivity.createIntent(RuntimeEnvironment.getApplication(),
                FragmentActivity.class, FriendsFragment.class, new FriendsUri(PathApiClient.getInstance().getUser(bobId).getUser()), null)).setup().get();
        FriendsFragment fragment = (FriendsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        StandIn.waitFor(() -> Views.hasText(fragment.friendsList, "Carl Moe"));
    }
}
