/*
 * Shows a map with a marker for each search-result place, a current-location overlay that can keep
 * the map centred on new fixes, and a popup anchored over the selected place. A host calls
 * onResume and onPause to start and stop location updates, feeds results through setSearchResults,
 * and calls onDestroy to detach everything. Selecting a place stores it in both selectedPlace and
 * placeClickListener, shows the popup and pans to it. Clicking the popup then reaches
 * Callbacks.onPlaceSelected. A touch on the map or a selection stops location following;
 * refreshMap clears the selection and turns following back on.
 */
package com.path.activities.support;

import android.app.Activity;
import android.graphics.Point;
import android.location.Location;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.path.MyApplication;
import com.path.R;
import com.path.server.path.model2.FoursquarePlace;
import com.path.util.LocationUtil;
import com.path.util.ViewUtils;
import com.path.views.InOutFrameLayout;
import com.path.views.helpers.PathItemizedOverlay;
import com.path.views.helpers.ViewHelper;

import java.util.Collection;

import javax.annotation.Nullable;

import roboguice.util.Ln;
import roboguice.util.Strings;

public class MapViewSupported implements MapViewHelper {

    private static final int overlayMarginPx = 20;
    private static final int markerHeightPx = 56;
    private static final int touchSlopPx = 6;
    /**
     * GeoPoint takes integer microdegrees, so each degree value is multiplied by 1,000,000 and
     * cast, which truncates toward zero; for example, latitude 37.7749 becomes 37774900.
     */
    final static int MICRODEGREES_PER_DEGREE = (int) Math.pow(10, 6);
    private static final int popupXOffsetDp = -14;
    private static final int popupYOffsetDp = 76;
    /**
     * Converted from dp once in the constructor, so the pixel offsets match the screen density.
     */
    private final int popupXOffsetPx;
    private final int popupYOffsetPx;
    /**
     * Set true while a non-empty query is shown; setSearchResults uses it so that clearing a query
     * only refreshes the map after a search was active.
     */
    private boolean hasActiveSearch;
    @Nullable
    private FoursquarePlace selectedPlace;
    @Nullable
    private Callbacks callbacks;
    final CurrentLocationOverlay currentLocationOverlay;
    private final PlaceMarkers placeMarkers;
    @Nullable MapView mapView;
    private final MapPopUp mapPopUp;

    // reused when projecting geo points to screen pixels
    private final Point pixelPoint = new Point();

    public MapViewSupported(Activity activity, int mapViewId, Callbacks callbacks) {
        this.callbacks = callbacks;
        MapView sourceMap = (MapView) activity.findViewById(mapViewId);
        this.mapView = sourceMap;

        popupXOffsetPx = ViewUtils.dpToPx(activity.getApplicationContext(), popupXOffsetDp);
        popupYOffsetPx = ViewUtils.dpToPx(activity.getApplicationContext(), popupYOffsetDp);
        
        // build the popup
        mapPopUp = new MapPopUp(sourceMap);
        // placeClickListener is a field initializer, so it already exists when the constructor
        // body runs.
        mapPopUp.setOnClickListener(placeClickListener);
        sourceMap.getController().setZoom(18);
        placeMarkers = new PlaceMarkers() {
          @Override
          protected boolean onTap(int position) {
            FoursquareOverlayItem item = getItem(position);
            FoursquarePlace place = item.getPlace();
            onPlaceTapped(place);
            return true;
          }
        };
        // The marker overlay is added before the location overlay.
        sourceMap.getOverlays().add(placeMarkers);
        currentLocationOverlay = new CurrentLocationOverlay(sourceMap);
        sourceMap.getOverlays().add(currentLocationOverlay);
        sourceMap.setOnTouchListener(mapTouchListener);
    }

    @Override
    public void onResume() {
      currentLocationOverlay.onResume();
      refreshMap();
    }

    @Override
    public void onPause() {
      currentLocationOverlay.onPause();
    }

    @Override
    public void onDestroy() {
      if (mapView != null) {
        // The popup is removed by mapPopUp.onDestroy, which keeps its own map reference even
        // though the field here is nulled.
        mapView.getOverlays().clear();
        mapView.setOnTouchListener(null);
      }
      mapView = null;
      currentLocationOverlay.onDestroy();
      mapPopUp.onDestroy();
      placeClickListener.onDestroy();
      callbacks = null;
      selectedPlace = null;
    }

    @Override
    public void onLocationChanged(Location location) {
      currentLocationOverlay.onLocationChanged(location);
    }

    @Override
    public void setSearchResults(@Nullable String query, Collection<FoursquarePlace> searchResults) {
      placeMarkers.clear();
      FoursquarePlace firstResult = null;
      for (FoursquarePlace result : searchResults) {
        if (firstResult == null) {
          firstResult = result;
        }
        placeMarkers.addPlace(result);
      }
      placeMarkers.notifyDataSetChanged();
      if (Strings.isEmpty(query)) {
        if (hasActiveSearch) {
          // had an active search, clearing it
          refreshMap();
        }
        hasActiveSearch = false;
      } else {
        if (searchResults.isEmpty()) {
          refreshMap();
        } else if (firstResult != null) {
          removePlace(firstResult);
        }
        hasActiveSearch = true;
      }
      // always invalidate mapView, but only while it is still set
      if (mapView != null) {
        mapView.invalidate();
      }
    }

