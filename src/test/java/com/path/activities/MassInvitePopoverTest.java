package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

/**
 * The friends list's invite tile (path://app/friends_list) opens the mass invite popover, which shows the user's
 * profile link from user/mapping and hands it to the SMS app; an app tapped before the link has come shares nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MassInvitePopoverTest {
    private ApiServer api;
    private String me;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        me = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void inviteTileSharesTheProfileLinkBySms() throws Exception {
        MassInvitePopover popover = (MassInvitePopover) openFromFriendsList(R.string.friends_list_prompt_invite_friends);

        LinearLayout apps = popover.findViewById(R.id.invite_button_container);
        TextView link = popover.findViewById(R.id.share_profile_link);
        View sms = apps.findViewWithTag("sms");
        sms.performClick(); // the link is asked for once the popover is in: nothing to share yet
        assertNull(shadowOf(popover).getNextStartedActivity());

        StandIn.waitFor(() -> link.getText().length() > 0);
        assertEquals("https://path.com/profile/" + PathApiClient.getInstance().getUserHash(me), link.getText().toString());

        sms.performClick();
        Intent message = shadowOf(popover).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals(link.getText().toString(), message.getStringExtra("sms_body"));
    }

    /** The screen that the friends list's (path://app/friends_list) prompt tile with the title opens. */
    public static Activity openFromFriendsList(int title) throws Exception {
        Activity activity = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://app/friends_list"))).setup().get();
        for (int hops = 0; hops < 5 && !(activity instanceof NoActionBarDividerActivity); hops++) {
            activity = open(activity);
        }
        ((View) titleOf(activity.getWindow().getDecorView(), activity.getString(title)).getParent()).performClick();
        return open(activity);
    }

    /** The screen the activity started, created as the system would. */
    private static Activity open(Activity from) throws Exception {
        StandIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    private static TextView titleOf(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = titleOf(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
