package com.path.activities.friendlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.activities.ic.tutorial.ICTutorialPopover;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.controllers.FriendController;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** path://ic_tutorial/EMAIL opens the inner circle tutorial; its choose button opens the inner circle chooser, and
 * Bob, picked there, is on the "ic" list at the server once Done closes it. */
@RunWith(RobolectricTestRunner.class)
public class ICFriendsChooserFragmentTest {
    @Test
    public void chosenFriendJoinsTheInnerCircle() throws Exception {
        ApiServer api = StandIn.start();
        String bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        api.addFriends(StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee"), bobId);
        PerfAnalyzer.markAppInitialized();
        PersistentFeedFragmentTest.openHomeTimeline(); // her home screen's friends page loads her friends
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !FriendController.getInstance().getFriendListForCurrentUser().isEmpty();
        });

        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://ic_tutorial/EMAIL"))).setup().get();
        StandIn.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(ICTutorialPopover.class.getName(), intent.getComponent().getClassName());
        Activity popover = Robolectric.buildActivity(ICTutorialPopover.class, intent).setup().get();
        Views.tap(popover.findViewById(R.id.ic_tutorial_choose));
        Intent chooserIntent = shadowOf(popover).getNextStartedActivity();
        assertTrue(popover.isFinishing());
        Activity chooser = Robolectric.buildActivity(PortraitFragmentActivity.class, chooserIntent).setup().get();

        ListView list = chooser.findViewById(R.id.home_friends_list);
        StandIn.waitFor(() -> Views.hasText(list, "Bob Ray")); // his row drawn under the section's header
        for (int row = 0; row < list.getChildCount(); row++) {
            if (Views.hasText(list.getChildAt(row), "Bob Ray")) {
                list.performItemClick(list.getChildAt(row), row + list.getFirstVisiblePosition(), row);
            }
        }
        Views.tap(chooser.findViewById(R.id.done_btn));

        assertTrue(chooser.isFinishing());
        StandIn.waitFor(() -> PathApiClient.getInstance().getFriendsWithRequests().friendListMap.get("ic").friendIds.contains(bobId));
        api.stop();
    }
}
