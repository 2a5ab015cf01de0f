/*
 * Binds the fragment's list field to the R.id.list view in the given root and clears it on unbind.
 * The first unbind nulls the target reference, so a second unbind throws IllegalStateException.
 */
package com.path.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.path.R;

public class SimpleFriendsFragment_ViewBinding implements Unbinder {
  private SimpleFriendsFragment target;

  public SimpleFriendsFragment_ViewBinding(SimpleFriendsFragment target, View source) {
    this.target = target;

    target.list = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    SimpleFriendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
