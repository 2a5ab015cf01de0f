package com.path.activities.feed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.feed.source.FeedStateManager;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.BadgedActionItem;
import com.path.events.activity.ActivitiesUpdatedEvent;
import com.path.events.activity.RecentActivityUpdatedEvent;
import com.path.jobs.moment.PostNormalMomentJob;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;
import com.path.views.widget.fast.layout.MixedFeedLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** The home screen's timeline tab loads a moment the server holds and shows its text, again after another screen; a pull at its top refreshes it. */
@RunWith(RobolectricTestRunner.class)
public class PersistentFeedFragmentTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized(); // as the launcher does once the home screen is up: queued jobs may run
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void homeTimelineShowsAPostedThought() throws Exception {
        post(thought("a quiet evening"));

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                PersistentFeedFragment.homeFeedIntent(RuntimeEnvironment.getApplication(), false)).setup();
        MainActivity main = home.get();
        View root = main.getWindow().getDecorView();
        scrollUntil(main, list -> Views.hasText(root, "a quiet evening"));
        assertTrue(Views.hasText(root, "a quiet evening"));
        int[] photo = new int[2], dot = new int[2], text = new int[2]; // the dot stands between the author's photo and the thought's text
        View row = Views.find(root, MixedFeedLayout.class);
        row.findViewById(R.id.mixed_feed_author_photo).getLocationInWindow(photo);
        row.findViewById(R.id.moment_dot).getLocationInWindow(dot);
        row.findViewById(R.id.thought_main).getLocationInWindow(text);
        assertTrue(dot[0] >= photo[0] + row.findViewById(R.id.mixed_feed_author_photo).getWidth());
        assertTrue(text[0] >= dot[0] + row.findViewById(R.id.moment_dot).getWidth());
        int[] button = new int[2]; // the thought's text ends left of the row's comment button
        Views.tappable(row.findViewById(R.id.comment_button)).getLocationInWindow(button);
        assertTrue(text[0] + row.findViewById(R.id.thought_main).getWidth() <= button[0]);
        assertFalse(Views.hasText(row, "years ago")); // the posted thought's row gives the time it was made
        assertFalse(Views.hasText(row.findViewById(R.id.feed_comments), "a quiet evening")); // its words once: no first comment repeats them

        // to the activity list through the action bar's button, and back: home comes back with the thought
        StandIn.waitFor(() -> root.findViewById(R.id.menu_store) != null);
        ((BadgedActionItem) root.findViewById(R.id.menu_store)).getImageView().performClick();
        StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        home.pause();
        ActivityController<? extends Activity> other = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        home.stop();
        other.pause();
        home.restart().resume();
        other.stop().destroy();
        scrollUntil(main, list -> Views.hasText(root, "a quiet evening"));
        // back on home, a fetch's new count of unread activity shows on the button
        EventBus.getDefault().post(new ActivitiesUpdatedEvent(true));
        EventBus.getDefault().post(new RecentActivityUpdatedEvent(2, 2));
        StandIn.waitFor(() -> "2".equals(((BadgedActionItem) root.findViewById(R.id.menu_store)).getBadgeView().getText().toString()));
        Object video = main.getPersistentFeedFragment().feedAdapter.videoController;
        home.pause().stop().destroy(); // left for good, the feed's video view is off the event bus
        assertFalse(EventBus.getDefault().isRegistered(video));
    }

    /** B: a finger pulling the timeline down at its top refreshes it: a moment posted since home loaded shows. */
    @Test
    public void pullAtTheTopRefreshesTheTimeline() throws Exception {
        PathApiClient.getInstance().postMoment(thought("a quiet evening"), false); // her moments on the server, as from her other phone
        MainActivity main = openHomeTimeline();
        View window = main.getWindow().getDecorView();
        ListView list = scrollUntil(main, rows -> Views.hasText(rows, "a quiet evening")); // home loaded
        PathApiClient.getInstance().postMoment(thought("a late walk"), false); // and one posted since
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // a pull refreshes at most once in five seconds
        FeedStateManager feed = main.getPersistentFeedFragment().feedStateManager;
        Callable<Boolean> atRest = () -> !feed.getFeedState().isLoading() && !feed.getFeedState().isLoadingMore(); // no load under way
        StandIn.waitFor(atRest);
        assertFalse(Views.hasText(list, "a late walk"));
        list.setSelection(0); // back up to the cover, where her finger pulls
        StandIn.waitFor(atRest);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        int x = at[0] + list.getWidth() / 2, y = at[1] + 10;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) { // the finger moves down 300 px at the list's top
            runFor(16);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + 10 * i, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 300, 0));
        StandIn.waitFor(() -> {
            runFor(100);
            list.setSelection(list.getHeaderViewsCount()); // past the cover to the rows
            return Views.hasText(list, "a late walk") && Views.hasText(list, "a quiet evening");
        });
    }

    /** Runs the main looper as time passes on a phone, a millisecond for each task (the cover's animations post their next step at once). */
    private static void runFor(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = SystemClock.uptimeMillis() + millis; SystemClock.uptimeMillis() < end; ) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
        }
    }

    /** A thought's data, as the thought composer fills it. */
    public static MomentData thought(String text) {
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.thought);
        data.thought = text;
        return data;
    }

    /** Posts the moment through the app's upload job, as the composer's post does. */
    public static void post(MomentData data) throws Exception {
        PostNormalMomentJob post = new PostNormalMomentJob(data);
        post.onAdded();
        post.onRun();
    }

    /** Opens the home screen on its timeline tab. */
    public static MainActivity openHomeTimeline() {
        return Robolectric.buildActivity(MainActivity.class,
                PersistentFeedFragment.homeFeedIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
    }

    /** Scrolls the screen's timeline past its cover to the first moment until the check passes on its list; returns the list. */
    public static ListView scrollUntil(FragmentActivity screen, Predicate<ListView> check) throws Exception {
        ListView[] list = new ListView[1];
        StandIn.waitFor(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PersistentFeedFragment && fragment.getUserVisibleHint()) { // the page on the screen
                    list[0] = ((PersistentFeedFragment) fragment).listView;
                    list[0].setSelection(list[0].getHeaderViewsCount());
                }
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the feed's delayed refresh runs as time passes
            return list[0] != null && check.test(list[0]);
        });
        return list[0];
    }
}
