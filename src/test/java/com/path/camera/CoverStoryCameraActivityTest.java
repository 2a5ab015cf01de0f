package com.path.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.activities.ImagePickerActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.activities.FriendPopoverLinkTest;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.MainActivity;
import com.path.stubs.api.ApiServer;
import com.path.testing.Phone;
import com.path.testing.StandIn;
import com.path.testing.Views;
import com.path.views.cover.PlaybackRelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * path://coverstory/post opens the full-screen cover-story camera; a video picked from its gallery, or a clip
 * recorded by holding its shoot button, opens in the story editor, whose post closes it and encodes the clip through
 * the phone's codecs (ProcessCoverStoryJob); the story reaches the stand-in (addCoverStory) and shows on her cover on the
 * home screen; the editor's sound clips, none picked, keep their equalizers hidden and unanimated. Run with the screen
 * drawn (native graphics), as the start does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverStoryCameraActivityTest {
    private ApiServer api;
    private String me;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        me = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        Phone.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void galleryVideoIsPostedAsTheCoverStory() throws Exception {
        PlaybackRelativeLayout cover = homeCover();
        CoverStoryCameraActivity camera = coverCamera();
        editGalleryVideo(camera);
        postAndSee(camera, cover);
    }

    /** In the editor no sound is picked at first: no sound clip shows its equalizer bars, and none of the hidden ones is animated. */
    @Test
    public void hiddenEqualizersOfTheSoundClipsStandStill() throws Exception {
        CoverStoryCameraActivity camera = coverCamera();
        editGalleryVideo(camera);
        ShadowLooper.idleMainLooper(); // the editor laid out on the phone's screen
        RecyclerView clips = camera.editingMusicClipsView;
        assertTrue(clips.getChildCount() > 1);
        for (int i = 0; i < clips.getChildCount(); i++) {
            EqualizerBarsView bars = Views.find(clips.getChildAt(i), EqualizerBarsView.class);
            assertFalse(bars.isShown() || ReflectionHelpers.getField(bars, "animatorSet") != null); // no animation made for them
        }
    }

    /** Picks the phone's gallery video with the camera's gallery button; it opens in the story editor. */
    private static void editGalleryVideo(CoverStoryCameraActivity camera) throws Exception {
        File file = CameraActivityTest.galleryVideo();
        Views.tap(camera.recordingGalleryButton);
        ShadowActivity.IntentForResult gallery = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), gallery.intent.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, gallery.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler);
        StandIn.waitFor(() -> grid.getChildCount() > 0);
        Views.tap(grid.getChildAt(grid.getChildCount() - 1)); // the video, the gallery's last tile
        assertEquals(Uri.fromFile(file), shadowOf(picker).getResultIntent().getData());

        shadowOf(camera).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(View.VISIBLE, camera.editingContainer.getVisibility());
        assertEquals(View.GONE, camera.recordingContainer.getVisibility());
    }

    /** The camera's preview runs on its GL view's surface, so holding the shown shoot button records a clip as long as the hold. */
    @Test
    public void clipRecordedByHoldingTheShootButtonIsPostedAsTheCoverStory() throws Exception {
        PlaybackRelativeLayout cover = homeCover();
        CoverStoryCameraActivity camera = coverCamera();
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return camera.cameraGLView.isPreviewing();
        });
        View shoot = Views.tappable(camera.recordAndStopButton);
        long down = SystemClock.uptimeMillis();
        shoot.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, shoot.getWidth() / 2f, shoot.getHeight() / 2f, 0));
        for (int ms = 0; ms < 2000; ms += 100) { // held 2 s while the camera's frames are recorded, the phone's clock keeping their pace
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        shoot.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, shoot.getWidth() / 2f, shoot.getHeight() / 2f, 0));
        long held = SystemClock.uptimeMillis() - down;
        long clip = camera.recordingProgress.getLastSavedClip(); // the clip ends as the button is let go
        assertTrue(clip + " ms of " + held + ", " + camera.recordingTimeView.getText(), clip >= 1500 && clip <= held);
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (camera.editingContainer.getVisibility() == View.VISIBLE) {
                return true;
            }
            Views.tap(camera.recordingNextButton); // once the clip is written, next opens it in the editor
            return false;
        });
        postAndSee(camera, cover);
    }

    /** Her cover on the home screen, opened from the launcher. */
    private static PlaybackRelativeLayout homeCover() throws Exception {
        PerfAnalyzer.markAppInitialized();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, FriendPopoverLinkTest.started(Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get(), MainActivity.class)).setup().get();
        PlaybackRelativeLayout[] cover = new PlaybackRelativeLayout[1];
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the feed's delayed refresh runs as time passes
            return (cover[0] = Views.find(home.getWindow().getDecorView(), PlaybackRelativeLayout.class)) != null;
        });
        return cover[0];
    }

    private static CoverStoryCameraActivity coverCamera() throws Exception {
        Intent opened = FriendPopoverLinkTest.started(Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://coverstory/post"))).setup().get(), CoverStoryCameraActivity.class);
        return Robolectric.buildActivity(CoverStoryCameraActivity.class, opened).setup().get();
    }

    /** The editor's post closes it; the encoded story reaches the stand-in and shows on her cover. */
    private void postAndSee(CoverStoryCameraActivity camera, PlaybackRelativeLayout cover) throws Exception {
        ShadowLooper.idleMainLooper(); // the editor laid out on the phone's screen
        Views.tap(camera.editingPostButton); // queues the clip's encoding, ProcessCoverStoryJob, then its upload
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
        StandIn.waitFor(() -> !PathApiClient.getInstance().getCoverStories(Collections.singletonList(me)).coverstoryUsers.get(me).coverstories.isEmpty());
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return cover.getCurrentCoverstory() != null; // the story shows on her cover
        });
    }
}
