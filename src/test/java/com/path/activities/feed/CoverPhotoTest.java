package com.path.activities.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.path.R;
import com.path.base.activities.ImagePickerActivity;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.CoverModel;
import com.path.model.UserModel;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** H2: a photo picked from the cover of the user's own feed is uploaded as the cover, and its URL is stored with the user's cover. */
@RunWith(RobolectricTestRunner.class)
public class CoverPhotoTest {
    private ApiServer api;
    private String annId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        annId = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized(); // as the launcher does: queued jobs may run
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

        Intent picker = pick(feed, root.findViewById(R.id.cover_image), "cover.jpg");
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());

        StandIn.waitFor(() -> String.valueOf(CoverModel.getInstance().get(annId).smallUrl).startsWith(api.getBaseUrl() + "/photos/"));
    }

    /** A small JPEG in the app's cache, as the gallery hands a picture back. */
    public static File picture(String name) throws IOException {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picked;
    }

    /** Taps the screen's button (no camera: the gallery picker opens) and answers the picker with a new picture; returns the picker's intent. */
    public static Intent pick(Activity screen, View button, String name) throws IOException {
        File picked = picture(name);
        button.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return picker;
    }
}
