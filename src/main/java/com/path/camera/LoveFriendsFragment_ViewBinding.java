/*
 * Assigns the fragment's list field from the R.id.list view in the inflated layout, and clears it
 * on unbind; calling unbind twice throws IllegalStateException.
 */
package com.path.camera;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class LoveFriendsFragment_ViewBinding implements Unbinder {
  private LoveFriendsFragment target;

  public LoveFriendsFragment_ViewBinding(LoveFriendsFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    LoveFriendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
