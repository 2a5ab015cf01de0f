package com.path.activities.share;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.FriendRequestsFragment;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Suggestions received: Ann, with no friend requests, taps the requests screen's find-friends button; the friends
 * tool lists Dan, whom her friend Bob suggested to her (friend_suggestions), and adding him sends her request.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsToolActivityTest {
    private ApiServer api;
    private String danId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        String bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        danId = api.addUser("dan@example.com", "secret4", "Dan", "Fox");
        String annId = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        api.addFriends(annId, bobId);
        api.addFriends(bobId, danId);
        api.suggestFriend(bobId, annId, danId);
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void suggestedFriendIsListedAndAdded() throws Exception {
        FragmentActivity requests = Robolectric.buildActivity(FragmentActivity.class, BaseActivity.createIntent(RuntimeEnvironment.getApplication(),
                FragmentActivity.class, FriendRequestsFragment.class, LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.FRIEND_REQUESTS), null)).setup().get();
        View invite = requests.findViewById(R.id.invite_button);
        StandIn.waitFor(invite::isShown); // the empty state: no requests
        invite.performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        StandIn.waitFor(() -> app.peekNextStartedActivity() != null);
        FriendsToolActivity tool = Robolectric.buildActivity(FriendsToolActivity.class, app.getNextStartedActivity()).setup().get();
        ListView list = tool.findViewById(R.id.list_view);
        String suggested = tool.getString(R.string.friends_suggested_by, "Bob Ray");
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // to the next frame, which lays the rows out
            return Views.hasText(list, suggested);
        });
        for (int row = 0; row < list.getChildCount(); row++) {
            if (Views.hasText(list.getChildAt(row), suggested)) {
                Views.tap(list.getChildAt(row).findViewById(R.id.add_friend_button));
                break;
            }
        }
        StandIn.waitFor(() -> PathApiClient.getInstance().getUser(danId).getUser().isOutgoingRequest());
    }
}
