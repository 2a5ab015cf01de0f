/*
 * Holds cover info fetched for a location, together with that location and a monotonic creation
 * time. Receivers can check the distance and the age before reusing the cover info.
 */
package com.path.base.events.user;

import android.location.Location;

import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.CoverInfo;

public class FetchedCoverInfoEvent extends ApplicationBusEvent {
    /**
     * 1000*1000*1000 ns per second times 60 times 10 gives 600,000,000,000 ns. The long literal
     * keeps the product from overflowing int.
     */
    private static final long FRESH_THRESHOLD_NS = 1000l * 1000 * 1000 * 60 * 10; // 10 mins
    private final double lat;
    private final double lng;
    private final long time;
    private CoverInfo coverInfo;

    public FetchedCoverInfoEvent(double lat, double lng, CoverInfo coverInfo) {
        this.lat = lat;
        this.lng = lng;
        this.coverInfo = coverInfo;
        // nanoTime is monotonic, so isFresh is unaffected by changes to the wall clock.
        this.time = System.nanoTime();
    }

    public CoverInfo getCoverInfo() {
        return coverInfo;
    }

    public float distanceTo(double lat, double lng) {
        float[] df = new float[1];
        Location.distanceBetween(lat, lng, this.lat, this.lng, df);
        return df[0];
    }

    public boolean isFresh() {
        // Example: for an event created at t, a check at t+9 min returns true and a check at t+10
        // min returns false, because the comparison is strict.
        return System.nanoTime() - time < FRESH_THRESHOLD_NS;
    }
}
