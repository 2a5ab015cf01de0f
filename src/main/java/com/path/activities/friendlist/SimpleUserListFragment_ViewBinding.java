/*
 * Butter Knife binding for SimpleUserListFragment. The constructor assigns the required ListView
 * R.id.list to target.list, and unbind clears that field and drops the target, so a second unbind
 * throws IllegalStateException.
 */
package com.path.activities.friendlist;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.path.R;

public class SimpleUserListFragment_ViewBinding implements Unbinder {
  private SimpleUserListFragment target;

  public SimpleUserListFragment_ViewBinding(SimpleUserListFragment target, View source) {
    this.target = target;

    target.list = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    SimpleUserListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
