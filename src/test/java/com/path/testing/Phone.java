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
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera.CameraInfo;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.TrackType;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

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
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080); // its codec list: the AVC encoder, fed from a surface
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("phone." + MediaFormat.MIMETYPE_VIDEO_AVC + ".encoder")
                .setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(true).setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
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

        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return 0; // the form GoogleApiAvailability and the API client ask
        }
    }

    /**
     * The phone's camera: it focuses at once, a picture taken is delivered as a JPEG of the set picture size (blank),
     * and while the preview runs a camera thread hands a preview frame (NV21) of what is in front of it
     * ({@link #inFront}) ten times a second to the preview callback, in a buffer the app added; each on the main thread
     * as the camera's event handler does; the same frames go into its preview texture (onFrameAvailable). Bound for
     * every test and the start by robolectric.properties.
     */
    @Implements(android.hardware.Camera.class)
    public static class Camera extends ShadowCamera {
        /** What is held in front of the camera (a test's or the start's picture, fitted into the frame on white); null: blank. */
        public static volatile Bitmap inFront;

        @RealObject android.hardware.Camera camera;
        private final java.util.Deque<byte[]> buffers = new java.util.concurrent.ConcurrentLinkedDeque<>();
        private volatile SurfaceTexture preview;

        @Implementation
        protected void setPreviewTexture(SurfaceTexture texture) {
            preview = texture;
        }

        @Implementation
        @Override
        protected void addCallbackBuffer(byte[] buffer) {
            buffers.add(buffer);
        }

        @Implementation
        @Override
        protected void startPreview() {
            super.startPreview();
            Handler events = new Handler(Looper.getMainLooper());
            Application phone = RuntimeEnvironment.getApplication();
            Thread frames = new Thread(() -> {
                try {
                    while (isPreviewing() && !isReleased() && RuntimeEnvironment.getApplication() == phone) {
                        Thread.sleep(100);
                        if (preview != null) {
                            Codecs.post(preview);
                        }
                        byte[] buffer = buffers.poll();
                        if (buffer != null) {
                            android.hardware.Camera.Size size = getParameters().getPreviewSize();
                            frame(inFront, size.width, size.height, buffer);
                            events.post(() -> {
                                if (isPreviewing()) {
                                    invokePreviewCallback(buffer);
                                }
                            });
                        }
                    }
                } catch (InterruptedException e) {
                    // the phone is done
                }
            }, "camera preview");
            frames.setDaemon(true);
            frames.start();
        }

        /** An NV21 frame of the picture fitted into its middle on white (its luminance; no colour), black with none. */
        private static void frame(Bitmap picture, int width, int height, byte[] frame) {
            java.util.Arrays.fill(frame, 0, width * height, (byte) (picture == null ? 0 : 255));
            java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
            if (picture == null) {
                return;
            }
            float scale = Math.min((float) width / picture.getWidth(), (float) height / picture.getHeight());
            int w = (int) (picture.getWidth() * scale);
            int h = (int) (picture.getHeight() * scale);
            int[] pixels = new int[picture.getWidth() * picture.getHeight()];
            picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = pixels[(int) (y / scale) * picture.getWidth() + (int) (x / scale)];
                    int luma = (299 * ((c >> 16) & 255) + 587 * ((c >> 8) & 255) + 114 * (c & 255)) / 1000;
                    frame[(y + (height - h) / 2) * width + x + (width - w) / 2] = (byte) luma;
                }
            }
        }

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

    /**
     * The phone's display gives a GLSurfaceView its surface when the view gets its size, as the window manager does at
     * its first layout: created, then changed to the view's size, so the view's own GL thread starts its renderer on the
     * GPU stand-in. Bound for every test and the start by robolectric.properties.
     */
    @Implements(GLSurfaceView.class)
    public static class GlDisplay extends ShadowGLSurfaceView {
        @RealObject GLSurfaceView view;
        private boolean created;

        @Implementation
        @Override
        protected void __constructor__(Context context) {
            super.__constructor__(context);
            Shadow.invokeConstructor(GLSurfaceView.class, view, ClassParameter.from(Context.class, context));
            view.addOnLayoutChangeListener(this::sized);
        }

        @Implementation
        @Override
        protected void __constructor__(Context context, android.util.AttributeSet attrs) {
            super.__constructor__(context, attrs);
            Shadow.invokeConstructor(GLSurfaceView.class, view, ClassParameter.from(Context.class, context),
                    ClassParameter.from(android.util.AttributeSet.class, attrs));
            view.addOnLayoutChangeListener(this::sized);
        }

        private void sized(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int width = right - left;
            int height = bottom - top;
            if (width > 0 && height > 0 && (width != oldRight - oldLeft || height != oldBottom - oldTop) && GlHelper.glNamed()) {
                if (!created) {
                    created = true;
                    view.surfaceCreated(view.getHolder());
                }
                view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, width, height);
            }
        }
    }

    /**
     * The GL object a GLSurfaceView's EGL helper hands its renderer: the GPU stand-in context's GL 1.x object. The
     * sandbox loads javax.microedition.khronos.opengles.GL itself while the EGL and GL10 classes come from beside the
     * driver, so the helper cannot take the object as the type it names; it gets the same object made to be both.
     * Once app code has taken the driver's object as that type (EGLContext.getGL) the sandbox can name its own no more,
     * and the display then gives GLSurfaceViews no surface. Bound for every test and the start by robolectric.properties.
     */
    @Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
    public static class GlHelper {
        @RealObject Object helper;

        static boolean glNamed() {
            try {
                Class.forName("javax.microedition.khronos.opengles.GL", false, Phone.class.getClassLoader());
                return true;
            } catch (LinkageError | ClassNotFoundException e) {
                return false;
            }
        }

        @Implementation
        protected Object createGL() throws ReflectiveOperationException {
            Object context = ReflectionHelpers.getField(helper, "mEglContext");
            Object driver = javax.microedition.khronos.egl.EGLContext.class.getMethod("getGL").invoke(context);
            ClassLoader sandbox = Phone.class.getClassLoader();
            return java.lang.reflect.Proxy.newProxyInstance(sandbox, new Class<?>[] {
                    Class.forName("javax.microedition.khronos.opengles.GL", false, sandbox), javax.microedition.khronos.opengles.GL10.class},
                    (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : method.invoke(driver, args));
        }
    }

    /**
     * The phone's surfaces in Robolectric's native graphics mode (the start's): there a Surface made on a SurfaceTexture
     * (a codec's input surface, a decoder's output, an EGL window) gets no native surface and counts as released, so the
     * phone keeps its texture and posts each frame drawn into it to the texture (onFrameAvailable), as the legacy mode's
     * ShadowSurface does. Other surfaces stay Robolectric's. Bound for every test and the start by robolectric.properties.
     */
    @Implements(value = Surface.class, shadowPicker = Surfaces.Picker.class, isInAndroidSdk = false)
    public static class Surfaces extends ShadowNativeSurface {
        @RealObject Surface surface;
        private SurfaceTexture texture;
        private volatile boolean released;

        @Implementation
        protected void __constructor__(SurfaceTexture texture) {
            this.texture = texture;
            Shadow.invokeConstructor(Surface.class, surface, ClassParameter.from(SurfaceTexture.class, texture));
        }

        @Implementation
        protected boolean isValid() {
            return texture != null ? !released : reflector(SurfaceReflector.class, surface).isValid();
        }

        @Implementation
        protected android.graphics.Canvas lockCanvas(android.graphics.Rect dirty) {
            if (texture == null) {
                return reflector(SurfaceReflector.class, surface).lockCanvas(dirty);
            }
            if (released) {
                throw new IllegalStateException("Surface has already been released.");
            }
            return new android.graphics.Canvas();
        }

        @Implementation
        @Override
        protected void unlockCanvasAndPost(android.graphics.Canvas canvas) {
            if (texture == null) {
                super.unlockCanvasAndPost(canvas);
            } else if (!released) {
                Codecs.post(texture);
            }
        }

        @Implementation
        @Override
        protected void release() {
            released = true;
            super.release();
        }

        @ForType(Surface.class)
        interface SurfaceReflector {
            @Direct
            boolean isValid();

            @Direct
            android.graphics.Canvas lockCanvas(android.graphics.Rect dirty);
        }

        /** Legacy graphics keep Robolectric's ShadowSurface. */
        public static final class Picker extends GraphicsShadowPicker<Object> {
            public Picker() {
                super(ShadowSurface.class, Surfaces.class);
            }
        }
    }

    /**
     * The phone's media extractor: reads the tracks of an MP4 file (JCodec's demuxer) as the device's extractor does:
     * each track's format (mime, size, frame rate, duration, codec config), its samples in order (H.264 in Annex B), a
     * seek to the sync sample before a time. Bound for every test and the start by robolectric.properties.
     */
    @Implements(MediaExtractor.class)
    public static class Extractor {
        private final List<MediaFormat> formats = new ArrayList<>();
        private final List<List<Packet>> samples = new ArrayList<>();
        private final List<Integer> selected = new ArrayList<>();
        private int[] next = new int[0];

        @Implementation
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
            read(Codecs.bytes(context, uri));
        }

        @Implementation
        protected void setDataSource(String path) throws IOException {
            read(Codecs.bytes(RuntimeEnvironment.getApplication(), Uri.parse(path)));
        }

        @Implementation
        protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
            ByteBuffer data = ByteBuffer.allocate((int) length);
            new FileInputStream(fd).getChannel().read(data, offset);
            read(data.array());
        }

        private void read(byte[] file) throws IOException {
            MP4Demuxer demuxer = Codecs.demux(file);
            List<DemuxerTrack> tracks = new ArrayList<>(demuxer.getVideoTracks());
            tracks.addAll(demuxer.getAudioTracks());
            for (DemuxerTrack track : tracks) {
                DemuxerTrackMeta meta = track.getMeta();
                MediaFormat format;
                if (meta.getType() == TrackType.VIDEO) {
                    format = MediaFormat.createVideoFormat(Codecs.mime(meta), meta.getVideoCodecMeta().getSize().getWidth(),
                            meta.getVideoCodecMeta().getSize().getHeight());
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) Math.round(meta.getTotalFrames() / meta.getTotalDuration()));
                } else {
                    format = MediaFormat.createAudioFormat(Codecs.mime(meta), meta.getAudioCodecMeta().getSampleRate(),
                            meta.getAudioCodecMeta().getChannelCount());
                }
                format.setLong(MediaFormat.KEY_DURATION, (long) (meta.getTotalDuration() * 1000000));
                if (meta.getCodecPrivate() != null) {
                    format.setByteBuffer("csd-0", meta.getCodecPrivate());
                }
                List<Packet> packets = new ArrayList<>();
                int largest = 0;
                for (Packet packet; (packet = track.nextFrame()) != null; ) {
                    ByteBuffer data = ByteBuffer.allocate(packet.getData().remaining()).put(packet.getData());
                    data.flip();
                    packets.add(Packet.createPacketWithData(packet, data));
                    largest = Math.max(largest, data.remaining());
                }
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, largest);
                formats.add(format);
                samples.add(packets);
            }
            next = new int[formats.size()];
        }

        @Implementation
        protected int getTrackCount() {
            return formats.size();
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            return formats.get(index);
        }

        @Implementation
        protected void selectTrack(int index) {
            selected.add(index);
        }

        @Implementation
        protected void unselectTrack(int index) {
            selected.remove((Integer) index);
        }

        /** Each selected track goes to its last sync sample at or before the time (the first one when none is). */
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            for (int track : selected) {
                List<Packet> packets = samples.get(track);
                next[track] = 0;
                for (int i = 0; i < packets.size() && Codecs.timeUs(packets.get(i)) <= timeUs; i++) {
                    if (packets.get(i).isKeyFrame()) {
                        next[track] = i;
                    }
                }
            }
        }

        /** The selected track whose next sample comes first, -1 at the end. */
        @Implementation
        protected int getSampleTrackIndex() {
            int first = -1;
            for (int track : selected) {
                if (next[track] < samples.get(track).size()
                        && (first < 0 || Codecs.timeUs(sample(track)) < Codecs.timeUs(sample(first)))) {
                    first = track;
                }
            }
            return first;
        }

        private Packet sample(int track) {
            return samples.get(track).get(next[track]);
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            int track = getSampleTrackIndex();
            if (track < 0) {
                return -1;
            }
            ByteBuffer data = sample(track).getData().duplicate();
            buffer.clear();
            buffer.position(offset);
            buffer.put(data);
            buffer.flip();
            buffer.position(offset);
            return data.limit();
        }

        @Implementation
        protected long getSampleTime() {
            int track = getSampleTrackIndex();
            return track < 0 ? -1 : Codecs.timeUs(sample(track));
        }

        @Implementation
        protected int getSampleFlags() {
            int track = getSampleTrackIndex();
            return track < 0 ? -1 : sample(track).isKeyFrame() ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        protected boolean advance() {
            int track = getSampleTrackIndex();
            if (track < 0) {
                return false;
            }
            next[track]++;
            return getSampleTrackIndex() >= 0;
        }

        @Implementation
        protected void release() {
            formats.clear();
            samples.clear();
            selected.clear();
        }
    }

    /**
     * The phone's media metadata: a video's duration, size, rotation and bit rate read from its MP4 file (what a test
     * registers with Robolectric's retriever comes first). Bound for every test and the start by robolectric.properties.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private Callable<byte[]> file;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            super.setDataSource(path);
            file = () -> Codecs.bytes(RuntimeEnvironment.getApplication(), Uri.parse(path));
        }

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            super.setDataSource(context, uri);
            file = () -> Codecs.bytes(context, uri);
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            String registered = super.extractMetadata(key);
            if (registered != null || file == null) {
                return registered;
            }
            try {
                byte[] bytes = file.call();
                DemuxerTrack video = Codecs.demux(bytes).getVideoTrack();
                if (video == null) {
                    return null;
                }
                DemuxerTrackMeta meta = video.getMeta();
                long durationMs = (long) (meta.getTotalDuration() * 1000);
                switch (key) {
                    case MediaMetadataRetriever.METADATA_KEY_DURATION: return String.valueOf(durationMs);
                    case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return String.valueOf(meta.getVideoCodecMeta().getSize().getWidth());
                    case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return String.valueOf(meta.getVideoCodecMeta().getSize().getHeight());
                    case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                        return String.valueOf(meta.getOrientation() == null ? 0 : 90 * meta.getOrientation().ordinal());
                    case MediaMetadataRetriever.METADATA_KEY_BITRATE: return durationMs > 0 ? String.valueOf(bytes.length * 8000L / durationMs) : null;
                    default: return null;
                }
            } catch (Exception e) {
                return null; // not a file the phone can read, as the device's retriever answers
            }
        }
    }

    /**
     * The phone's media codecs, a plain stand-in that lets the app's code run, not a rebuilt codec. A decoder hands each
     * input buffer on as an output buffer with its time and flags (end of stream included); one configured onto a Surface
     * posts a frame into it for each buffer released for rendering, which raises onFrameAvailable on the SurfaceTexture
     * behind it. An encoder's input surface (createInputSurface) is a Surface on the codec's own SurfaceTexture: each
     * frame the GPU swaps into it (at the time eglPresentationTimeANDROID set) gives one output sample; the GPU draws
     * nothing, so the H.264 sample is a blank picture (JCodec's encoder). An encoder fed buffers (AAC) hands each PCM
     * buffer on as a sample. Before the first output comes the format change, an encoder's with its codec config.
     * Bound for every test and the start by robolectric.properties.
     */
    @Implements(MediaCodec.class)
    public static class Codec {
        private String name;
        private MediaFormat outputFormat;
        private Surface output;
        private Surface input;
        private HandlerThread consumer;
        private byte[] picture;
        private final ByteBuffer[] inputs = new ByteBuffer[4];
        private final ByteBuffer[] outputs = new ByteBuffer[8];
        private final BlockingQueue<Integer> freeInputs = new LinkedBlockingQueue<>();
        private final BlockingQueue<Integer> freeOutputs = new LinkedBlockingQueue<>();
        private final BlockingQueue<MediaCodec.BufferInfo> ready = new LinkedBlockingQueue<>();
        private final Map<MediaCodec.BufferInfo, Integer> readyIndex = new ConcurrentHashMap<>();
        private boolean formatSent;
        private long frames;

        @Implementation
        protected void __constructor__(String name, boolean nameIsType, boolean encoder, int pid, int uid) {
            this.name = nameIsType ? "phone." + name + (encoder ? ".encoder" : ".decoder") : name;
        }

        @Implementation
        protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
            __constructor__(name, nameIsType, encoder, 0, 0);
        }

        @Implementation
        protected String getName() {
            return name;
        }

        @Implementation
        protected void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            String mime = format.getString(MediaFormat.KEY_MIME);
            boolean video = mime.startsWith("video/");
            output = surface;
            outputFormat = format;
            int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : video ? 1 << 20 : 1 << 16;
            for (int i = 0; i < inputs.length; i++) {
                inputs[i] = ByteBuffer.allocate(capacity);
                freeInputs.add(i);
            }
            for (int i = 0; i < outputs.length; i++) {
                freeOutputs.add(i);
            }
            if ((flags & MediaCodec.CONFIGURE_FLAG_ENCODE) == 0) {
                return;
            }
            if (video) {
                int width = format.getInteger(MediaFormat.KEY_WIDTH);
                int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                ByteBuffer frame = H264Encoder.createH264Encoder().encodeFrame(Picture.create(width, height, ColorSpace.YUV420J),
                        ByteBuffer.allocate(width * height * 3 + 4096)).getData();
                outputFormat = MediaFormat.createVideoFormat(mime, width, height);
                for (ByteBuffer nal : H264Utils.splitFrame(frame)) {
                    byte[] unit = Codecs.annexB(nal);
                    int type = nal.get(nal.position()) & 0x1f;
                    if (type == 7 || type == 8) { // sequence and picture parameter sets: the codec config
                        outputFormat.setByteBuffer(type == 7 ? "csd-0" : "csd-1", ByteBuffer.wrap(unit));
                    } else {
                        picture = unit;
                    }
                }
            } else {
                int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                outputFormat = MediaFormat.createAudioFormat(mime, rate, channels);
                int frequency = java.util.Arrays.asList(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000).indexOf(rate);
                int config = 2 << 11 | frequency << 7 | channels << 3; // AudioSpecificConfig: AAC LC, rate, channels
                outputFormat.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[] {(byte) (config >> 8), (byte) config}));
            }
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, format.getInteger(MediaFormat.KEY_FRAME_RATE));
            }
        }

        @Implementation
        protected Surface createInputSurface() {
            consumer = new HandlerThread("codec input");
            consumer.start();
            SurfaceTexture queue = new SurfaceTexture(false);
            input = new Surface(queue);
            queue.setOnFrameAvailableListener(st -> {
                Long timeNs = Egl.presentationTimes.remove(input);
                long timeUs = timeNs != null ? timeNs / 1000 : frames * 1000000L / 30;
                frames++;
                deliver(ByteBuffer.wrap(picture), timeUs, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            }, new Handler(consumer.getLooper()));
            return input;
        }

        @Implementation
        protected void start() {
        }

        @Implementation
        protected void stop() {
        }

        @Implementation
        protected void flush() {
        }

        @Implementation
        protected void release() {
            if (consumer != null) {
                consumer.quitSafely();
            }
        }

        @Implementation
        protected ByteBuffer[] getInputBuffers() {
            if (input != null) {
                throw new IllegalStateException("an input surface takes no input buffers");
            }
            return inputs;
        }

        @Implementation
        protected ByteBuffer[] getOutputBuffers() {
            return outputs;
        }

        @Implementation
        protected MediaFormat getOutputFormat() {
            return outputFormat;
        }

        @Implementation
        protected int dequeueInputBuffer(long timeoutUs) throws InterruptedException {
            Integer index = freeInputs.poll(Math.max(timeoutUs, 0), TimeUnit.MICROSECONDS);
            return index == null ? MediaCodec.INFO_TRY_AGAIN_LATER : index;
        }

        @Implementation
        protected void queueInputBuffer(int index, int offset, int size, long timeUs, int flags) {
            ByteBuffer data = inputs[index].duplicate();
            data.limit(offset + size).position(offset);
            if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                deliver(data, timeUs, flags);
            }
            freeInputs.add(index);
        }

        @Implementation
        protected void signalEndOfInputStream() {
            deliver(ByteBuffer.allocate(0), 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        /** Copies the data into a free output buffer that dequeueOutputBuffer then hands out. */
        private void deliver(ByteBuffer data, long timeUs, int flags) {
            try {
                Integer index = freeOutputs.poll(1, TimeUnit.SECONDS);
                if (index == null) {
                    return; // nobody drains the codec: the frame is dropped
                }
                ByteBuffer copy = ByteBuffer.allocate(Math.max(data.remaining(), outputs[index] == null ? 0 : outputs[index].capacity()));
                int size = data.remaining();
                copy.put(data.duplicate()).flip();
                outputs[index] = copy;
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.set(0, size, timeUs, flags);
                readyIndex.put(info, index);
                ready.add(info);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Implementation
        protected int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) throws InterruptedException {
            if (!formatSent) {
                formatSent = true;
                return MediaCodec.INFO_OUTPUT_FORMAT_CHANGED;
            }
            MediaCodec.BufferInfo next = ready.poll(Math.max(timeoutUs, 0), TimeUnit.MICROSECONDS);
            if (next == null) {
                return MediaCodec.INFO_TRY_AGAIN_LATER;
            }
            info.set(next.offset, next.size, next.presentationTimeUs, next.flags);
            return readyIndex.remove(next);
        }

        /** A buffer released for rendering is posted into the output surface as a frame. */
        @Implementation
        protected void releaseOutputBuffer(int index, boolean render) {
            if (render && output != null) {
                output.unlockCanvasAndPost(output.lockCanvas(null));
            }
            freeOutputs.add(index);
        }
    }

    /**
     * The phone's media muxer: writes the H.264 tracks it is given into an MP4 file (JCodec's muxer), each sample with
     * its track's codec config; audio tracks are taken and left out of the file (the phone's AAC encoder gives back
     * PCM, which no player could read). Bound for every test and the start by robolectric.properties.
     */
    @Implements(MediaMuxer.class)
    public static class Muxer {
        private File file;
        private final List<MediaFormat> formats = new ArrayList<>();
        private final List<MuxerTrack> tracks = new ArrayList<>();
        private final List<Packet> pending = new ArrayList<>();
        private FileChannelWrapper out;
        private MP4Muxer mp4;
        private boolean started;

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            file = new File(path);
            new FileOutputStream(file).close();
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            if (started) {
                throw new IllegalStateException("Muxer is not initialized.");
            }
            formats.add(format);
            return formats.size() - 1;
        }

        @Implementation
        protected void setOrientationHint(int degrees) {
        }

        @Implementation
        protected void start() throws IOException {
            if (started || formats.isEmpty()) {
                throw new IllegalStateException("Can't start due to wrong state.");
            }
            out = NIOUtils.writableChannel(file);
            mp4 = MP4Muxer.createMP4MuxerToChannel(out);
            for (MediaFormat format : formats) {
                boolean avc = MediaFormat.MIMETYPE_VIDEO_AVC.equals(format.getString(MediaFormat.KEY_MIME));
                tracks.add(avc ? mp4.addVideoTrack(org.jcodec.common.Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(
                        new Size(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT)), ColorSpace.YUV420J)) : null);
                pending.add(null);
            }
            started = true;
        }

        @Implementation
        protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) throws IOException {
            if (!started) {
                throw new IllegalStateException("Can't write, muxer is not started");
            }
            if (tracks.get(track) == null) {
                return;
            }
            ByteArrayOutputStream sample = new ByteArrayOutputStream();
            for (String csd : new String[] {"csd-0", "csd-1"}) {
                ByteBuffer config = formats.get(track).getByteBuffer(csd);
                if (config != null) {
                    sample.write(config.array(), config.arrayOffset(), config.limit());
                }
            }
            ByteBuffer bytes = data.duplicate();
            bytes.limit(info.offset + info.size).position(info.offset);
            byte[] frame = new byte[info.size];
            bytes.get(frame);
            sample.write(frame);
            add(track, Packet.createPacket(ByteBuffer.wrap(sample.toByteArray()), info.presentationTimeUs, 1000000, 0,
                    0, Packet.FrameType.KEY, null));
        }

        /** A sample waits for the next one of its track, which gives its duration. */
        private void add(int track, Packet packet) throws IOException {
            Packet last = pending.set(track, packet);
            if (last != null) {
                last.setDuration(Math.max(packet.getPts() - last.getPts(), 1));
                tracks.get(track).addFrame(last);
                packet.setDuration(last.getDuration());
            }
        }

        @Implementation
        protected void stop() throws IOException {
            if (!started) {
                throw new IllegalStateException("Can't stop due to wrong state.");
            }
            started = false;
            for (int track = 0; track < tracks.size(); track++) {
                if (pending.get(track) != null) {
                    Packet last = pending.get(track);
                    last.setDuration(last.getDuration() > 0 ? last.getDuration() : 33333);
                    tracks.get(track).addFrame(last);
                }
            }
            try {
                mp4.finish();
            } finally {
                out.close();
            }
        }

        @Implementation
        protected void release() {
        }
    }

    /** What the phone's media parts share: reading a file, JCodec's names for it. */
    static final class Codecs {
        /** A frame queued into the texture: its consumer hears of it (onFrameAvailable), as from the driver. */
        static void post(SurfaceTexture texture) {
            reflector(TextureReflector.class).postEventFromNative(new java.lang.ref.WeakReference<>(texture));
        }

        @ForType(SurfaceTexture.class)
        interface TextureReflector {
            @Static
            void postEventFromNative(java.lang.ref.WeakReference<SurfaceTexture> texture);
        }

        static byte[] bytes(Context context, Uri uri) throws IOException {
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                return Files.readAllBytes(new File(uri.getPath()).toPath());
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return in.readAllBytes();
            }
        }

        static MP4Demuxer demux(byte[] file) throws IOException {
            return MP4Demuxer.createMP4Demuxer(new ByteBufferSeekableByteChannel(ByteBuffer.wrap(file), file.length));
        }

        static String mime(DemuxerTrackMeta meta) {
            if (meta.getCodec() == org.jcodec.common.Codec.H264) {
                return MediaFormat.MIMETYPE_VIDEO_AVC;
            }
            if (meta.getCodec() == org.jcodec.common.Codec.AAC) {
                return MediaFormat.MIMETYPE_AUDIO_AAC;
            }
            return (meta.getType() == TrackType.VIDEO ? "video/" : "audio/") + String.valueOf(meta.getCodec()).toLowerCase(java.util.Locale.US);
        }

        static long timeUs(Packet packet) {
            return packet.getPts() * 1000000L / packet.getTimescale();
        }

        static byte[] annexB(ByteBuffer nal) {
            byte[] unit = new byte[nal.remaining() + 4];
            unit[3] = 1;
            nal.duplicate().get(unit, 4, nal.remaining());
            return unit;
        }
    }

    /**
     * The phone's EGL 1.4 (android.opengl.EGL14, Robolectric's handles): a window surface needs a Surface, SurfaceTexture
     * or SurfaceHolder, as the platform's EGL14 demands (it refuses null), and each swap posts a frame into a Surface
     * window, as the driver queues a buffer to the window's consumer (a codec's input surface, a SurfaceTexture). Bound
     * for every test and the start by robolectric.properties.
     */
    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        static final Map<EGLSurface, Object> windows = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
        /** The time eglPresentationTimeANDROID set for a window's next frame, in nanoseconds. */
        static final Map<Object, Long> presentationTimes = new ConcurrentHashMap<>();
        private static final java.util.concurrent.atomic.AtomicLong handles = new java.util.concurrent.atomic.AtomicLong(1000);

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs, int offset) {
            if (!(window instanceof Surface || window instanceof SurfaceTexture || window instanceof android.view.SurfaceHolder)) {
                throw new UnsupportedOperationException("eglCreateWindowSurface() can only be called with an instance of Surface, SurfaceView, SurfaceTexture or SurfaceHolder at the moment, this will be fixed later.");
            }
            // each window its own handle: Robolectric gives every surface the same one, so the windows shared one entry,
            // kept under the first surface and lost once that was collected (a codec's input then got no frames)
            EGLSurface surface = ReflectionHelpers.callConstructor(EGLSurface.class, ClassParameter.from(long.class, handles.incrementAndGet()));
            windows.put(surface, window);
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Object window = windows.get(surface);
            if (window instanceof Surface) {
                ((Surface) window).unlockCanvasAndPost(((Surface) window).lockCanvas(null));
            }
            return true;
        }
    }

    /** The phone's EGL extensions: eglPresentationTimeANDROID stamps the window's next frame. Bound by robolectric.properties. */
    @Implements(EGLExt.class)
    public static class EglExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long timeNs) {
            Object window = Egl.windows.get(surface);
            if (window != null) {
                Egl.presentationTimes.put(window, timeNs);
            }
            return window != null;
        }
    }
}
