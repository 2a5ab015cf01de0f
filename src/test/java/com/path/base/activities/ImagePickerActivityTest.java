package com.path.base.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.path.activities.KirbyEntryPointActivity;
import com.path.R;
import com.path.activities.composers.ShareMomentState;
import com.path.camera.MultiPhotoEditActivity;
import com.path.testing.ShadowEglImpl;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** D4: path://compose/photo opens the gallery; the MediaStore photo picked there goes on to the photo editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEglImpl.class)
public class ImagePickerActivityTest {
    /** The device's media store: an images table queried as MediaStore's provider would be. */
    public static class Media extends ContentProvider {
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                    + " orientation INTEGER, datetaken INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("images", projection, selection, args, null, null, sort);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        Robolectric.setupContentProvider(Media.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 1000, 1000, 1000);
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void pickedPhotoGoesToTheEditor() throws Exception {
        ContentValues photo = new ContentValues();
        photo.put("_data", "/sdcard/DCIM/beach.jpg");
        photo.put("bucket_id", 7);
        photo.put("bucket_display_name", "Camera");
        photo.put("datetaken", 1000L);
        photo.put("mime_type", "image/jpeg");
        Uri photoUri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);

        KirbyEntryPointActivity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose/photo"))).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), gallery.intent.getComponent().getClassName());

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, gallery.intent).setup().get();
        for (long end = System.currentTimeMillis() + 20000; picker.adapter.getItemCount() < 2 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(2, picker.adapter.getItemCount()); // the camera tile and the photo
        ShadowLooper.idleMainLooper();
        picker.gridLayoutManager.findViewByPosition(1).performClick();
        shadowOf(picker).getOptionsMenu().findItem(R.id.done).getActionView().performClick();

        ShadowActivity.IntentForResult editor = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MultiPhotoEditActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(photoUri, ShareMomentState.getPhotos().get(0).mediaInfo.getUri());
    }
}
