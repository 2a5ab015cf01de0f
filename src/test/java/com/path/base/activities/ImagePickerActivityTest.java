package com.path.base.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.composers.ShareMomentState;
import com.path.camera.MultiPhotoEditActivity;
import com.path.stubs.api.ApiServer;
import com.path.testing.Phone;
import com.path.testing.StandIn;
import com.path.testing.Views;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** path://compose/photo opens the gallery; the MediaStore photo picked there (a video can't join it) goes on to the photo editor. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {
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
    public void pickedPhotoGoesToTheEditor() throws Exception {
        Phone.addPhoto("/sdcard/DCIM/beach.jpg", "Camera");
        ContentValues video = new ContentValues();
        video.put("_data", "/sdcard/DCIM/waves.mp4");
        video.put("bucket_display_name", "Camera");
        video.put("datetaken", 2000L);
        video.put("duration", 5000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        KirbyEntryPointActivity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose/photo"))).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), gallery.intent.getComponent().getClassName());

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, gallery.intent).setup().get();
        StandIn.waitFor(() -> picker.adapter.getItemCount() >= 3);
        assertEquals(3, picker.adapter.getItemCount()); // the camera tile, the video and the photo
        ShadowLooper.idleMainLooper();
        Views.tap(picker.gridLayoutManager.findViewByPosition(2));
        Views.tap(picker.gridLayoutManager.findViewByPosition(1)); // a video can't join the photos
        assertEquals(picker.getString(R.string.multi_photo_video_not_allowed_msg),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(1, picker.selectedItems.size());
        ArrayList<View> done = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(done, picker.getString(R.string.done), View.FIND_VIEWS_WITH_TEXT);
        Views.tap(done.get(0));

        ShadowActivity.IntentForResult editor = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MultiPhotoEditActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/beach.jpg")), ShareMomentState.getPhotos().get(0).mediaInfo.getUri());
    }

    @Test
    public void turnedGalleryStillPicksSeveralPhotos() throws Exception {
        Phone.addPhoto("/sdcard/DCIM/beach.jpg", "Camera");
        KirbyEntryPointActivity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose/photo"))).setup().get();
        Intent gallery = shadowOf(entry).getNextStartedActivityForResult().intent;
        ActivityController<ImagePickerActivity> controller = Robolectric.buildActivity(ImagePickerActivity.class, gallery).setup();
        RuntimeEnvironment.setQualifiers("+land");
        ImagePickerActivity picker = controller.configurationChange().visible().get(); // the phone turned: the gallery is made anew and shown
        StandIn.waitFor(() -> picker.adapter.getItemCount() >= 2);
        ShadowLooper.idleMainLooper();
        Views.tap(picker.gridLayoutManager.findViewByPosition(1));
        assertEquals(1, picker.selectedItems.size());
    }
}
