package com.path.base.activities.announcements;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.MainActivity;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.ObjectCacheModel;
import com.path.server.path.response2.AnnouncementResponse;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * An announcement the server holds for the feed, fetched once the user is in, opens over the home timeline the next
 * time it starts (path://announcement/basic): its card's title, text and button show, and it is marked read at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicAnnouncementPopoverTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void announcementOpensOverTheHomeTimelineAndIsRead() throws Exception {
        api = StandIn.start();
        String announcement = api.addAnnouncement("Path turns ten", "Thanks for the years", "Close");
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();

        MainActivity first = PersistentFeedFragmentTest.openHomeTimeline(); // the home screen has the announcements fetched
        StandIn.waitFor(() -> {
            AnnouncementResponse fetched = ObjectCacheModel.getInstance().getObject("ANNOUNCEMENT", AnnouncementResponse.class, true);
            return fetched != null && !fetched.announcements.isEmpty() && fetched.announcements.get(0).isCached; // its images are in (it has none)
        });
        KirbyEntryPointActivity launcher = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get(); // the user comes back
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        Intent[] opened = new Intent[1];
        StandIn.waitFor(() -> {
            for (MainActivity screen : new MainActivity[]{first, home}) {
                for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                    opened[0] = BasicAnnouncementPopover.class.getName().equals(next.getComponent().getClassName()) ? next : opened[0];
                }
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the home screen's pages come as time passes
            return opened[0] != null;
        });
        BasicAnnouncementPopover popover = Robolectric.buildActivity(BasicAnnouncementPopover.class, opened[0]).setup().get();
        View root = popover.getWindow().getDecorView();
        assertFalse(popover.isFinishing());
        assertTrue(Views.hasText(root, "Path turns ten"));
        assertTrue(Views.hasText(root, "Thanks for the years"));
        assertTrue(Views.hasText(root, "Close"));
        StandIn.waitFor(() -> api.readAnnouncement(ann, announcement));
    }
}
