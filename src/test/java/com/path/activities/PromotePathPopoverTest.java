package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** path://promote_my_path/FEED opens the promote popover, which shows the user's profile link from user/mapping. */
@RunWith(RobolectricTestRunner.class)
public class PromotePathPopoverTest {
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
    public void popoverShowsTheProfileLink() throws Exception {
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://promote_my_path/FEED"))).setup().get();
        StandIn.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(PromotePathPopover.class.getName(), intent.getComponent().getClassName());

        PromotePathPopover popover = Robolectric.buildActivity(PromotePathPopover.class, intent).setup().get();
        TextView link = popover.findViewById(R.id.share_profile_link);
        StandIn.waitFor(() -> link.getText().length() > 0);
        assertEquals("https://app.example/profile/" + PathApiClient.getInstance().getUserHash(me), link.getText().toString());
    }
}
