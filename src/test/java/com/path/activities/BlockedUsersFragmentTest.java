package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.FragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** F6: the blocked users screen lists the people Ann blocked; unblocking one drops the row and the block. */
@RunWith(RobolectricTestRunner.class)
public class BlockedUsersFragmentTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        String bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        PathApiClient.getInstance().addBlockedUsers(new String[]{bobId}); // as the profile popover's block does
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void blockedUserIsListedAndUnblocked() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, BaseActivity.createIntent(
                RuntimeEnvironment.getApplication(), FragmentActivity.class, BlockedUsersFragment.class, null, null)).setup().get();
        BlockedUsersFragment fragment = (BlockedUsersFragment) activity.getSupportFragmentManager().getFragments().get(0);
        await(() -> fragment.list.findViewById(R.id.name) != null);
        assertEquals("Bob Ray", ((TextView) fragment.list.findViewById(R.id.name)).getText().toString());

        fragment.list.findViewById(R.id.unblock).performClick();
        await(() -> fragment.list.findViewById(R.id.name) == null);
        assertTrue(PathApiClient.getInstance().getBlockedUsers(null, null).users.isEmpty());
    }

    /** The page and unblock requests run off the main thread and come back on the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long until = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (System.nanoTime() < until && !done.getAsBoolean()) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
