package com.path.activities.share;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.path.R;
import com.path.activities.FriendPopover;
import com.path.activities.MassInvitePopoverTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.internaluri.providers.users.UserUri;
import com.path.stubs.api.ApiServer;
import com.path.testing.Phone;
import com.path.testing.StandIn;
import com.path.testing.Views;
import com.path.util.QrCodeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The friends list's scan tile opens the QR popover, which shows the user's own code and scans the camera's
 * preview; a friend's code held to the camera (the phone's camera sees his screen) opens the friend's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareByQRCodePopoverTest {
    private ApiServer api;
    private String me;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        me = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        Phone.setUp();
    }

    @After
    public void stop() {
        Phone.Camera.inFront = null;
        api.stop();
    }

    @Test
    public void friendsCodeHeldToTheScannerOpensHisPage() throws Exception {
        String bob = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        api.addFriends(me, bob);
        // Bob's screen as his own popover shows it: his code on white
        Bitmap code = QrCodeUtil.encodeQrCode(UserUri.createFor(bob).toString(), 288);
        int[] screen = new int[400 * 400];
        java.util.Arrays.fill(screen, Color.WHITE);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                screen[(y + 56) * 400 + x + 56] = code.getPixel(x, y);
            }
        }
        Phone.Camera.inFront = Bitmap.createBitmap(screen, 400, 400, Bitmap.Config.ARGB_8888);

        ShareByQRCodePopover popover = (ShareByQRCodePopover) MassInvitePopoverTest.openFromFriendsList(R.string.invite_tool_scan_barcode_title);
        assertNotNull(((BitmapDrawable) ((ImageView) popover.findViewById(R.id.qrcode_my_code)).getDrawable()).getBitmap());
        StandIn.waitFor(popover::isFinishing);
        Intent page = shadowOf(popover).getNextStartedActivity();
        FriendPopover friend = Robolectric.buildActivity(FriendPopover.class, page).setup().get();
        StandIn.waitFor(() -> Views.hasText(friend.getWindow().getDecorView(), "Bob Ray"));
    }
}
