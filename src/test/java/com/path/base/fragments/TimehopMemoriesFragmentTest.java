package com.path.base.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.path.PathApiClient;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.feed.CoverPhotoTest;
import com.path.base.util.performance.PerfAnalyzer;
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

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/** A memories notice's link (path://view_memories_at/{time}) lists the user's photos from that day in earlier years. */
@RunWith(RobolectricTestRunner.class)
public class TimehopMemoriesFragmentTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void memoriesListTheUsersMomentFromThatDay() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        MomentData photo = new MomentData();
        photo.setMomentType(Moment.MomentType.photo);
        photo.localImageUri = Uri.fromFile(CoverPhotoTest.picture("picked.jpg")).toString();
        photo.comment = "a quiet evening";
        PathApiClient.getInstance().postMoment(photo, false);

        long yearLater = ZonedDateTime.now(ZoneOffset.UTC).plusYears(1).toEpochSecond(); // today's photo is that notice's memory
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://view_memories_at/" + yearLater))).setup().get();
        StandIn.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent next = shadowOf(entry).getNextStartedActivity();
        View page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get().getWindow().getDecorView();
        StandIn.waitFor(() -> Views.hasText(page, "a quiet evening"));
    }
}
