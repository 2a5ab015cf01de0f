package com.path.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.activities.ImagePickerActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Moment;
import com.path.stubs.api.ApiServer;
import com.path.testing.Phone;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** The photo picked in the gallery opens in the photo editor; cropped to 1:1 there (the photo shown inside the crop frame) and posted, the photo the stand-in serves is square. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop view drawn as the phone draws it
public class MultiPhotoEditActivityTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        Phone.setUp();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void croppedPhotoIsPostedCropped() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Phone.addPhoto(picked.getPath(), "Camera");
        PerfAnalyzer.markAppInitialized();
        KirbyEntryPointActivity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose/photo"))).setup().get();
        Intent gallery = shadowOf(entry).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, gallery).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler);
        StandIn.waitFor(() -> grid.getChildCount() > 1);
        Views.tap(grid.getChildAt(1));
        ArrayList<View> done = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(done, picker.getString(R.string.done), View.FIND_VIEWS_WITH_TEXT);
        Views.tap(done.get(0));

        Intent edit = shadowOf(picker).getNextStartedActivityForResult().intent;
        MultiPhotoEditActivity editor = Robolectric.buildActivity(MultiPhotoEditActivity.class, edit).setup().get();
        assertEquals(1, editor.items.size());
        ShadowLooper.idleMainLooper(); // the editor laid out on the phone's screen
        Views.tap(editor.cropButton);
        ShadowLooper.idleMainLooper(); // the crop view shows and fits the photo to its size
        Bitmap shown = Views.drawn(editor.cropView); // the crop frame lets the photo show inside it
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 60 && Color.green(middle) < 60);
        Views.tap(editor.cropControllers.findViewById(R.id.crop_ratio_1x1));
        Views.tap(editor.cropControllers.findViewById(R.id.confirm_apply));
        Views.tap(editor.nextButton);
        StandIn.waitFor(editor::isFinishing);
        assertEquals(202, shadowOf(editor).getResultCode()); // the editor's "photos ready" result
        shadowOf(picker).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(entry).receiveResult(gallery, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShareMomentActivity share = Robolectric.buildActivity(ShareMomentActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        share.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        Moment posted = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0);
        BufferedImage photo = ImageIO.read(new URL(posted.getPhotoForDisplay().photo.getOriginalUrl()));
        assertEquals(photo.getHeight(), photo.getWidth()); // posted cropped square
    }
}
