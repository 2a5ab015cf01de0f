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


/** The blocked users screen lists the people Ann blocked; unblocking one drops the row and the block. */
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
        StandIn.waitFor(() -> fragment.list.findViewById(R.id.name) != null);
        assertEquals("Bob Ray", ((TextView) fragment.list.findViewById(R.id.name)).getText().toString());

        fragment.list.findViewById(R.id.unblock).performClick();
        StandIn.waitFor(() -> fragment.list.findViewById(R.id.name) == null);
        assertTrue(PathApiClient.getInstance().getBlockedUsers(null, null).users.isEmpty());
    }
}
