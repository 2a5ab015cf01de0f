package com.path.testing;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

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
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.TextureView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

/**
 * The phone of the tests and the start: a camera, free cache space, GL ES2 with a GPU that reports its surfaces, a
 * media store, contacts and Google Play services (Robolectric's device has none of them; the GPU's EGL driver is the
 * stand-in in stubs/com/google/android/gles_jni).
 */
public final class Phone {
    private Phone() {
    }

    /** The device's media store: images, video and their thumbnails, queried as MediaStore's provider would be. */
    public static class Media extends ContentProvider {
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            String columns = " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, bucket_id INTEGER, bucket_display_name TEXT, orientation INTEGER,"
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

    /** Adds a contact with a name and an e-mail address (or else a phone number) to the phone's contacts. */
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
        row.put("mimetype", email.contains("@") ? ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                : ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        row.put("data1", email);
        row.put("data2", ContactsContract.CommonDataKinds.Email.TYPE_HOME); // a phone's TYPE_HOME too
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
        CameraInfo back = new CameraInfo();
        back.facing = CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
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

    /**
     * The phone's camera: it focuses at once, and a picture taken is delivered as a JPEG of the set picture size
     * (blank), each on the main thread as the camera's event handler does. Bound for every test and the start by
     * robolectric.properties.
     */
    @Implements(android.hardware.Camera.class)
    public static class Camera extends ShadowCamera {
        @RealObject android.hardware.Camera camera;

        @Implementation
        @Override
        protected void autoFocus(android.hardware.Camera.AutoFocusCallback callback) {
            super.autoFocus(callback);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (hasRequestedAutoFocus()) {
                    invokeAutoFocusCallback(true, camera);
                }
            });
        }

        @Implementation
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
                android.hardware.Camera.PictureCallback postview, android.hardware.Camera.PictureCallback jpeg) {
            android.hardware.Camera.Size size = getParameters().getPictureSize();
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (shutter != null) {
                    shutter.onShutter();
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(picture.toByteArray(), camera);
                }
            });
        }
    }

    /**
     * The phone's GPU as GL ES 2 sees it (its EGL driver is the stand-in in stubs/com/google/android/gles_jni): names
     * itself; names, buffers, shaders and programs as Robolectric's GLES20 gives them; nothing is drawn. Bound for
     * every test and the start by robolectric.properties.
     */
    @Implements(GLES20.class)
    public static class Gpu extends ShadowGLES20 {
        @Implementation
        protected static String glGetString(int name) {
            switch (name) {
                case GLES20.GL_VERSION: return "OpenGL ES 2.0";
                case GLES20.GL_EXTENSIONS: return "GL_OES_EGL_image_external";
                default: return "Phone GPU";
            }
        }
    }

    /**
     * The phone's display composes a TextureView through its SurfaceTexture, made at the view's first hardware draw
     * once it has a size and reported to the view's listener; Robolectric draws nothing, so it is made when the view
     * gets its size. Bound for every test and the start by robolectric.properties.
     */
    @Implements(TextureView.class)
    public static class Display extends ShadowTextureView {
        @RealObject TextureView view;

        @Implementation
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            reflector(TextureViewReflector.class, view).onSizeChanged(width, height, oldWidth, oldHeight);
            if (view.getSurfaceTexture() == null && width > 0 && height > 0) {
                SurfaceTexture surface = new SurfaceTexture(false);
                surface.setDefaultBufferSize(width, height);
                ReflectionHelpers.setField(view, "mSurface", surface);
                if (view.getSurfaceTextureListener() != null) {
                    view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, width, height);
                }
            }
        }

        @ForType(TextureView.class)
        interface TextureViewReflector {
            @Direct
            void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
        }
    }
}
