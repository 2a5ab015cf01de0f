package com.path.activities.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.activities.settings.VideoSettingFragmentTest;
import com.path.base.activities.ImagePickerActivity;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.camera.CameraActivity;
import com.path.model.CoverModel;
import com.path.model.UserModel;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * A photo picked from the cover of the user's own feed is uploaded as the cover, and its URL is stored with the user's cover;
 * one picked from the account settings' cover row shows in that row.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverPhotoTest {
    private ApiServer api;
    private String annId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        annId = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized(); // as the launcher does: queued jobs may run
        Phone.setUp();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void pickedCoverIsUploadedAndStored() throws Exception {
        PortraitFragmentActivity feed = Robolectric.buildActivity(PortraitFragmentActivity.class,
                PersistentFeedFragment.userFeedIntent(RuntimeEnvironment.getApplication(), UserModel.getInstance().getMe())).setup().get();
        View root = feed.getWindow().getDecorView();
        StandIn.waitFor(() -> Views.hasText(root, "Ann Lee"));
        View cover = root.findViewById(R.id.cover_image);
        assertEquals(root.findViewById(R.id.cover).getHeight(), cover.getHeight()); // the picture fills the cover

        pick(feed, cover, "cover.jpg");

        StandIn.waitFor(() -> String.valueOf(CoverModel.getInstance().get(annId).smallUrl).startsWith(api.getBaseUrl() + "/photos/"));
    }

    @Test
    public void coverPickedInTheAccountSettingsShowsInItsRow() throws Exception {
        SettingsActivity settings = VideoSettingFragmentTest.openAccount();
        View root = settings.getWindow().getDecorView();

        pick(settings, root.findViewById(R.id.settings_button_cover), "cover.jpg");

        StandIn.waitFor(() -> String.valueOf(CoverModel.getInstance().get(annId).mediumUrl).startsWith(api.getBaseUrl() + "/photos/"));
        View cover = root.findViewById(R.id.settings_cover); // the row shows her new cover
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the fetched cover comes a moment after the upload
            return CoverModel.getInstance().get(annId).mediumUrl.equals(cover.getTag(R.id.previous_image_url_tag));
        });
    }

    /** A small JPEG in the app's cache, as the gallery hands a picture back. */
    public static File picture(String name) throws IOException {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picked;
    }

    /**
     * Taps the screen's button, whose gallery opens, and picks a new picture in its grid as a user does; the picture opens
     * in the photo editor, whose next hands it back, and the gallery closes: the user is back on the screen.
     */
    public static void pick(Activity screen, View button, String name) throws Exception {
        Phone.addPhoto(picture(name).getPath(), "Camera");
        Views.tap(button);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), gallery.intent.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, gallery.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler);
        StandIn.waitFor(() -> grid.getChildCount() > 1);
        grid.getChildAt(1).performClick(); // the picture, after the camera tile
        ShadowActivity.IntentForResult edit = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker.getApplication()).grantPermissions(Manifest.permission.CAMERA); // as the user does when asked
        CameraActivity editor = Robolectric.buildActivity(CameraActivity.class, edit.intent).setup().get();
        View next = editor.findViewById(R.id.next);
        StandIn.waitFor(next::isShown);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the buttons answer a second after the screen opens
        StandIn.waitFor(() -> next.performClick() && editor.isFinishing()); // next waits for the photo to load
        if (shadowOf(editor).getResultIntent() != null) { // else the editor handed it to the screen's handler itself
            shadowOf(picker).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        }
        assertTrue(picker.isFinishing());
        if (shadowOf(picker).getResultIntent() != null) {
            shadowOf(screen).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
    }
}
