package com.path.base.util;

import android.location.Criteria;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationUtils {
  private final static int TWO_MINUTES = 1000 * 60 * 2;
  /**
   * Returns 0 when either point is null, so callers cannot tell a missing point from two identical
   * ones.
   */
  public static float distanceBetweenLatLng(LatLng one, LatLng two) {
    return one == null || two == null ? 0 : distanceMeters(one.latitude, one.longitude, two.latitude, two.longitude);
  }

  public static float distanceMeters(double lat1, double lng1, double lat2, double lng2) {
    // distanceBetween may fill bearings into slots 1 and 2; only slot 0, the distance in meters,
    // is used.
    float[] distbetween = new float[3];
    Location.distanceBetween(lat1, lng1, lat2, lng2, distbetween);
    return distbetween[0];
  }

  public static boolean isWithinDistance(LatLng one, LatLng two, float distance) {
    if (one == null || two == null) return false;
    return distanceBetweenLatLng(one, two) < distance;
  }

  public static boolean isWithinDistanceAndAccuracy(Location left, Location right, float distance, float accuracyDifference) {
    if(left == null || right == null) return false;
    return left.distanceTo(right) < distance &&
           Math.abs(left.getAccuracy() - right.getAccuracy()) < accuracyDifference;
  }

  public static Criteria configureCriteria(Criteria criteria, boolean isHighAccuracy) {
    criteria.setAccuracy(isHighAccuracy ?
                         Criteria.ACCURACY_FINE :
                         Criteria.ACCURACY_COARSE);
    criteria.setPowerRequirement(isHighAccuracy ?
                                 Criteria.NO_REQUIREMENT :
                                 Criteria.POWER_LOW);
    return criteria;
  }

  public static boolean isHighAccuracy(Criteria criteria) {
    return criteria.getAccuracy() == Criteria.ACCURACY_FINE;
  }

  /**
   * Gives the angle a surface distance covers on Earth: 111195 m is about 1 degree.
   */
  public static double metersToDegrees(double meters) {
    return Math.abs(Math.toDegrees(meters / (radiusOfEarthKm * 1000)));
  }

  private static final double radiusOfEarthKm = 6371.0d;


  public static boolean isRecentLocation(Location location) {
    // Check whether the location fix is less than two minutes old
    return location != null && System.currentTimeMillis() - location.getTime() < TWO_MINUTES;
  }

  /**
   * Determines whether one Location reading is better than the current Location fix
   *
   * @param location      The new Location that you want to evaluate
   * @param oldLocation   The current Location fix, to which you want to compare the new one
   */
  public static boolean isBetterLocation(Location location, Location oldLocation) {
    if (location == null) {
      return false;
    } else if (oldLocation == null) {
      return true;
    }


    // Check whether the new location fix is newer or older
    final long timeDelta = location.getTime() - oldLocation.getTime();
    final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
    final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
    final boolean isNewer = timeDelta > 0;

    // If it's been more than two minutes since the current location, use the new location
    if (isSignificantlyNewer) {
      return true;
      // If the new location is more than two minutes older, it must be worse
    } else if (isSignificantlyOlder) {
      return false;
    }

    // Check whether the new location fix is more or less accurate
    int accuracyDelta = (int) (location.getAccuracy() - oldLocation.getAccuracy());
    boolean isLessAccurate = accuracyDelta > 0;
    boolean isMoreAccurate = accuracyDelta < 0;
    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

    // Check if the old and new location are from the same provider
    boolean isFromSameProvider = providersEqual(location.getProvider(), oldLocation.getProvider());

    // Determine location quality using a combination of timeDelta and accuracyDelta
    if (isMoreAccurate) {
      return true;
    } else if (isNewer && !isLessAccurate) {
      return true;
    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
      return true;
    }
    return false;
  }

  /** Checks whether two providers are the same */
  private static boolean providersEqual(String one, String two) {
    if (one == null) {
      return two == null;
    }
    return one.equals(two);
  }
}
