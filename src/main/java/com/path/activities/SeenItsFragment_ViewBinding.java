/*
 * Assigns the fragment's list view from the root view when constructed and sets it back to null on
 * unbind. A missing or wrongly typed list id makes construction throw, and a second unbind throws
 * IllegalStateException.
 */
package com.path.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class SeenItsFragment_ViewBinding implements Unbinder {
  private SeenItsFragment target;

  public SeenItsFragment_ViewBinding(SeenItsFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    SeenItsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