    @Override
    public void onPlaceTapped(FoursquarePlace place) {
      // Tapping the place that is already selected clears the selection and hides the popup; any
      // other place becomes the selection. Places are matched by id, not by reference.
      if (selectedPlace != null && selectedPlace.getId().equals(place.getId())) {
          // unselected
        clearMarkers();
      } else {
        removePlace(place);
      }
    }
    
    @Override
    public void removePlace(FoursquarePlace place) {
        if ( mapView != null ) {
            currentLocationOverlay.setFollowLocation(false);
            selectedPlace = place;
            placeClickListener.setPlace(place);

            final GeoPoint point = new GeoPoint((int)(place.getLat() * MICRODEGREES_PER_DEGREE), (int)(place.getLng() * MICRODEGREES_PER_DEGREE));
            final Projection projection = mapView.getProjection();
            projection.toPixels(point, pixelPoint);
            // The place is projected to pixels and shifted up by half the popup offset, and the
            // map animates to the point under that pixel, so the place ends up below the centre.
            // For example, if popupYOffsetPx is 152 and the place projects to (240, 400), the map
            // centres on the point under (240, 324).
            pixelPoint.y -= popupYOffsetPx / 2;

            mapPopUp.showPopUp(point, popupXOffsetPx, place.getName(), place.getCategoryName());
            animateToPoint(projection.fromPixels(pixelPoint.x, pixelPoint.y));
        }
    }

    @Override
    public void clearMarkers() {
        selectedPlace = null;
        placeClickListener.setPlace(null);
        mapPopUp.hide();
    }

    @Override
    public void centerOn(double lat, double lng) {
        animateToPoint(new GeoPoint((int) (MICRODEGREES_PER_DEGREE * lat), (int) (MICRODEGREES_PER_DEGREE * lng)));
    }
    
    @Override
    public void resizeMap(int width, int height) {
        if (mapView != null) {
            ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            // The centre is read before the new layout params are applied, then animated back to,
            // so the same point stays centred after the resize.
            GeoPoint mapCenter = mapView.getMapCenter();
            mapView.setLayoutParams(layoutParams);
            animateToPoint(mapCenter);
        }
    }

    @Override
    public void refreshMap() {
      clearMarkers();
      // getLastFix may be null before any fix arrives; centerOnLocation then leaves the map where
      // it is, but following is still turned on, so the next accepted fix will recentre it.
      centerOnLocation(currentLocationOverlay.getLastFix());
      currentLocationOverlay.setFollowLocation(true);
    }

    // -------------------------------------------------- //

    private void centerOnLocation(@Nullable Location location) {
      if (location != null) {
        centerOn(location.getLatitude(), location.getLongitude());
      }
    }

    private void animateToPoint(@Nullable GeoPoint point) {
      // Copied to a local so the null check and the use below see the same reference.
      MapView mapView = this.mapView;
      if (point == null || mapView == null) {
        return;
      }
      MapController controller = mapView.getController();
      controller.animateTo(point);
    }

    // -------------------------------------------------- //

