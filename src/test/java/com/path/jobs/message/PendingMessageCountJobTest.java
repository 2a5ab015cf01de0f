package com.path.jobs.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.App;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.BadgedActionItem;
import com.path.controllers.PaperboyController;
import com.path.jobs.NormalJobManager;
import com.path.stubs.api.ApiServer;
import com.path.talk.jobs.messaging.CountUnreadMessagesJob;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/** The unread count the home screen fetches (message/unread) shows on its message badge and reaches PaperboyController. */
@RunWith(RobolectricTestRunner.class)
public class PendingMessageCountJobTest {
    private ApiServer api;
    private String userId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        userId = StandIn.logIn(api, "ann@example.com", "secret", "Ann", "Lee");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void unreadCountFromTheServerShowsOnTheHomeBadge() throws Throwable {
        api.setUnreadMessages(userId, 3);
        PerfAnalyzer.markAppInitialized();
        AtomicBoolean countedHere = new AtomicBoolean();
        NormalJobManager.getInstance().addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onJobRun(Job job, int result) {
                countedHere.compareAndSet(false, job instanceof CountUnreadMessagesJob);
            }
        });
        MainActivity home = PersistentFeedFragmentTest.openHomeTimeline();
        // the home's start also counts the messages unread on this phone, and the later of the two counts sets the badge
        StandIn.waitFor(countedHere::get);
        NormalJobManager.getInstance().addJob(new PendingMessageCountJob());
        // the user's settings leave the number off the bar, so the badge marks new messages; each count redraws the menu
        StandIn.waitFor(() -> badge(home).getVisibility() == View.VISIBLE);
        assertEquals("N", badge(home).getText().toString());
        assertEquals(3, App.get(PaperboyController.class).getPendingCount());
    }

    private static TextView badge(MainActivity home) {
        return ((BadgedActionItem) home.getWindow().getDecorView().findViewById(R.id.menu_message)).getBadgeView();
    }
}
