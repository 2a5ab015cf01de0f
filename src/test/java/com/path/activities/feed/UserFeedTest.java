package com.path.activities.feed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.FriendPopover;
import com.path.activities.FriendPopoverLinkTest;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.MainActivity;
import com.path.base.App;
import com.path.base.LogoutManager;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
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

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * path://userFeed/{user} from the launcher opens the user's feed screen: the user's own shows her name on the cover
 * and her moment; a friend's, whom the app has not loaded yet (it held him only as the last session's own user), opens once he is loaded, with his name and his moment, and no stats on his private cover; his page's Visit opens his feed with his moment.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFeedTest {
    private ApiServer api;
    private String annId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        annId = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized(); // as the launcher does: queued jobs may run
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void userFeedShowsTheNameAndAPostedThought() throws Exception {
        PersistentFeedFragmentTest.post(PersistentFeedFragmentTest.thought("a quiet evening"));

        PortraitFragmentActivity feed = open(annId);
        View root = feed.getWindow().getDecorView();
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Views.hasText(root, "Ann Lee");
        });
        assertTrue(Views.hasText(root, "Ann Lee"));

        PersistentFeedFragmentTest.scrollUntil(feed, list -> Views.hasText(root, "a quiet evening"));
        assertTrue(Views.hasText(root, "a quiet evening"));

        LogoutManager.getInstance().logoutNow(); // her friend Bob posts from his phone, and she logs in again
        String bobId = StandIn.logIn(api, "bob@example.com", "secret2", "Bob", "Ray");
        PathApiClient.getInstance().postMoment(PersistentFeedFragmentTest.thought("out on the lake"), false);
        LogoutManager.getInstance().logoutNow();
        api.addFriends(annId, bobId);
        logInAgain("ann@example.com", "secret1");
        PortraitFragmentActivity his = open(bobId);
        View bob = his.getWindow().getDecorView();
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Views.hasText(bob, "Bob Ray");
        });
        assertFalse(bob.findViewById(R.id.share_profile_button).isShown()); // his account is private: nothing to share
        for (int stat : new int[] {R.id.cover_stat_moments_number, R.id.cover_stat_followers, R.id.cover_stat_followings}) {
            assertFalse(bob.findViewById(stat).isShown()); // nor stats: his moments are told in his member-since line
        }
        PersistentFeedFragmentTest.scrollUntil(his, list -> Views.hasText(bob, "out on the lake"));
        his.finish();

        MainActivity home = Robolectric.buildActivity(MainActivity.class, // from his page, Visit opens his feed with his moment
                FriendPopoverLinkTest.started(FriendPopoverLinkTest.open("path://users/" + bobId), MainActivity.class)).setup().get();
        FriendPopover page = Robolectric.buildActivity(FriendPopover.class, FriendPopoverLinkTest.started(home, FriendPopover.class)).setup().get();
        View visit = page.getWindow().getDecorView().findViewById(R.id.middle_button);
        StandIn.waitFor(visit::isShown);
        Views.tap(visit);
        PortraitFragmentActivity hisFeed = Robolectric.buildActivity(PortraitFragmentActivity.class,
                FriendPopoverLinkTest.started(home, PortraitFragmentActivity.class)).setup().get();
        PersistentFeedFragmentTest.scrollUntil(hisFeed, list -> Views.hasText(hisFeed.getWindow().getDecorView(), "out on the lake"));
    }

    /** The user's link from the launcher, as a push or another app hands it: the screen it opens. */
    public static PortraitFragmentActivity open(String userId) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { // what the last screen started
        }
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://userFeed/" + userId))).setup().get();
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(entry).peekNextStartedActivity() != null;
        });
        return Robolectric.buildActivity(PortraitFragmentActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
    }

    /** Logs the account in again through the app's own path, off the main thread as StandIn.logIn does. */
    private static void logInAgain(String email, String password) throws Exception {
        FutureTask<Void> login = new FutureTask<>(() -> {
            App.getInstance().onLogin(PathApiClient.getInstance().authenticate(email, password), email);
            return null;
        });
        new Thread(login).start();
        login.get();
    }
}
