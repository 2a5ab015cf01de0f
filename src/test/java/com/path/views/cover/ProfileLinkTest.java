package com.path.views.cover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.feed.UserFeedTest;
import com.path.base.LogoutManager;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.UserModel;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The own profile's cover shows the profile link (the user's hash from user/mapping); tapped, "copy" copies it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileLinkTest {
    @Test
    public void ownProfileLinkIsShownAndCopied() throws Exception {
        ApiServer api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        PortraitFragmentActivity feed = Robolectric.buildActivity(PortraitFragmentActivity.class,
                PersistentFeedFragment.userFeedIntent(RuntimeEnvironment.getApplication(), UserModel.getInstance().getMe())).setup().get();
        TextView[] link = new TextView[1];
        StandIn.waitFor(() -> {
            link[0] = feed.findViewById(R.id.user_open_url);
            return link[0] != null && link[0].getText().toString().startsWith("https://social.example/profile/");
        });

        link[0].performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "copy profile URL"
        ClipboardManager clipboard = (ClipboardManager) feed.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link[0].getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        api.stop();
    }

    /** A public account's cover: its button follows him, which his cover and the server count, and a second tap unfollows him. */
    @Test
    public void publicAccountIsFollowedThenUnfollowed() throws Exception {
        ApiServer api = StandIn.start();
        String bo = StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
        PathApiClient.getInstance().activateOpenAccount("bo.kim"); // he opens his account from his phone
        LogoutManager.getInstance().logoutNow();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        View his = UserFeedTest.open(bo).getWindow().getDecorView();
        Context app = RuntimeEnvironment.getApplication();
        TextView button = his.findViewById(R.id.friend_cover_action_button);
        StandIn.waitFor(() -> button.isShown() && app.getString(R.string.text_follow).contentEquals(button.getText()));

        Views.tap(button); // his follow state never came from the server
        assertEquals(app.getString(R.string.text_following), button.getText().toString());
        TextView followers = his.findViewById(R.id.cover_stat_followers_number);
        StandIn.waitFor(() -> "1".contentEquals(followers.getText()));
        assertEquals(Integer.valueOf(1), PathApiClient.getInstance().getUser(bo).user.followerCount);
        Views.tap(button);
        assertEquals(app.getString(R.string.text_follow), button.getText().toString());
        api.stop();
    }
}
