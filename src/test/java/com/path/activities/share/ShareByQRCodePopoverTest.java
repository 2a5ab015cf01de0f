package com.path.activities.share;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.path.R;
import com.path.activities.MassInvitePopoverTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.internaluri.InternalUri;
import com.path.internaluri.providers.users.UsersInternalUriProvider;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.util.QrCodeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * F8: the friends list's scan tile opens the QR popover; the code it shows, read by the app's own scanner from a
 * camera frame, is the user's page. (Scanning needs the camera preview, which runs through EGL, which Robolectric lacks.)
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
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void scanTileShowsTheUsersCode() throws Exception {
        ShareByQRCodePopover popover = (ShareByQRCodePopover) MassInvitePopoverTest.openFromFriendsList(R.string.invite_tool_scan_barcode_title);
        Bitmap code = ((BitmapDrawable) ((ImageView) popover.findViewById(R.id.qrcode_my_code)).getDrawable()).getBitmap();

        // a camera frame (NV21: its first plane is the luminance) of the code on a white screen
        int border = 16;
        int width = code.getWidth() + 2 * border;
        int height = code.getHeight() + 2 * border;
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean inside = x >= border && y >= border && x < width - border && y < height - border;
                frame[y * width + x] = (byte) (inside && code.getPixel(x - border, y - border) == Color.BLACK ? 0 : 255);
            }
        }
        String scanned = QrCodeUtil.decodeQrCode(frame, width, height, new Rect(0, 0, width, height));
        assertEquals(me, InternalUri.safeParse(scanned, UsersInternalUriProvider.class).getUserId());
    }
}
