package com.path.jobs.message;

import static org.junit.Assert.assertEquals;

import com.path.base.App;
import com.path.controllers.PaperboyController;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I7: the unread badge count the main screen fetches (message/unread) reaches PaperboyController. */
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
    public void unreadCountFromTheServerBecomesThePendingCount() throws Throwable {
        api.setUnreadMessages(userId, 3);
        new PendingMessageCountJob().onRun();
        assertEquals(3, App.get(PaperboyController.class).getPendingCount());
    }
}
