package com.path.jobs.message;

import static org.junit.Assert.assertEquals;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.config.HostConfig;
import com.path.base.prefs.BuildPrefs;
import com.path.controllers.PaperboyController;
import com.path.stubs.api.ApiServer;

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
        api = new ApiServer().start(0);
        HostConfig host = HostConfig.create("127.0.0.1", api.getPort(), false, HostConfig.Source.CUSTOM);
        BuildPrefs.setCustomHostConfig(host);
        BuildPrefs.setHostConfig(host);
        userId = api.addUser("ann@example.com", "secret", "Ann", "Lee");
        App.getInstance().onLogin(PathApiClient.getInstance().authenticate("ann@example.com", "secret"), "ann@example.com");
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
