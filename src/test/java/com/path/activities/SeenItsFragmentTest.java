package com.path.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.App;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A friend who saw the user's moment in his timeline is listed by path://moments/{id}/seen_its. */
@RunWith(RobolectricTestRunner.class)
public class SeenItsFragmentTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void seenItsListAFriendWhoSawTheMoment() throws Exception {
        api = StandIn.start();
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        MomentData data = PersistentFeedFragmentTest.thought("a quiet evening");
        PathApiClient.getInstance().postMoment(data, false);
        String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;
        String bo = StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
        api.addFriends(ann, bo);
        // Bo's home timeline: a touch scroll with Ann's moment in view marks it seen (PostSeenItsJob)
        MainActivity main = PersistentFeedFragmentTest.openHomeTimeline();
        PersistentFeedFragmentTest.scrollUntil(main, rows -> Views.hasText(main.getWindow().getDecorView(), "a quiet evening"));
        ListView timeline = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_view);
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            timeline.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 10, touch[1], 0));
        }
        StandIn.waitFor(() -> !PathApiClient.getInstance().getMomentSeenIts(momentId).isEmpty());
        App.getInstance().onLogin(PathApiClient.getInstance().authenticate("ann@example.com", "secret1"), "ann@example.com");

        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://moments/" + momentId + "/seen_its"))).setup().get();
        StandIn.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent next = shadowOf(entry).getNextStartedActivity();
        View list = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get().getWindow().getDecorView();
        StandIn.waitFor(() -> Views.hasText(list, "Bo Kim"));
    }
}
