package com.path.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import android.support.v7.widget.RecyclerView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.MainActivity;
import com.path.activities.composers.ShareMomentActivity;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.activities.feed.dataAdapters.MomentModelStub;
import com.path.base.activities.ImagePickerActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.receivers.ConnectivityChangedReceiver;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.Response;
import com.path.stubs.api.ApiServer;
import com.path.testing.Phone;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

/** The gallery's camera tile opens the camera screen in photo mode with its filter list; a picture taken there is posted. A gallery video edited is posted. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the picture's post last: its upload's jobs outlive it, and the next test's app would meet them
public class CameraActivityTest {
    private ApiServer api;
    private KirbyEntryPointActivity entry;
    private ShadowActivity.IntentForResult gallery;
    private ImagePickerActivity picker;
    private ShadowActivity.IntentForResult camera;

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

    /** Puts a video into the phone's gallery (the media store): three seconds of blue, H.264 in MP4. */
    static File galleryVideo() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File file = new File(dcim, "waves.mp4");
        Picture blue = Picture.create(320, 240, ColorSpace.RGB);
        byte[] rgb = blue.getPlaneData(0);
        for (int i = 0; i < rgb.length; i += 3) {
            rgb[i] = -128; // JCodec keeps each colour less 128: (0, 0, 255)
            rgb[i + 1] = -128;
            rgb[i + 2] = 127;
        }
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 5);
        for (int i = 0; i < 15; i++) {
            encoder.encodeNativeFrame(blue);
        }
        encoder.finish();
        ContentValues video = new ContentValues();
        video.put("_data", file.getPath());
        video.put("bucket_display_name", "Camera");
        video.put("datetaken", 2000L);
        video.put("duration", 3000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        return file;
    }

    /** Opens path://compose/photo's gallery and taps its camera tile, or else its last tile (the oldest item). */
    CameraActivity openFromGallery(boolean cameraTile) throws Exception {
        entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose/photo"))).setup().get();
        gallery = shadowOf(entry).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(ImagePickerActivity.class, gallery.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler);
        StandIn.waitFor(() -> grid.getChildCount() > (cameraTile ? 0 : 1));
        Views.tap(grid.getChildAt(cameraTile ? 0 : grid.getChildCount() - 1));
        camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        shadowOf(picker.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
    }

    @Test
    public void cameraTileOpensThePhotoCamera() throws Exception {
        CameraActivity screen = openFromGallery(true);
        assertEquals(CameraActivity.UiMode.PhotoCapturing, screen.uiMode); // the filters loaded, the photo controls shown
        assertEquals(View.VISIBLE, screen.takeButton.getVisibility());
    }

    /** A picture taken goes through the photo editor to the share screen and is posted as a photo moment. */
    @Test
    public void pictureTakenIsPostedAsAPhotoMoment() throws Exception {
        PerfAnalyzer.markAppInitialized();
        CameraActivity screen = openFromGallery(true);
        StandIn.waitFor(() -> screen.cameraSettings.isCameraReady()); // the preview's surface came, the camera started
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the buttons answer a second after the screen opens
        Views.tap(screen.takeButton);
        StandIn.waitFor(() -> screen.uiMode == CameraActivity.UiMode.PhotoEditing && !screen.operationInProgress.get());
        Views.tap(screen.nextButton);
        StandIn.waitFor(screen::isFinishing);
        Moment posted = post(screen);
        assertEquals(Moment.MomentType.photo, posted.type);
        assertNotNull(ImageIO.read(new URL(posted.getPhotoForDisplay().photo.getOriginalUrl()))); // the picture, as uploaded
    }

    /** The camera's result goes back through the picker to the launcher, which opens the share screen; its post's moment. */
    private Moment post(CameraActivity screen) throws Exception {
        share(screen).onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        Moment posted = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0);
        return posted;
    }

    private ShareMomentActivity share(CameraActivity screen) {
        shadowOf(picker).receiveResult(camera.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(entry).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(ShareMomentActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ShareMomentActivity.class, next).setup().get();
    }

    /** Turns the phone's network on or off, as its connectivity broadcast tells the manifest's receiver. */
    static void network(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        new ConnectivityChangedReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * A gallery video opens in the video editor with its length read; its next hands the exported video's file on,
     * its post-processing (VideoJob, through the phone's codecs) writes it, and the share screen's post makes it a video
     * moment at the stand-in with that file.
     */
    @Test
    public void galleryVideoIsPostedAsAVideoMoment() throws Exception {
        PerfAnalyzer.markAppInitialized();
        File file = galleryVideo();
        CameraActivity screen = openFromGallery(false);
        assertEquals(CameraActivity.UiMode.VideoEditing, screen.uiMode); // under two minutes: no trimming first
        assertEquals(Uri.fromFile(file), screen.mediaSource.getSourceUri()); // the picker hands on the file
        assertEquals(3000, screen.mediaSource.getDuration());
        assertEquals(View.VISIBLE, screen.nextButton.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the buttons answer a second after the screen opens
        Views.tap(screen.nextButton);
        assertEquals(CameraActivity.RESULT_VIDEO_TAKEN_FROM_FILESYSTEM, shadowOf(screen).getResultCode());
        network(false);
        ShareMomentActivity share = share(screen);
        ((EditText) share.findViewById(R.id.edit_text)).setText("waves at dusk");
        share.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        MainActivity home = PersistentFeedFragmentTest.openHomeTimeline(); // her own moment shows while it waits to upload
        ListView feed = PersistentFeedFragmentTest.scrollUntil(home, list -> Views.hasText(list, "waves at dusk"));
        MomentModelStub row = (MomentModelStub) feed.getItemAtPosition(feed.getHeaderViewsCount());
        assertEquals(Moment.MomentType.video, row.getMomentType());
        assertTrue(row.isLocal());
        assertTrue(PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());

        network(true);
        Response first = null; // the stand-in's first answer for her moment, asked for again and again (not found until it holds it)
        for (long until = System.nanoTime() + TimeUnit.SECONDS.toNanos(20); first == null && System.nanoTime() < until; ShadowLooper.idleMainLooper()) {
            try {
                first = PathApiClient.getInstance().getMoment(row.getMomentId(), false, 0);
            } catch (Exception notHeldYet) {
            }
        }
        assertEquals(1, first.moments.size()); // whole from the start: a video moment without its video or cover is dropped
        Moment posted = first.moments.get(0);
        assertEquals(Moment.MomentType.video, posted.type);
        Uri exported = shadowOf(screen).getResultIntent().getParcelableExtra(CameraActivity.RESULT_VIDEO_URI);
        try (InputStream uploaded = new URL(posted.getVideoForDisplay().video.getUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(exported.getPath()).toPath()), uploaded.readAllBytes()); // the exported file
        }
        assertNotNull(ImageIO.read(new URL(posted.getVideoForDisplay().photo.getOriginalUrl()))); // a frame the stand-in read from it
        PersistentFeedFragmentTest.scrollUntil(home, list -> posted.id.equals( // the server's copy replaces the local row
                ((MomentModelStub) list.getItemAtPosition(list.getHeaderViewsCount())).getMomentId()));
    }
}
