package com.path.base.jobs.user;

import android.view.View;

import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.SettingsActivity;
import com.path.activities.feed.CoverPhotoTest;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.activities.feed.UserFeedTest;
import com.path.activities.settings.AccountSettingsFragment;
import com.path.activities.settings.VideoSettingFragmentTest;
import com.path.base.UserSession;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.UserModel;
import com.path.stubs.api.ApiServer;
import com.path.testing.Phone;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A picture picked in the gallery from the account settings' profile row (opened after home has loaded her cover)
 * goes through the photo editor, is uploaded as the profile photo, and its URL is stored on her own user, whose new
 * picture the settings show; once her own page has loaded, her session holds it too.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadProfilePhotoJobTest {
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
    public void pickedPictureIsUploadedAndStored() throws Exception {
        MainActivity home = PersistentFeedFragmentTest.openHomeTimeline(); // she comes from home, which loads her cover
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Views.hasText(home.getWindow().getDecorView(), "Ann Lee");
        });
        SettingsActivity settings = VideoSettingFragmentTest.open(AccountSettingsFragment.class).get();
        View root = settings.getWindow().getDecorView();
        StandIn.waitFor(() -> root.findViewById(R.id.settings_button_picture) != null);

        CoverPhotoTest.pick(settings, root.findViewById(R.id.settings_button_picture), "me.jpg");

        StandIn.waitFor(() -> String.valueOf(UserModel.getInstance().getMe().getPhotoUrl()).startsWith(api.getBaseUrl() + "/photos/"));
        View picture = root.findViewById(R.id.settings_picture); // the settings show her new picture
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the fetched cover comes a moment after the upload
            return UserModel.getInstance().getMe().getPhotoUrl().equals(picture.getTag(R.id.previous_image_url_tag));
        });

        UserFeedTest.open(annId); // her own page: its feed refreshes her session's photo
        StandIn.waitFor(() -> UserModel.getInstance().getMe().smallUrl.equals(UserSession.getInstance().getPhotoUrl()));
    }
}
