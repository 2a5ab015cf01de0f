/*
 * Binds BaseSettingsFragment's view fields to views found by id in the inflated layout and clears
 * them again on unbind. The constructor looks up each required view, casting where the field needs
 * a specific type, and unbind nulls the same fields.
 */
package com.path.base.fragments.settings;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.ObservableScrollView;

public class BaseSettingsFragment_ViewBinding implements Unbinder {
  private BaseSettingsFragment target;

  public BaseSettingsFragment_ViewBinding(BaseSettingsFragment target, View source) {
    this.target = target;

    // A required lookup fails when the id is missing from the layout.
    target.content = Utils.findRequiredViewAsType(source, R.id.settings_content, "field 'content'", ViewGroup.class);
    target.loadingRefreshView = Utils.findRequiredView(source, R.id.loading_refresh_view, "field 'loadingRefreshView'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.settings_scrollview, "field 'scrollView'", ObservableScrollView.class);
    target.focusOff = Utils.findRequiredView(source, R.id.focus_off, "field 'focusOff'");
    target.webViewStub = Utils.findRequiredViewAsType(source, R.id.webview_stub, "field 'webViewStub'", ViewStub.class);
    target.webViewContainer = Utils.findRequiredView(source, R.id.webview_container, "field 'webViewContainer'");
  }

  @Override
  public void unbind() {
    BaseSettingsFragment target = this.target;
    // Because target is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.loadingRefreshView = null;
    target.scrollView = null;
    target.focusOff = null;
    target.webViewStub = null;
    target.webViewContainer = null;
  }
}
