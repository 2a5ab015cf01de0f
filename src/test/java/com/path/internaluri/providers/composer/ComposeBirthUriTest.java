package com.path.internaluri.providers.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.composers.ShareMomentActivity;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.UserModel;
import com.path.server.path.model2.Moment;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** path://compose_birth/{userId} from the launcher opens the share screen with the birthday text, the friend tagged (a friend the app has loaded); an unknown user opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class ComposeBirthUriTest {
    private ApiServer api;
    private String annId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        annId = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void birthdayThoughtTagsTheFriend() throws Exception {
        String bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        api.addFriends(annId, bobId);
        PersistentFeedFragmentTest.openHomeTimeline(); // her home screen's friends page loads her friends: the app knows Bob
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return UserModel.getInstance().get(bobId) != null;
        });
        assertNull(launch("path://compose_birth/nobody"));

        ShareMomentActivity share = Robolectric.buildActivity(ShareMomentActivity.class, launch("path://compose_birth/" + bobId)).setup().get();
        EditText text = share.findViewById(R.id.edit_text);
        assertEquals("#pathdaily #happybirthday ", text.getText().toString());
        text.append("have a great day");
        share.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        List<Moment> feed = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments();
        assertEquals(1, feed.size());
        assertEquals("#pathdaily #happybirthday have a great day", feed.get(0).headline);
        assertEquals(bobId, feed.get(0).peopleMetadata.get(0).id);
    }

    /** The link opened from the launcher, as a birthday push or activity row does: the screen it starts, or null. */
    private static Intent launch(String link) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { // the home screen's
        }
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        ShadowLooper.idleMainLooper();
        return shadowOf(entry).getNextStartedActivity();
    }
}
