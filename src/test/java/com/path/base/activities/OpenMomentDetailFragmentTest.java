package com.path.base.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.feed.CoverPhotoTest;
import com.path.base.App;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.OpenMomentItemView;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * path://moments/{id}/open shows a friend's photo moment with its author and caption, back-filled with the stand-in's
 * suggestions (moment/suggestions); an emotion picked from its emotion button reaches the stand-in. Its own class
 * (JVM): it switches the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenMomentDetailFragmentTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void openMomentLinkShowsTheMomentAndTakesAnEmotion() throws Exception {
        api = StandIn.start();
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        api.addFriends(ann, StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim"));
        postPhoto("a quiet evening");
        String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;
        postPhoto("a windy morning");
        App.getInstance().onLogin(PathApiClient.getInstance().authenticate("ann@example.com", "secret1"), "ann@example.com");

        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://moments/" + momentId + "/open"))).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        RecyclerView list = page.findViewById(R.id.recycler);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 2 // the moment, then the stand-in's suggestion
                && Views.hasText(list.getChildAt(0), "Bo Kim") && Views.hasText(list.getChildAt(0), "a quiet evening"));

        list.scrollBy(0, list.getChildAt(0).getHeight() - list.getHeight()); // down to the moment's foot, below its photo
        View emotionButton = ((OpenMomentItemView) list.getChildAt(0)).body.emotionButton;
        assertTrue(emotionButton.getGlobalVisibleRect(new Rect())); // drawn within the moment's cell, not below it
        Views.tap(emotionButton);
        shadowOf(Looper.getMainLooper()).idle(); // as a phone does: the popup is laid out
        View love = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.emotion_button_love);
        assertTrue(love.getGlobalVisibleRect(new Rect())); // within the popup, not cut off by its width
        Views.tap(love);
        StandIn.waitFor(() -> PathApiClient.getInstance().getMoment(momentId, false, 10).getMoments().get(0).getTotalEmotionCount() == 1);
    }

    /** Posts a photo moment with its caption, as the camera's post does. */
    private static void postPhoto(String caption) throws Exception {
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.photo);
        data.localImageUri = Uri.fromFile(CoverPhotoTest.picture(caption + ".jpg")).toString();
        data.comment = caption;
        PathApiClient.getInstance().postMoment(data, false);
    }
}
