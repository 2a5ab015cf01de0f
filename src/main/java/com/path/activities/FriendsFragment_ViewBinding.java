/*
 * Connects FriendsFragment's friendsList field to the friends_list view of the inflated layout,
 * and unbind clears it again; a second unbind throws IllegalStateException because the target is
 * already gone.
 */
package com.path.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.path.R;

public class FriendsFragment_ViewBinding implements Unbinder {
  private FriendsFragment target;

  public FriendsFragment_ViewBinding(FriendsFragment target, View source) {
    this.target = target;

    target.friendsList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.friends_list, "field 'friendsList'", ListView.class);
  }

  @Override
  public void unbind() {
    FriendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendsList = null;
  }
}
