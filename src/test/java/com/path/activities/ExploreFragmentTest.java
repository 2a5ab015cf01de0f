package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.path.PathApiClient;
import com.path.R;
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

/**
 * path://explore lists the stand-in's people under their section and a photo moment's cell with its picture; a
 * person's cell opens that person's popover. An empty first section leaves the others listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void exploreListsPeopleAndOpensOne() throws Exception {
        api = StandIn.start();
        String bo = api.addUser("bo@example.com", "secret2", "Bo", "Kim");
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        MomentData photo = new MomentData();
        photo.setMomentType(Moment.MomentType.photo);
        photo.localImageUri = Uri.fromFile(CoverPhotoTest.picture("pier.jpg")).toString(); // 16 pixels wide
        PathApiClient.getInstance().postMoment(photo, false);

        Activity explore = openExplore();
        View root = explore.getWindow().getDecorView();
        StandIn.waitFor(() -> Views.hasText(root, "People") && Views.hasText(root, "Bo Kim") && Views.hasText(root, "Moments"));

        RecyclerView list = explore.findViewById(R.id.recycler);
        ImageView tile = list.getChildAt(3).findViewById(R.id.thumbnail_view); // the photo's cell under the "Moments" header
        StandIn.waitFor(() -> tile.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth() == 16);
        Views.tap(list.getChildAt(1)); // the first cell under the "People" header
        StandIn.waitFor(() -> shadowOf(explore).peekNextStartedActivity() != null);
        Intent popover = shadowOf(explore).getNextStartedActivity();
        assertEquals(FriendPopover.class.getName(), popover.getComponent().getClassName());
        assertEquals(bo, popover.getStringExtra("userId"));
    }

    /** A titled grid section the server sends first with no items yet leaves the sections after it listed. */
    @Test
    public void emptyFirstSectionKeepsTheOthers() throws Exception {
        api = StandIn.start();
        api.addEmptyExploreSection("Featured");
        api.addUser("bo@example.com", "secret2", "Bo", "Kim");
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();

        View root = openExplore().getWindow().getDecorView();
        StandIn.waitFor(() -> Views.hasText(root, "Featured") && Views.hasText(root, "People") && Views.hasText(root, "Bo Kim"));
    }

    /** Opens path://explore as a link does: the entry point, then the screen it starts. */
    private static Activity openExplore() throws Exception {
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://explore"))).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }
}
