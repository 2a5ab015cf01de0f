/*
 * Binds the chooser fragment's list view and progress bar from its inflated layout, failing if
 * either view is missing or of the wrong type; unbind clears both fields, and a second unbind
 * throws IllegalStateException.
 */
package com.path.base.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class PhoneCountryChooserFragment_ViewBinding implements Unbinder {
  private PhoneCountryChooserFragment target;

  public PhoneCountryChooserFragment_ViewBinding(PhoneCountryChooserFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.phone_chooser, "field 'listView'", ListView.class);
    target.prgBar = Utils.findRequiredViewAsType(source, R.id.phone_chooser_progress_bar, "field 'prgBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PhoneCountryChooserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.prgBar = null;
  }
}
