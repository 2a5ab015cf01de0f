/*
 * Sets the fragment's list and done button from the inflated view, and clears both on unbind.
 */
package com.path.base.nux2;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class Nux2FindFriendFragment_ViewBinding implements Unbinder {
  private Nux2FindFriendFragment target;

  public Nux2FindFriendFragment_ViewBinding(Nux2FindFriendFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has the wrong type.
    target.list = Utils.findRequiredViewAsType(source, R.id.nux_invite_friends_chooser_list, "field 'list'", ListView.class);
    target.doneBtn = Utils.findRequiredViewAsType(source, R.id.done_btn, "field 'doneBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    Nux2FindFriendFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.doneBtn = null;
  }
}
