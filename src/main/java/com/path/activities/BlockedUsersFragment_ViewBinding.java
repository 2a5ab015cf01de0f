/*
 * Assigns BlockedUsersFragment.list from the inflated view and nulls it on unbind. A second unbind
 * throws IllegalStateException.
 */
package com.path.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class BlockedUsersFragment_ViewBinding implements Unbinder {
  private BlockedUsersFragment target;

  public BlockedUsersFragment_ViewBinding(BlockedUsersFragment target, View source) {
    this.target = target;

    // Fails with the field name in the message if R.id.list is missing or is not a ListView.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    BlockedUsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
