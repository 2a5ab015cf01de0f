package com.path.activities;

import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.App;
import com.path.base.LogoutManager;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.FragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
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

/**
 * Ann ignores Bob's request in her friend requests (the row goes, the stand-in drops it) and cancels her own
 * request to Carl in the outgoing requests (the stand-in drops it).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestActionsTest {
    private ApiServer api;
    private String bobId;
    private String carlId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        String annId = api.addUser("ann@example.com", "secret1", "Ann", "Lee");
        carlId = api.addUser("carl@example.com", "secret3", "Carl", "Moe");
        bobId = StandIn.logIn(api, "bob@example.com", "secret2", "Bob", "Ray");
        PathApiClient.getInstance().sendFriendRequest(annId);
        LogoutManager.getInstance().logoutNow();
        App.getInstance().onLogin(PathApiClient.getInstance().authenticate("ann@example.com", "secret1"), "ann@example.com");
        PathApiClient.getInstance().sendFriendRequest(carlId);
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void incomingRequestIgnoredAndOutgoingOneCancelled() throws Exception {
        FriendRequestsFragment requests = open(FriendRequestsFragment.class, LaunchAppScreenUri.AppScreenType.FRIEND_REQUESTS);
        StandIn.waitFor(() -> requests.adapter.getCount() == 1);
        Views.tap(requests.listView.findViewById(R.id.friends_button_secondary));
        StandIn.waitFor(() -> requests.adapter.getCount() == 0);
        StandIn.waitFor(() -> !PathApiClient.getInstance().getUser(bobId).getUser().isIncomingRequest());

        OutgoingRequestsFragment outgoing = open(OutgoingRequestsFragment.class, LaunchAppScreenUri.AppScreenType.MANAGE_OUTGOING_REQUESTS);
        ListView list = outgoing.getView().findViewById(R.id.friends_list);
        StandIn.waitFor(() -> list.findViewById(R.id.add_or_cancel) != null);
        Views.tap(list.findViewById(R.id.add_or_cancel));
        StandIn.waitFor(() -> !PathApiClient.getInstance().getUser(carlId).getUser().isOutgoingRequest());
    }

    private static <T extends android.support.v4.app.Fragment> T open(Class<T> fragment, LaunchAppScreenUri.AppScreenType type) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, BaseActivity.createIntent(RuntimeEnvironment.getApplication(),
                FragmentActivity.class, fragment, LaunchAppScreenUri.createFor(type), null)).setup().get();
        return fragment.cast(activity.getSupportFragmentManager().getFragments().get(0));
    }
}
