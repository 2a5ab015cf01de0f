package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.makeramen.roundedimageview.RoundedImageView;
import com.path.PathApiClient;
import com.path.R;
import com.path.activities.feed.CoverPhotoTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * The share-text popover hands the text to another app ("other" target); with no text it closes at once. An open
 * account's photo moment, long pressed in its permalink, offers its link for sharing in the popover.
 */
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

    @Test
    public void anOpenMomentsLinkIsSharedFromItsMenu() throws Exception {
        PathApiClient.getInstance().activateOpenAccount("ann.lee"); // as the open account settings do
        MomentData data = new MomentData(); // her photo, posted from her phone
        data.setMomentType(Moment.MomentType.photo);
        data.localImageUri = Uri.fromFile(CoverPhotoTest.picture("open.jpg")).toString();
        PathApiClient.getInstance().postMoment(data, false);
        String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;
        PerfAnalyzer.markAppInitialized();

        FragmentActivity permalink = PermalinkFragmentTest.open("path://moments/" + momentId + "/keyboard/false");
        View[] photo = new View[1]; // the permalink's photo
        StandIn.waitFor(() -> (photo[0] = find(permalink.getWindow().getDecorView(), RoundedImageView.class)) != null);
        photo[0].performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(permalink.getString(R.string.text_share)));
        Intent popover = shadowOf(permalink).getNextStartedActivity();
        assertEquals(ShareTextPopover.class.getName(), popover.getComponent().getClassName());
        assertEquals(api.getBaseUrl() + "/open/ann.lee/" + momentId, popover.getStringExtra("SHARING_TEXT"));
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
