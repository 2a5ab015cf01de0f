package com.path.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.path.PathApiClient;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.App;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.EmotionType;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;
import com.path.views.widget.SeenItsMoreButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A moment with more reactors than its permalink's row shows: the row's "+N more" button opens the list of them all.
 * Its own class (JVM): it switches the logged-in user, and the screens a previous test left open would take the tap's
 * navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class PermalinkMoreReactorsTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void moreButtonOfAFullRowOpensTheListOfAllReactors() throws Exception {
        api = StandIn.start();
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        PathApiClient.getInstance().postMoment(PersistentFeedFragmentTest.thought("a quiet evening"), false);
        String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;
        for (int i = 1; i <= 20; i++) { // more friends than the row's two lines of photos
            api.addFriends(ann, StandIn.logIn(api, "friend" + i + "@example.com", "secret" + i, "Friend", "No" + i));
            PathApiClient.getInstance().addEmotion(momentId, EmotionType.love, null);
        }
        App.getInstance().onLogin(PathApiClient.getInstance().authenticate("ann@example.com", "secret1"), "ann@example.com");

        PermalinkFragment permalink = PermalinkFragmentTest.openPermalink(momentId);
        StandIn.waitFor(() -> Views.find(permalink.getView(), SeenItsMoreButton.class) != null);
        Views.tap(Views.find(permalink.getView(), SeenItsMoreButton.class));
        StandIn.waitFor(() -> shadowOf(permalink.getActivity()).peekNextStartedActivity() != null);
        Intent next = shadowOf(permalink.getActivity()).getNextStartedActivity();
        View list = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get().getWindow().getDecorView();
        StandIn.waitFor(() -> Views.hasText(list, "Seen its by: 21")); // the twenty friends and Ann
    }
}
