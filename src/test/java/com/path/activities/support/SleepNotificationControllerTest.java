package com.path.activities.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.path.PathApiClient;
import com.path.activities.MainActivity;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.base.activities.composers.ComposeMediaActivityTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Moment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home screen's compose menu offers sleep; choosing it posts an asleep moment to the server. */
@RunWith(RobolectricTestRunner.class)
public class SleepNotificationControllerTest {
    private ApiServer api;
    private String me;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        me = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized(); // as the launcher does: queued jobs may run
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void sleepFromTheComposeMenuPostsAnAsleepMoment() throws Exception {
        Robolectric.buildActivity(MainActivity.class,
                PersistentFeedFragment.homeFeedIntent(RuntimeEnvironment.getApplication(), false)).setup();
        ViewGroup menu = ComposeMediaActivityTest.openComposeMenu(); // the sleep controller comes after 500 ms
        Views.tap(menu.getChildAt(5)); // the sleep item, the menu's sixth
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the item's selection animation ends
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "going to sleep"

        List<Moment>[] feed = new List[1];
        StandIn.waitFor(() -> !(feed[0] = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments()).isEmpty());
        assertEquals(Moment.MomentType.ambient, feed[0].get(0).type);
        assertEquals(Moment.SubType.asleep, feed[0].get(0).ambient.subtype);
    }

    @Test
    public void destroyingHomeReleasesItsSleepController() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                PersistentFeedFragment.homeFeedIntent(RuntimeEnvironment.getApplication(), false)).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the sleep controller comes after 500 ms
        SleepNotificationController controller = ReflectionHelpers.getField(home.get(), "supportController");
        assertNotNull(controller);
        home.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller));
    }
}
