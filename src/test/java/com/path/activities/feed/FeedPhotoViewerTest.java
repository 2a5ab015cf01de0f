package com.path.activities.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.MainActivity;
import com.path.base.activities.PhotoDialogFragment;
import com.path.base.views.widget.ZoomableImageView;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

/** A photo moment tapped in the home timeline opens the photo viewer on that moment's photo at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedPhotoViewerTest {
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
    public void tappedPhotoOpensTheViewer() throws Exception {
        File picked = CoverPhotoTest.picture("picked.jpg");
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.photo);
        data.localImageUri = Uri.fromFile(picked).toString();
        PathApiClient.getInstance().postMoment(data, false); // posted without a local copy: the feed holds the server's moment

        MainActivity main = PersistentFeedFragmentTest.openHomeTimeline();
        View[] photo = new View[1];
        PersistentFeedFragmentTest.scrollUntil(main, list -> (photo[0] = mediaOf(list)) != null && photo[0].isShown());
        Views.tap(photo[0]);

        StandIn.waitFor(() -> main.getFragmentManager().findFragmentByTag("PHOTO") != null);
        PhotoDialogFragment viewer = (PhotoDialogFragment) main.getFragmentManager().findFragmentByTag("PHOTO");
        assertTrue(viewer.getArguments().getString("originalUrl").startsWith(api.getBaseUrl() + "/photos/"));
        String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;
        assertEquals(momentId, viewer.getArguments().getString("momentId"));
        StandIn.waitFor(() -> loadedPhoto(viewer.getView())); // the photo, loaded from that URL

        // two more pictures of other sizes in turn: the last one is fitted to the view as the first was
        ZoomableImageView zoom = Views.find(viewer.getView(), ZoomableImageView.class);
        zoom.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        zoom.layout(0, 0, 300, 400);
        zoom.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        zoom.setImageBitmap(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));
        float[] fit = new float[9];
        zoom.getImageMatrix().getValues(fit);
        assertEquals(400 / 300f, fit[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void longPressedPhotoShowsItsMenu() throws Exception {
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.photo);
        data.localImageUri = Uri.fromFile(CoverPhotoTest.picture("pressed.jpg")).toString();
        PathApiClient.getInstance().postMoment(data, false);

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                PersistentFeedFragment.homeFeedIntent(RuntimeEnvironment.getApplication(), false)).setup();
        MainActivity main = screen.get();
        View[] photo = new View[1];
        PersistentFeedFragmentTest.scrollUntil(main, list -> (photo[0] = mediaOf(list)) != null && photo[0].isShown());
        photo[0].performLongClick();

        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(menu);
        assertTrue(Arrays.asList(shadowOf(menu).getItems()).contains(main.getString(R.string.dialog_save_photo)));

        screen.pause().stop(); // leaving the timeline closes its menu
        assertFalse(menu.isShowing());
    }

    private static boolean loadedPhoto(View view) {
        if (view instanceof ZoomableImageView) {
            return ((ZoomableImageView) view).getDrawable() != null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loadedPhoto(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The first photo moment's picture in the list (the partial layout's photo area, which takes the tap). */
    public static View mediaOf(View view) {
        if (view instanceof MomentMediaPartialLayout) {
            return ((MomentMediaPartialLayout) view).getVideoAreaView();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = mediaOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
