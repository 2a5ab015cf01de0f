package com.path.base.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.activities.composers.ComposePlaceMapActivityTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Moment;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** A place the search doesn't find is added from the place map's create row, reaches the stand-in's catalog and is checked in. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePlaceMapFragmentTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void addedVenueIsCheckedIn() throws Exception {
        Activity map = ComposePlaceMapActivityTest.openMap();
        EditText query = shadowOf(map).getOptionsMenu().findItem(R.id.menu_search).getActionView()
                .findViewById(R.id.home_friends_search_field);
        query.setText("Pier 7 Tacos");
        ListView list = map.findViewById(R.id.list_view);
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getCount() >= 2;
        });
        assertEquals("Pier 7 Tacos", ((TextPair) list.getItemAtPosition(0)).getLabel()); // no place found: only the create row and the footer
        list.performItemClick(Views.tappable(list.getChildAt(0)), 0, 0); // the create row
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent share = shadowOf(map).getNextStartedActivity();
        assertEquals(ShareMomentActivity.class.getName(), share.getComponent().getClassName());

        ShareMomentActivity screen = Robolectric.buildActivity(ShareMomentActivity.class, share).setup().get();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        List<Moment> feed = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments();
        assertEquals(Moment.MomentType.place, feed.get(0).type);
        assertEquals("Pier 7 Tacos", feed.get(0).getFoursquarePlace().name);
    }
}
