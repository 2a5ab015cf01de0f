package com.path.activities.friendlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.ShareTextPopover;
import com.path.base.activities.FragmentActivity;
import com.path.base.activities.PortraitFragmentActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The followers stat on a public account's page (Bob's, opened from the launcher by path://userFeed/{Bob}) lists
 * the people following him (Ann follows Bob) with their count; Ann's row there opens her own page, where the
 * followings count on her cover opens the list of those she follows. His cover's share button shares his link.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleUserListFragmentTest {
    private ApiServer api;
    private String annId;
    private String bobId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        bobId = StandIn.logIn(api, "bob@example.com", "secret2", "Bob", "Ray");
        UserModel.getInstance().save(PathApiClient.getInstance().activateOpenAccount("bobray"), true); // Bob's account made public, as his settings do
        annId = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PathApiClient.getInstance().followOpenAccount(bobId, true, null);
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void followersAreListedAndFollowingsOpenFromTheCover() throws Exception {
        PerfAnalyzer.markAppInitialized(); // the feed loads in a job
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://userFeed/" + bobId))).setup().get();
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(entry).peekNextStartedActivity() != null;
        });
        PortraitFragmentActivity bob = Robolectric.buildActivity(PortraitFragmentActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        View followersStat = bob.findViewById(R.id.cover_stat_followers);
        TextView followersCount = bob.findViewById(R.id.cover_stat_followers_number);
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return followersStat.isShown() && "1".contentEquals(followersCount.getText());
        });
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TextView share = bob.findViewById(R.id.share_profile_button); // his cover's worded share button shares his link
        assertEquals(bob.getString(R.string.share_profile), share.getText().toString());
        share.requestRectangleOnScreen(new Rect(0, 0, share.getWidth(), share.getHeight())); // she scrolls his page up to it
        ShadowLooper.idleMainLooper();
        Views.tap(share);
        Intent shared = app.getNextStartedActivity();
        assertEquals(ShareTextPopover.class.getName(), shared.getComponent().getClassName());
        assertEquals(api.getBaseUrl() + "/open/bobray", shared.getStringExtra("SHARING_TEXT"));
        Views.tap(followersStat);
        StandIn.waitFor(() -> app.peekNextStartedActivity() != null);
        SimpleUserListFragment followers = (SimpleUserListFragment) Robolectric.buildActivity(FragmentActivity.class, app.getNextStartedActivity())
                .setup().get().getSupportFragmentManager().getFragments().get(0);
        StandIn.waitFor(() -> Views.hasText(followers.getView(), "Ann Lee"));
        StandIn.waitFor(() -> Views.hasText(followers.getView(), "1 " + followers.getResources().getQuantityString(R.plurals.text_followers, 1)));
        for (int row = 0; row < followers.list.getChildCount(); row++) {
            if (Views.hasText(followers.list.getChildAt(row), "Ann Lee")) { // her own row opens her page
                followers.list.performItemClick(followers.list.getChildAt(row), row + followers.list.getFirstVisiblePosition(), row);
            }
        }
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
        Views.tap(followings);
        StandIn.waitFor(() -> app.peekNextStartedActivity() != null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, app.getNextStartedActivity()).setup().get();
        SimpleUserListFragment fragment = (SimpleUserListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        StandIn.waitFor(() -> Views.hasText(fragment.getView(), "Bob Ray"));
        StandIn.waitFor(() -> Views.hasText(fragment.getView(), "1 " + fragment.getString(R.string.text_following)));
    }
}
