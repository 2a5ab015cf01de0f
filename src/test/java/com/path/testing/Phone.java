package com.path.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.path.base.util.CameraController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The phone of the tests and the start: a camera, free cache space, GL ES2, a media store, contacts and Google Play
 * services (Robolectric's device has none of them).
 */
public final class Phone {
    private Phone() {
    }

    /** The device's media store: images, video and their thumbnails, queried as MediaStore's provider would be. */
    public static class Media extends ContentProvider {
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            String columns = " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER, bucket_display_name TEXT, orientation INTEGER,"
                    + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, width INTEGER, height INTEGER, duration INTEGER, _size INTEGER)";
            db.execSQL("CREATE TABLE images_media" + columns);
            db.execSQL("CREATE TABLE video_media" + columns);
            db.execSQL("CREATE TABLE images_thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER, kind INTEGER, width INTEGER, height INTEGER)");
            db.execSQL("CREATE TABLE video_thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER, kind INTEGER, width INTEGER, height INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MediaStore wraps the selection in brackets, as the apps' "...) GROUP BY (..." selections expect
            String where = selection == null || selection.isEmpty() ? null : "(" + selection + ")";
            return db.query(table(uri), projection, where, args, null, null, sort);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            Uri item = ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
            getContext().getContentResolver().notifyChange(item, null); // as the media store tells its observers
            return item;
        }
        private static String table(Uri uri) {
            return uri.getPathSegments().get(1) + "_" + uri.getPathSegments().get(2);
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor file = db.query(table(uri), new String[] {"_data"}, "_id = ?", new String[] {uri.getLastPathSegment()}, null, null, null)) {
                if (!file.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(file.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The device's contacts: ContactsContract's data rows (names, e-mails, phones) in one table, queried as its provider would be. */
    public static class Contacts extends Media {
        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id TEXT, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT,"
                    + " display_name TEXT, times_contacted INTEGER, last_time_contacted INTEGER, starred INTEGER, photo_id INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("data", projection, selection, args, null, null, sort);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("data", null, values));
        }
    }

    /** Adds a contact with a name and an e-mail address to the phone's contacts. */
    public static void addContact(String id, String firstName, String lastName, String email) {
        if (ShadowContentResolver.getProvider(ContactsContract.Data.CONTENT_URI) == null) {
            Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        }
        ContentValues row = new ContentValues();
        row.put("contact_id", id);
        row.put("display_name", firstName + " " + lastName);
        row.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        row.put("data2", firstName);
        row.put("data3", lastName);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        row.put("mimetype", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        row.put("data1", email);
        row.put("data2", ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        resolver.insert(ContactsContract.Data.CONTENT_URI, row);
    }

    public static void setUp() {
        Robolectric.setupContentProvider(Media.class, "media");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 100000, 100000, 100000);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        ReflectionHelpers.setStaticField(CameraController.class, "glSupported", true); // its EGL probe's answer (Robolectric has no EGL)
    }

    /** Adds a photo of the given file to the media store; returns its content uri. */
    public static Uri addPhoto(String path, String album) {
        ContentValues photo = new ContentValues();
        photo.put("_data", path);
        photo.put("bucket_id", album.hashCode());
        photo.put("bucket_display_name", album);
        photo.put("datetaken", 1000L);
        photo.put("date_added", System.currentTimeMillis() / 1000);
        photo.put("mime_type", "image/jpeg");
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
    }

    /**
     * The phone's Google Play services: present, so their availability check answers SUCCESS (their API client, which
     * the location handlers build, finds no service to bind here and gets no fix). Bound for every test and the start by
     * robolectric.properties.
     */
    @Implements(className = "com.google.android.gms.common.GooglePlayServicesUtilLight", isInAndroidSdk = false)
    public static class PlayServices {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return 0; // ConnectionResult.SUCCESS
        }
    }
}
