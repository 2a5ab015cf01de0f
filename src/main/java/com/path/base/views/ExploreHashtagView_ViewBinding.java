/*
 * Connects ExploreHashtagView's recyclerView field to the layout's list by id and clears it on
 * unbind.
 */
package com.path.base.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.path.R;

public class ExploreHashtagView_ViewBinding implements Unbinder {
  private ExploreHashtagView target;

  public ExploreHashtagView_ViewBinding(ExploreHashtagView target, View source) {
    this.target = target;

    // Throws when the id is absent or the view is not a RecyclerView.
    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ExploreHashtagView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.recyclerView = null;
  }
}
