/*
 * Binds the five views of the place search map fragment by id and clears them again. The
 * constructor assigns each field from the inflated layout, and a required view that is missing or
 * of the wrong type makes the lookup fail. unbind nulls the fields, and a second unbind throws
 * IllegalStateException.
 */
package com.path.base.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.ObservableRelativeLayout;

public class BasePlaceSearchMapFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private BasePlaceSearchMapFragment target;

  public BasePlaceSearchMapFragment_ViewBinding(BasePlaceSearchMapFragment target, View source) {
    this.target = target;

    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mapContainer'", ObservableRelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.loading_spinner, "field 'loadingSpinner'", ProgressBar.class);
    target.noResultsView = Utils.findRequiredViewAsType(source, R.id.no_results, "field 'noResultsView'", TextView.class);
  }

  @Override
  public void unbind() {
    BasePlaceSearchMapFragment target = this.target;
    // Calling unbind twice is rejected instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapContainer = null;
    target.listView = null;
    target.emptyView = null;
    target.loadingSpinner = null;
    target.noResultsView = null;
  }
}
