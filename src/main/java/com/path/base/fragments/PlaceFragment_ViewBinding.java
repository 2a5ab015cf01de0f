/*
 * Binds PlaceFragment's loadingRefreshView to the required view with id loading_refresh_view, and
 * unbind clears that field and the held target.
 */
package com.path.base.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class PlaceFragment_ViewBinding<T extends PlaceFragment> implements Unbinder {
  protected T target;

  public PlaceFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.loadingRefreshView = Utils.findRequiredView(source, R.id.loading_refresh_view, "field 'loadingRefreshView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind nulls target below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingRefreshView = null;

    this.target = null;
  }
}
