/*
 * Rebuilds all place markers on the map from a collection of places. Without clustering, each
 * place gets a default marker right away. With clustering, places are grouped by their small photo
 * url and one icon load is started per group; the loaded icon later becomes that group's markers.
 * The callback then re-selects the highlighted place, and if none is highlighted it widens the
 * camera so that every place and the current view fit.
 */
package com.path.base.activities.support;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.path.R;
import com.path.common.util.guava.Sets;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Messageable;

import java.util.Collection;
import java.util.Set;

class PlaceMarkersCallback extends MapReadyCallback {
    final MapViewSupported mapView4;
    final Collection places;
    final boolean clusterByPhoto;

    PlaceMarkersCallback(MapViewSupported owner, MapViewSupported mapViewSupported, Collection places, boolean cluster) {
        super(mapViewSupported);

        this.mapView4 = owner;
        this.places = places;
        this.clusterByPhoto = cluster;
    }

    @Override
    void applyToMap(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        // The map, the marker index and the photo groups are all reset, so no marker from an
        // earlier call survives.
        googleMap.clear();
        mapView4.markerManager.clear();
        mapView4.placesByKey.clear();

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        // The raw collection is cast, so every element must be a FoursquarePlace.
        for (FoursquarePlace place : (Collection<FoursquarePlace>) places) {
            String url = place.getPhotoUrl(Messageable.PictureSize.SMALL);
            LatLng placePoint = new LatLng(place.lat.floatValue(), place.lng.floatValue());

            if (!clusterByPhoto) {
                Marker marker =
                        googleMap.addMarker(
                                new MarkerOptions()
                                        .position(placePoint)
                                        .title(place.name)
                                        .snippet(place.categoryName)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
                mapView4.markerManager.register(marker, place);
            }
            else {
                if (url == null) {
                    // Places without a photo share one group under the sentinel key, which the
                    // load loop turns back into a null url.
                    url = MapViewSupported.PLACE_MARKER_RES_ID;
                }

                Set<FoursquarePlace> placesForPhoto = mapView4.placesByKey.get(url);
                if (placesForPhoto == null) {
                    placesForPhoto = Sets.newHashSet();
                }

                placesForPhoto.add(place);
                mapView4.placesByKey.put(url, placesForPhoto);
            }

            boundsBuilder.include(placePoint);
        }

        for (String url : mapView4.placesByKey.keySet()) {
            mapView4.markerRegistry.load(mapView4,
                    MapViewSupported.PLACE_MARKER_RES_ID.equals(url) ? null : url,
                    R.drawable.place_marker_default,
                    false,
                    null);
        }

        String placeId = mapView4.highlightedPlaceId;
        if (placeId != null) {
            // A highlighted place that selectPlaceAt cannot select is dropped, which lets the
            // bounds fit below run.
            if (!mapView4.selectPlaceAt(placeId, null, null, false)) {
                mapView4.highlightedPlaceId = null;
            }
        }

        // widen the visible area so that all places fit
        if (mapView4.highlightedPlaceId == null && places.size() > 0) {
            // The size check matters because LatLngBounds.Builder.build throws when no point has
            // been included.
            LatLngBounds placesBounds = boundsBuilder.build();
            LatLng bottomLeft = placesBounds.northeast;
            LatLng topRight = placesBounds.southwest;
            LatLngBounds visibleBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;

            if (!visibleBounds.contains(bottomLeft) || !visibleBounds.contains(topRight)) {
                // Expands the view rather than replacing it. For example, if places lie east of
                // the visible area, the new bounds keep the current view, add the places and are
                // framed with the owner's padding.
                LatLngBounds finalBounds = placesBounds.including(visibleBounds.northeast).including(visibleBounds.southwest);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(finalBounds, mapView4.padding);
                mapView4.animateCamera(cameraUpdate, true);
            }
        }
    }
}
