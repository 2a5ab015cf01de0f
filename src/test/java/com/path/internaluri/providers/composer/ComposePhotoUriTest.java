package com.path.internaluri.providers.composer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.MainActivity;
import com.path.activities.composers.ShareMomentActivity;
import com.path.activities.composers.ShareMomentState;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.activities.ImagePickerActivity;
import com.path.base.activities.composers.ComposeMediaActivityTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.camera.MultiPhotoEditActivity;
import com.path.server.path.model2.Moment;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Two photos picked in the gallery and passed through the photo editor, from path://compose_photo/1 or the home
 * screen's compose menu (camera item), are posted as one photo moment that the stand-in holds with both photos.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposePhotoUriTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        Phone.setUp();
        Phone.addPhoto(photo("beach.jpg", 0xff3366cc).getPath(), "Camera");
        Phone.addPhoto(photo("field.jpg", 0xff33cc66).getPath(), "Camera");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void twoPhotosFromTheLinkArePosted() throws Exception {
        KirbyEntryPointActivity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose_photo/1"))).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult gallery = shadowOf(entry).getNextStartedActivityForResult();
        ImagePickerActivity picker = pickTwoAndEdit(gallery.intent);
        // the picker hands the editor's result back to the launcher, which opens the share screen
        shadowOf(entry).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        postAndCheck(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void twoPhotosFromTheComposeMenuArePosted() throws Exception {
        MainActivity main = PersistentFeedFragmentTest.openHomeTimeline();
        ViewGroup menu = ComposeMediaActivityTest.openComposeMenu();
        Views.tap(menu.getChildAt(2)); // the camera, the menu's third item
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pickTwoAndEdit(shadowOf(main).getNextStartedActivityForResult().intent); // the editor's result comes back through the picker's delegate
        postAndCheck(shadowOf(main).getNextStartedActivity());
    }

    /** Picks both photos in the gallery, takes them through the photo editor's next; returns the picker. */
    private static ImagePickerActivity pickTwoAndEdit(Intent gallery) throws Exception {
        assertEquals(ImagePickerActivity.class.getName(), gallery.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, gallery).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler);
        StandIn.waitFor(() -> grid.getChildCount() == 3); // the camera tile and the two photos
        Views.tap(grid.getChildAt(1));
        Views.tap(grid.getChildAt(2));
        ArrayList<View> done = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(done, picker.getString(R.string.done), View.FIND_VIEWS_WITH_TEXT);
        Views.tap(done.get(0));

        ShadowActivity.IntentForResult edit = shadowOf(picker).getNextStartedActivityForResult();
        MultiPhotoEditActivity editor = Robolectric.buildActivity(MultiPhotoEditActivity.class, edit.intent).setup().get();
        Views.tap(editor.findViewById(R.id.next));
        // without a result delegate (the link) the editor finishes with its result; with one (the menu) the result goes
        // through the picker's delegate to the menu's, which opens the share screen
        StandIn.waitFor(() -> editor.isFinishing() || ShareMomentState.getStateMomentData() != null);
        if (editor.isFinishing()) {
            shadowOf(picker).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        }
        return picker;
    }

    /** Posts from the share screen the intent opens; checks that the stand-in holds one moment with both photos. */
    private void postAndCheck(Intent next) throws Exception {
        assertEquals(ShareMomentActivity.class.getName(), next.getComponent().getClassName());
        ShareMomentActivity share = Robolectric.buildActivity(ShareMomentActivity.class, next).setup().get();
        share.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        List<Moment> feed = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments();
        assertEquals(1, feed.size());
        assertEquals(Moment.MomentType.photo, feed.get(0).type);
        assertEquals(2, feed.get(0).getPhotoForDisplay().photos.size());
    }

    private static File photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
