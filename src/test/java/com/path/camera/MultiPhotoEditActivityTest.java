package com.path.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.composers.ShareMomentState;
import com.path.base.activities.ImagePickerActivity;
import com.path.stubs.api.ApiServer;
import com.path.testing.Phone;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** D3: the photo picked in the gallery opens in the photo editor; cropped to 1:1 there, its next button hands the photo on square. */
@RunWith(RobolectricTestRunner.class)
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
    public void croppedPhotoIsHandedOn() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Phone.addPhoto(picked.getPath(), "Camera");
        KirbyEntryPointActivity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose/photo"))).setup().get();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(entry).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler);
        StandIn.waitFor(() -> grid.getChildCount() > 1);
        grid.getChildAt(1).performClick();
        ArrayList<View> done = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(done, picker.getString(R.string.done), View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();

        MultiPhotoEditActivity editor = Robolectric.buildActivity(MultiPhotoEditActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(1, editor.items.size());
        ShadowLooper.idleMainLooper(); // the editor laid out on the phone's screen
        editor.cropButton.performClick();
        ShadowLooper.idleMainLooper(); // the crop view shows and fits the photo to its size
        editor.cropControllers.findViewById(R.id.crop_ratio_1x1).performClick();
        editor.cropControllers.findViewById(R.id.confirm_apply).performClick();
        editor.nextButton.performClick();
        StandIn.waitFor(editor::isFinishing);
        assertEquals(202, shadowOf(editor).getResultCode()); // the editor's "photos ready" result
        Bitmap exported = BitmapFactory.decodeFile(ShareMomentState.getPhotos().get(0).tempFile.getFile().getPath());
        assertEquals(exported.getHeight(), exported.getWidth()); // the JPEG the share screen posts, cropped square
    }
}
