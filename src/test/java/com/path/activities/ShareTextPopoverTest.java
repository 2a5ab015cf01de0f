package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F10: the share-text popover hands the text to another app ("other" target); with no text it closes at once. */
@RunWith(RobolectricTestRunner.class)
public class ShareTextPopoverTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void textIsSharedAndAnEmptyOneClosesThePopover() throws Exception {
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), ShareTextPopover.class).putExtra("SHARING_TEXT", "");
        assertTrue(Robolectric.buildActivity(ShareTextPopover.class, empty).setup().get().isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareTextPopover.class).putExtra("SHARING_TEXT", "Find me on the app");
        ShareTextPopover popover = Robolectric.buildActivity(ShareTextPopover.class, intent).setup().get();
        StandIn.waitFor(() -> popover.shareButtonContainer.findViewWithTag("other") != null);
        popover.shareButtonContainer.findViewWithTag("other").performClick();
        Intent sent = shadowOf(popover).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("Find me on the app"));
    }
}
