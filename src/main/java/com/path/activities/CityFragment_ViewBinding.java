/*
 * Assigns CityFragment.loadingRefreshView from the inflated view, with no type check, and nulls it
 * on unbind. Unbinding twice throws IllegalStateException.
 */
package com.path.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class CityFragment_ViewBinding implements Unbinder {
  private CityFragment target;

  public CityFragment_ViewBinding(CityFragment target, View source) {
    this.target = target;

    // Fails with the field name in the message when the id is absent.
    target.loadingRefreshView = Utils.findRequiredView(source, R.id.loading_refresh_view, "field 'loadingRefreshView'");
  }

  @Override
  public void unbind() {
    CityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingRefreshView = null;
  }
}
