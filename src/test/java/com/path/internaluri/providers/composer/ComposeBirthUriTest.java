package com.path.internaluri.providers.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.composers.ShareMomentActivity;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** C9: path://compose_birth/{userId} opens the share screen with the birthday text, the friend tagged (a friend the app has loaded); an unknown user opens nothing. */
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
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent[] opened = new Intent[1];
        InternalUri.FragmentClassCallback callback = new InternalUri.FragmentClassCallback() {
            @Override public void handleIntent(Intent intent, boolean forResult) { opened[0] = intent; }
            @Override public void handleIntentWithTransition(Intent i, boolean f, int a, int b, int c) { }
            @Override public void handleUri(String u, boolean f) { }
            @Override public void handleProviderFragment(InternalUriProvider p, Class h, Class c, boolean f) { }
        };
        ((ComposeBirthUri) InternalUri.parse("path://compose_birth/nobody")).getFragmentClass(caller, callback, false);
        assertNull(opened[0]);
        ((ComposeBirthUri) InternalUri.parse("path://compose_birth/" + bobId)).getFragmentClass(caller, callback, false);

        ShareMomentActivity share = Robolectric.buildActivity(ShareMomentActivity.class, opened[0]).setup().get();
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
}
