package com.path.base.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The gallery's title opens the album list; the album picked there is what the gallery then shows. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerActivityTest {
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
    public void pickedAlbumFillsTheGallery() throws Exception {
        Phone.addPhoto("/sdcard/DCIM/beach.jpg", "Camera");
        Phone.addPhoto("/sdcard/Trips/rome.jpg", "Trips");
        Phone.addPhoto("/sdcard/Trips/paris.jpg", "Trips");
        KirbyEntryPointActivity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose/photo"))).setup().get();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(entry).getNextStartedActivityForResult().intent).setup().get();
        StandIn.waitFor(() -> picker.adapter.getItemCount() == 4);
        assertEquals(4, picker.adapter.getItemCount()); // the camera tile and every photo

        Views.tap(picker.actionBarHelper.getTitleView());
        ShadowActivity.IntentForResult albums = shadowOf(picker).getNextStartedActivityForResult();
        AlbumPickerActivity albumPicker = Robolectric.buildActivity(AlbumPickerActivity.class, albums.intent).setup().get();
        RecyclerView list = albumPicker.findViewById(R.id.recycler);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount()); // all photos, Camera, Trips
        ShadowLooper.idleMainLooper();
        View trips = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Trips".equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                trips = list.getChildAt(i);
            }
        }
        Views.tap(trips);
        assertEquals(Activity.RESULT_OK, shadowOf(albumPicker).getResultCode());

        shadowOf(picker).receiveResult(albums.intent, Activity.RESULT_OK, shadowOf(albumPicker).getResultIntent());
        StandIn.waitFor(() -> picker.adapter.getItemCount() == 3);
        assertEquals(3, picker.adapter.getItemCount()); // the camera tile and the two trip photos
        assertEquals(picker.getString(R.string.image_picker_title, "Trips"), picker.actionBarHelper.getTitleView().getText().toString());
    }
}
