package com.path.base.jobs.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.activities.settings.AccountSettingsFragment;
import com.path.base.activities.BaseActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.UserModel;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** H3: a picture picked from the account settings' profile row is uploaded as the profile photo, and its URL stored on the user. */
@RunWith(RobolectricTestRunner.class)
public class UploadProfilePhotoJobTest {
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
    public void pickedPictureIsUploadedAndStored() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, BaseActivity.createIntent(
                RuntimeEnvironment.getApplication(), SettingsActivity.class, AccountSettingsFragment.class, null, null)).setup().get();
        View root = settings.getWindow().getDecorView();
        StandIn.waitFor(() -> root.findViewById(R.id.settings_button_picture) != null);

        root.findViewById(R.id.settings_button_picture).performClick(); // no camera: the gallery picker opens
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        StandIn.waitFor(() -> String.valueOf(UserModel.getInstance().get(annId).getPhotoUrl()).startsWith(api.getBaseUrl() + "/photos/"));
    }
}
