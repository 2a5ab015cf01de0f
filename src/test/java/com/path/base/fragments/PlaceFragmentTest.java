package com.path.base.fragments;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.FoursquarePlace;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** A check-in's place page (path://place/{place}/{user}) shows the place, the user's visit count there and their visits elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class PlaceFragmentTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void placePageShowsThePlaceAndTheUsersOtherVisits() throws Exception {
        api = StandIn.start();
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        for (String placeId : new String[]{"v2", "v1"}) { // check-ins with a photo: the page's visit cards show it
            try (FileOutputStream out = new FileOutputStream(picked)) {
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MomentData data = new MomentData();
            data.localImageUri = Uri.fromFile(picked).toString();
            data.setMomentType(Moment.MomentType.place);
            FoursquarePlace place = new FoursquarePlace();
            place.id = placeId;
            data.setPlace(place);
            PathApiClient.getInstance().postMoment(data, false);
        }

        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://place/v1/" + ann))).setup().get();
        StandIn.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent next = shadowOf(entry).getNextStartedActivity();
        View page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get().getWindow().getDecorView();
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Views.hasText(page, "Harbour Coffee") && Views.hasText(page, "1 visit by you")
                    && Views.hasText(page, "Golden Gate Park"); // a visit elsewhere: the recent visits leave this place out
        });
    }

    @Test
    public void myLocationOnAPageWhosePlaceFailedToLoadKeepsItOpen() throws Exception {
        api = StandIn.start();
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://place/gone/" + ann))).setup().get();
        StandIn.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent next = shadowOf(entry).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return page.getString(R.string.error_connection).equals(ShadowToast.getTextOfLatestToast());
        });
        Views.tap(page.findViewById(R.id.btn_map_expand));
        Views.tap(page.findViewById(R.id.btn_map_my_location)); // no map yet: the tap threw
        assertFalse(page.isFinishing());
    }
}