    // stop following the current location once the user touches the map
    private final View.OnTouchListener mapTouchListener = new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == mapView && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          currentLocationOverlay.setFollowLocation(false);
        }
        // Returning false leaves the event unconsumed, so the map still pans and zooms.
        return false;
      }
    };

    private final PlacePickerPopUpClickListener placeClickListener = new PlacePickerPopUpClickListener() {
      @Override
      protected void onPlaceClicked(FoursquarePlace clickedPlace) {
        notifyPlaceSelected(clickedPlace);
      }
    };

    // -------------------------------------------------- //

    // forwards the selected place to the callbacks, if still attached
    private void notifyPlaceSelected(FoursquarePlace place) {
      Callbacks callbacks = this.callbacks;
      if (callbacks != null) {
        callbacks.onPlaceSelected(place);
      }
    }

    // -------------------------------------------------- //

    static class PlaceMarkers extends PathItemizedOverlay<PlaceMarkers.FoursquareOverlayItem> {

        public PlaceMarkers() {
            // boundCenterBottom puts the bottom centre of the marker drawable on each place's
            // point.
            super(boundCenterBottom(MyApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.location_marker_place)));
        }

        public void addPlace(FoursquarePlace place) {
          addItem(new FoursquareOverlayItem(place));
        }

        public static class FoursquareOverlayItem extends OverlayItem {
          private final FoursquarePlace place;

          public FoursquareOverlayItem(FoursquarePlace place){
            super(
                new GeoPoint((int) (place.getLat() * MICRODEGREES_PER_DEGREE), (int) (place.getLng() * MICRODEGREES_PER_DEGREE)),
                place.getName(),
                place.getCategoryName());
            this.place = place;
          }

          public FoursquarePlace getPlace() {
            return place;
          }
        }
    }

    // -------------------------------------------------- //

    static class CurrentLocationOverlay extends MyLocationOverlay {

        /**
         * Only fixes that LocationUtil.isBetterLocation accepts over this value are stored;
         * onDestroy resets it to null.
         */
        private Location lastFixLocation;
        private boolean followLocation;
        private MapView mapView;

        public CurrentLocationOverlay(MapView mapView){
          super(mapView.getContext().getApplicationContext(), mapView);
          this.mapView = mapView;
        }

        @Override
        public void onLocationChanged(Location location) {
          Ln.d("Location changed: %f,%f", location.getLatitude(), location.getLongitude());
          handleLocation(location);
        }
        
        public void setFollowLocation(boolean followLocation) {
          this.followLocation = followLocation;
        }

        public void onResume() {
          // Starts location updates for this overlay; onPause stops them.
          enableMyLocation();
        }

        public void onPause() {
          disableMyLocation();
        }

        public void onDestroy() {
          // With mapView null, later fixes still update the overlay but no longer move the map.
          mapView = null;
          lastFixLocation = null;
        }

        private void handleLocation(Location location) {
          if (LocationUtil.isBetterLocation(location, lastFixLocation)) {
            lastFixLocation = location;
            // super only receives accepted fixes, so getLastFix, which refreshMap reads, tracks
            // the same location as lastFixLocation.
            super.onLocationChanged(location);
            if (mapView != null && followLocation) {
              mapView.getController().animateTo(
                  new GeoPoint(
                      (int)(location.getLatitude() * MICRODEGREES_PER_DEGREE),(int) (location.getLongitude() * MICRODEGREES_PER_DEGREE)
                  )
              );
            }
          }
        }
      }


    // -------------------------------------------------- //

    static abstract class PlacePickerPopUpClickListener implements View.OnClickListener {

      private FoursquarePlace place;

      @Override
      public void onClick(View view) {
        // Clicks do nothing while no place is set, for example after clearMarkers or onDestroy.
        if (place != null) {
          onPlaceClicked(place);
        }
      }

      public void setPlace(@Nullable FoursquarePlace place) {
        this.place = place;
      }

      public void onDestroy() {
        setPlace(null);
      }

      protected abstract void onPlaceClicked(FoursquarePlace clickedPlace);
    }

    // -------------------------------------------------- //

    // popup shown above the selected place on the map
    static class MapPopUp {
      private InOutFrameLayout popupView;
      private MapView.LayoutParams popupLayoutParams;
      private View popupClickTarget;
      private TextView nameView;
      private TextView categoryView;
      private MapView mapView;

      public MapPopUp(MapView mapView) {
        this.mapView = mapView;
        LayoutInflater inflater = LayoutInflater.from(mapView.getContext().getApplicationContext());
        // Passing the map as parent with attachToRoot false inflates the layout without attaching
        // it; addView below attaches it with MapView layout params, hidden at first.
        popupView = (InOutFrameLayout) inflater.inflate(R.layout.view_map_pick_place_popup, mapView, false);
        popupClickTarget = popupView.findViewById(R.id.picked_place_viewer);
        nameView = (TextView) popupView.findViewById(R.id.picked_place_name);
        categoryView = (TextView) popupView.findViewById(R.id.picked_place_category);
        // BOTTOM and CENTER_HORIZONTAL put the popup's bottom centre at its anchor, offset by y.
        popupLayoutParams = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        popupView.setVisibility(View.GONE);
        mapView.addView(popupView, popupLayoutParams);
      }

      public void showPopUp(GeoPoint point, int offsetPx, String name, String category) {
        ViewHelper.setText(nameView, name);
        ViewHelper.setText(categoryView, category);

        // align the name to the bottom when a category line is shown
        if (categoryView.getVisibility() == View.VISIBLE) {
          nameView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        }else {
          nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        // anchor the popup to the point on the map
        popupLayoutParams.point = point;
        popupLayoutParams.y = offsetPx;
        // MODE_MAP ties the popup to the geo point, so it moves with the map as it pans.
        popupLayoutParams.mode = MapView.LayoutParams.MODE_MAP;

        // update and then display
        popupView.setLayoutParams(popupLayoutParams);
        popupView.setVisibility(View.VISIBLE);
      }

      public void hide() {
        popupView.setVisibility(View.GONE);
      }

      public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        popupClickTarget.setOnClickListener(onClickListener);
      }

      public void onDestroy() {
        setOnClickListener(null);
        // The popup view is removed from the map first, then every reference is dropped; the popup
        // cannot be shown again after this.
        mapView.removeView(popupView);
        mapView = null;
        popupClickTarget = null;
        nameView = null;
        categoryView = null;
        popupView = null;
      }
    }
}
