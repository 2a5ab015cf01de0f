package com.path.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.App;
import com.path.base.LogoutManager;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.FragmentActivity;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.model.UserModel;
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
import org.robolectric.shadows.ShadowLooper;


/**
 * Ann adds Bob from his page; Bob, logged in after her, sees the request in his friend requests and accepts it;
 * both friend lists then hold the other.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsFragmentTest {
    private ApiServer api;
    private String annId;
    private String bobId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        annId = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized(); // as the launcher does once the home screen is up: queued jobs may run
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void requestSentByAnnIsAcceptedByBob() throws Exception {
        User bob = PathApiClient.getInstance().searchUsers("Bob").peopleList.get(0);
        Activity page = Robolectric.buildActivity(PortraitFragmentActivity.class, BaseActivity.createIntent(
                RuntimeEnvironment.getApplication(), PortraitFragmentActivity.class, NotFriendFragment.class, UserUri.createFor(bob), null)).setup().get();
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920); // a phone's screen
        Views.tap(page.findViewById(R.id.cover_add_friend));
        StandIn.waitFor(() -> PathApiClient.getInstance().getUser(bobId).getUser().isOutgoingRequest());

        LogoutManager.getInstance().logoutNow();
        App.getInstance().onLogin(PathApiClient.getInstance().authenticate("bob@example.com", "secret2"), "bob@example.com");
        FragmentActivity requests = Robolectric.buildActivity(FragmentActivity.class, BaseActivity.createIntent(RuntimeEnvironment.getApplication(),
                FragmentActivity.class, FriendRequestsFragment.class, LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.FRIEND_REQUESTS), null)).setup().get();
        FriendRequestsFragment fragment = (FriendRequestsFragment) requests.getSupportFragmentManager().getFragments().get(0);
        StandIn.waitFor(() -> fragment.adapter.getCount() == 1);
        ShadowLooper.idleMainLooper();
        View accept = fragment.listView.findViewById(R.id.friends_button_primary);
        assertTrue(accept.isShown());
        Views.tap(accept);
        StandIn.waitFor(() -> UserModel.getInstance().get(annId).isFriend()); // the accept job marks Ann a friend, then tells the server
        StandIn.waitFor(() -> {
            try {
                return PathApiClient.getInstance().getFriendsOfUser(annId).userIds.contains(bobId);
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(PathApiClient.getInstance().getFriendsOfUser(bobId).userIds.contains(annId));
    }
}
