package com.path.activities.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;


/** path://app/skinny_invites sends an invite by e-mail; a recipient that is neither an address nor a number is refused. */
@RunWith(RobolectricTestRunner.class)
public class SkinnyInvitePopoverTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void inviteIsSentByMailAndABadRecipientRefused() throws Exception {
        SkinnyInvitePopover popover = Robolectric.buildActivity(SkinnyInvitePopover.class,
                new Intent(RuntimeEnvironment.getApplication(), SkinnyInvitePopover.class)).setup().get();
        EditText recipient = popover.findViewById(R.id.skinny_invite_recipient);
        TextView status = popover.findViewById(R.id.skinny_invite_status);

        recipient.setText("carl at example");
        popover.findViewById(R.id.skinny_invite_send).performClick();
        assertEquals(popover.getString(R.string.skinny_invite_invalid_recipient), String.valueOf(recipient.getError()));

        recipient.setText("carl@example.com");
        popover.findViewById(R.id.skinny_invite_send).performClick();
        StandIn.waitFor(status::isShown);
        assertEquals(popover.getString(R.string.skinny_invite_sent), status.getText().toString());
        assertEquals("carl@example.com", PathApiClient.getInstance().fetchInvites(null).invites.get(0).destination);
    }
}
