package com.path.base.activities.composers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.composers.ShareMomentActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** path://compose_place/1 opens the place map; a name typed there finds the stand-in's venue near the phone, which is checked in. */
@RunWith(RobolectricTestRunner.class)
public class ComposePlaceMapActivityTest {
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
    public void pickedPlaceIsCheckedIn() throws Exception {
        Activity map = openMap();
        EditText query = shadowOf(map).getOptionsMenu().findItem(R.id.menu_search).getActionView()
                .findViewById(R.id.home_friends_search_field);
        query.setText("harbour");
        ListView list = map.findViewById(R.id.list_view);
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getCount() >= 3;
        });
        assertEquals(3, list.getCount()); // the place, the row adding a place named "harbour" and the Foursquare footer
        list.performItemClick(Views.tappable(list.getChildAt(0)), 0, 0);
        Intent share = shadowOf(map).getNextStartedActivity();
        assertEquals(ShareMomentActivity.class.getName(), share.getComponent().getClassName());

        ShareMomentActivity screen = Robolectric.buildActivity(ShareMomentActivity.class, share).setup().get();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        List<Moment> feed = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments();
        assertEquals(1, feed.size());
        assertEquals(Moment.MomentType.place, feed.get(0).type);
        assertEquals("Harbour Coffee", feed.get(0).getFoursquarePlace().name);
    }

    /** The phone, at the harbour, opens path://compose_place/1: the place map. */
    public static Activity openMap() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.7955);
        here.setLongitude(-122.3937);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose_place/1"))).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(ComposePlaceMapActivity.class.getName(), next.getComponent().getClassName());

        Activity map = Robolectric.buildActivity(ComposePlaceMapActivity.class, next).setup().get();
        return map;
    }
}
