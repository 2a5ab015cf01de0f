package com.path.server.path.model2;

import android.location.Location;

import com.path.common.util.guava.Maps;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders places nearest first, optionally placing preferred ones ahead of all others.
 */
public class FoursquarePlace$ResultComparator implements Comparator<FoursquarePlace> {

    private final double lat;
    private final double lng;
    private final boolean promotePreferredPlaces;
    /**
     * Reused buffer for distanceBetween; it makes the comparator unsafe to share across threads.
     */
    private final float[] tempResult = new float[1];
    private final Map<FoursquarePlace, Float> distances;

    public FoursquarePlace$ResultComparator(double lat, double lng, boolean promotePreferredPlaces) {
        this.distances = Maps.newHashMap();
        this.lat = lat;
        this.lng = lng;
        this.promotePreferredPlaces = promotePreferredPlaces;
    }

    public void destroy() {
        distances.clear();
    }

    @Override
    public int compare(FoursquarePlace lhs, FoursquarePlace rhs) {
        boolean isLhsPreferred = lhs.preferred != null && lhs.preferred;
        boolean isRhsPreferred = rhs.preferred != null && rhs.preferred;
        // Distance decides only when both places have the same preferred flag or promotion is off.
        if (promotePreferredPlaces && ((isLhsPreferred && !isRhsPreferred) || (!isLhsPreferred && isRhsPreferred))) {
            if (isLhsPreferred) {
                return -1;
            } else {
                return 1;
            }
        } else {
            return compareByDistance(lhs, rhs);
        }
    }

    private int compareByDistance(FoursquarePlace lhs, FoursquarePlace rhs) {
        return Float.compare(getDistance(lhs), getDistance(rhs));
    }

    private float getDistance(FoursquarePlace place) {
        // Null places sort last.
        if (place == null) return Float.MAX_VALUE;
        Float distance = distances.get(place);
        // The cache map is never filled here, so each comparison recomputes the distance.
        if (distance == null) {
            Location.distanceBetween(lat, lng, place.lat, place.lng, tempResult);
            distance = tempResult[0];
        }
        return distance;
    }
}
