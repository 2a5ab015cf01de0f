package com.path.base.jobs.user;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.path.base.events.user.FetchedCoverInfoEvent;
import com.path.server.path.model2.GeoData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cover info fetched for the phone's location names the place the server puts it at. */
@RunWith(RobolectricTestRunner.class)
public class FetchCoverInfoJobTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void coverInfoKeepsThePlaceAndItsCoordinates() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        Location nearTheLibrary = new Location("gps");
        nearTheLibrary.setLatitude(37.7791);
        nearTheLibrary.setLongitude(-122.4150);
        new FetchCoverInfoJob(nearTheLibrary).onRun();

        GeoData place = EventBus.getDefault().getStickyEvent(FetchedCoverInfoEvent.class).getCoverInfo().geoData;
        assertEquals("San Francisco", place.city);
        assertEquals(37.7790, place.lat, 1e-9); // the catalog's City Library
        assertEquals(-122.4156, place.lng, 1e-9);
    }
}
