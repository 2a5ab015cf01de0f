package com.path.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.activities.FragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.UserModel;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** path://friends/{Bob} shows Ann the friends of her friend Bob (Carl), fetched from the stand-in (Bob, a friend her
 * home screen's friends page loaded). */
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
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, openFriendsOf(bobId)).setup().get();
        FriendsFragment fragment = (FriendsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        StandIn.waitFor(() -> Views.hasText(fragment.friendsList, "Carl Moe"));
    }

    /** Ann's home screen's friends page loads her friends; then the link to a friend's friends opens his friends page. */
    static Intent openFriendsOf(String friendId) throws Exception {
        PersistentFeedFragmentTest.openHomeTimeline();
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return UserModel.getInstance().get(friendId) != null;
        });
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://friends/" + friendId))).setup().get();
        StandIn.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        return shadowOf(entry).getNextStartedActivity();
    }
}
