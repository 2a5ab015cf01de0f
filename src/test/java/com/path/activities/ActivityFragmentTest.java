package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.path.PathApiClient;
import com.path.R;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.App;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.jobs.JobManager;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.controllers.ActivityController;
import com.path.jobs.NormalJobManager;
import com.path.jobs.activity.FetchActivitiesJob;
import com.path.jobs.activity.MarkAllActivitiesAsReadJob;
import com.path.jobs.moment.PostNormalMomentJob;
import com.path.model.ActivityModel;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * B's emotion on A's moment shows in A's activity list (path://notifications/1), unread until A leaves the list;
 * then MarkAllActivitiesAsReadJob marks it read, and again when the list comes back and finds nothing unread;
 * FetchActivitiesJob runs again on another thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    /** Ann's thought, with Bo among her friends; gives the moment's id. */
    private String annsMomentWithBo() throws Exception {
        api = StandIn.start();
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        MomentData data = PersistentFeedFragmentTest.thought("a quiet evening");
        PostNormalMomentJob post = new PostNormalMomentJob(data);
        post.onAdded();
        post.onRun();
        String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;

        api.addFriends(ann, StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim"));
        return momentId;
    }

    /** Ann, back as herself, follows the link to her activity list; gives the list's screen. */
    private static org.robolectric.android.controller.ActivityController<? extends Activity> openActivityList() throws Exception {
        App.getInstance().onLogin(PathApiClient.getInstance().authenticate("ann@example.com", "secret1"), "ann@example.com");
        PerfAnalyzer.markAppInitialized();

        Activity activity = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://notifications/1"))).setup().get();
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = null;
        for (int hops = 0; hops < 5 && !(activity instanceof PortraitFragmentActivity); hops++) {
            Activity from = activity;
            StandIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertNotNull("no screen after " + activity.getClass().getName(), next);
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            activity = screen.get();
        }
        return screen;
    }

    @Test
    public void activityListShowsAFriendsEmotion() throws Exception {
        String momentId = annsMomentWithBo();
        PathApiClient.getInstance().addEmotion(momentId, EmotionType.love, null);
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = openActivityList();
        Activity activity = screen.get();
        View root = activity.getWindow().getDecorView();
        StandIn.waitFor(() -> Views.hasText(root, "Bo Kim"));
        assertTrue(Views.hasText(root, "Bo Kim"));
        View list = activity.findViewById(R.id.activity_list); // the list fills its screen
        assertEquals(((View) list.getParent()).getHeight(), list.getHeight());

        // The reaction and the friend's joining count as unread on the home screen's badge until the list is left.
        StandIn.waitFor(() -> App.get(ActivityController.class).getUnreadCount() == 2); // the fetch's count may come after its rows show
        AtomicInteger marked = new AtomicInteger();
        JobManagerCallbackAdapter done = new JobManagerCallbackAdapter() {
            @Override
            public void onJobRun(Job job, int result) {
                if (job instanceof MarkAllActivitiesAsReadJob && result == RESULT_SUCCEED) {
                    marked.incrementAndGet();
                }
            }
        };
        ((com.birbit.android.jobqueue.JobManager) App.get(JobManager.class)).addCallback(done);
        NormalJobManager.getInstance().addCallback(done);
        screen.pause();
        StandIn.waitFor(() -> marked.get() == 1);
        assertTrue(ActivityModel.getInstance().getActivities(Long.MAX_VALUE, 20).stream().allMatch(a -> a.isRead()));
        assertEquals(0, App.get(ActivityController.class).getUnreadCount());
        screen.resume();
        StandIn.waitFor(() -> marked.get() > 1);
        // the fetch's next run on another thread than the one whose run built its queries (another job consumer) goes through
        new FetchActivitiesJob(false, null).onRun();
    }

    @Test
    public void scrollingToTheEndAddsTheOlderPageOnce() throws Exception {
        String momentId = annsMomentWithBo();
        // more reactions than a page of the list (30); the first five a second older, so they come on the next page
        for (int i = 0; i < 40; i++) {
            if (i == 5) {
                Thread.sleep(1100);
            }
            PathApiClient.getInstance().addEmotion(momentId, EmotionType.love, null);
        }
        Activity activity = openActivityList().get();
        ListView list = activity.findViewById(R.id.activity_list);
        StandIn.waitFor(() -> list.getCount() == 30);
        // a fling to the end: the last rows come into view, and the list still moves a little before the older page is in
        while (list.getLastVisiblePosition() < list.getCount() - 3) {
            list.scrollListBy(list.getHeight() / 2);
        }
        list.scrollListBy(-1);
        StandIn.waitFor(() -> list.getCount() > 30);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(((com.path.server.path.model2.Activity) list.getItemAtPosition(i)).id);
        }
        assertEquals(list.getCount(), ids.size());
    }
}
