/*
 * Once the map is ready, replaces the markers of every place that shares a photo url with new
 * markers carrying the loaded icon. Any old marker for a place is first removed from the map and
 * from the marker-to-place index. The new marker is then registered in both directions.
 */
package com.path.base.activities.support;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.path.base.pools.ImageTag;
import com.path.server.path.model2.FoursquarePlace;

import java.util.Set;

class MarkerRefreshCallback extends MapReadyCallback {
        final MarkerIconCache owner;
        final ImageTag request;
        final Bitmap icon;

        MarkerRefreshCallback(MarkerIconCache markers, MapViewSupported ourReference, ImageTag request, Bitmap icon) {
            super(ourReference);
            this.owner = markers;
            this.request = request;
            this.icon = icon;
        }

        @Override
        void applyToMap(GoogleMap googleMap) {
            Set<FoursquarePlace> placesForPhoto = mapView.placesByKey.get(request.url);
            // Nothing happens if the url has no places, for example after a later
            // PlaceMarkersCallback has cleared the groups, or if no icon was produced.
            if (googleMap != null && placesForPhoto != null && icon != null) {
                for (FoursquarePlace place : placesForPhoto) {
                    Marker existing = mapView.markerManager.markersByPlaceId.get(place.getId());
                    if (existing != null) {
                        // The old marker id is removed explicitly because register only overwrites
                        // the place-id entry, which would otherwise leave a stale marker id
                        // behind.
                        mapView.markerManager.placesByMarkerId.remove(existing.getId());
                        existing.remove();
                    }

                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(place.lat.floatValue(), place.lng.floatValue()))
                            .title(place.name)
                            .snippet(place.categoryName)
                            .anchor(.5f, .5f)
                            .icon(BitmapDescriptorFactory.fromBitmap(icon)));

                    mapView.markerManager.register(marker, place);
                }
            }
        }
    }
