/*
 * Binds the three injected views of ExploreSearchFragment from a source view at construction, with
 * each lookup required and typed, and clears them again on unbind.
 */
package com.path.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class ExploreSearchFragment_ViewBinding implements Unbinder {
  private ExploreSearchFragment target;

  public ExploreSearchFragment_ViewBinding(ExploreSearchFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field \'recyclerView\'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.explore_search_empty, "field \'emptyView\'");
    target.emptyViewDescription = Utils.findRequiredViewAsType(source, R.id.explore_search_empty_description, "field \'emptyViewDescription\'", TextView.class);
  }

  public void unbind() {
    ExploreSearchFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.emptyViewDescription = null;
  }
}
