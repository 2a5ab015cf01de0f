/*
 * Feeds the user's location to the map's my-location layer and can move the camera along with it.
 * It starts from the app's last known location and replays that location as soon as the map
 * activates the source. Later updates are accepted only when they are better and not within the
 * controller's radius by distance and accuracy.
 */
package com.path.base.activities.support;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.path.base.App;
import com.path.base.util.LocationUtils;
import com.path.common.util.Logger;

class MyLocationSource implements LocationSource{
    private LocationSource.OnLocationChangedListener locationListener;
    private Location lastLocation;
    boolean centerOnLocation;

    public MyLocationSource() {
        lastLocation = App.getInstance().getLastLocation();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;

        // Replaying the stored fix gives the layer a position right away instead of waiting for
        // the next update.
        if (locationListener != null && lastLocation != null){
            locationListener.onLocationChanged(lastLocation);
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
    }

    public void setCenterOnLocation(boolean centerOnLocation) {
        this.centerOnLocation = centerOnLocation;
    }

    public void updateLocation(MapController mapController, Location location) {
        // The controller's radius is used as both the distance limit and the accuracy limit; a fix
        // that falls within it is ignored and is not delivered to the map or the camera.
        if (LocationUtils.isBetterLocation(location, lastLocation) &&
                !LocationUtils.isWithinDistanceAndAccuracy(lastLocation, location, mapController.getRadius(), mapController.getRadius())) {

            lastLocation = location;

            if (locationListener != null) {
                locationListener.onLocationChanged(lastLocation);
            }

            if (centerOnLocation) {
                // Errors from the camera move are logged rather than thrown; by that point the new
                // location has already been stored and delivered.
                try {
                    mapController.moveCameraTo(lastLocation.getLatitude(), lastLocation.getLongitude());
                } catch (Throwable throwable) {
                    Logger.error(throwable, "Error occurred while attempting to center map to current location");
                }
            }
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void enableMyLocation(GoogleMap googleMap) {
        if (googleMap != null) {
            googleMap.setLocationSource(this);
            googleMap.setMyLocationEnabled(true);
        }
    }

    public void disableMyLocation(GoogleMap googleMap) {
        if (googleMap != null) {
            googleMap.setLocationSource(null);
            googleMap.setMyLocationEnabled(false);
        }
    }

    public void reset() {
        lastLocation = null;
        locationListener = null;
    }
}
