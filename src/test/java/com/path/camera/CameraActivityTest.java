package com.path.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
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
import org.robolectric.shadows.ShadowActivity;

/** D1: the gallery's camera tile opens the camera screen in photo mode with its filter list (capture needs EGL, which Robolectric lacks). */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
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
    public void cameraTileOpensThePhotoCamera() throws Exception {
        KirbyEntryPointActivity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose/photo"))).setup().get();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(entry).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler);
        StandIn.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick(); // the camera tile
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        shadowOf(picker.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
        assertEquals(CameraActivity.UiMode.PhotoCapturing, screen.uiMode); // the filters loaded, the photo controls shown
        assertEquals(View.VISIBLE, screen.takeButton.getVisibility());
    }
}
