/*
 * Connects ExploreFlowRichView's viewPager field to the layout view by id and clears it on unbind.
 */
package com.path.base.views;

import android.view.View;

import butterknife.Unbinder;

import com.path.R;

public class ExploreFlowRichView_ViewBinding implements Unbinder {
  private ExploreFlowRichView target;

  public ExploreFlowRichView_ViewBinding(ExploreFlowRichView target, View source) {
    this.target = target;

    // Throws when the id is missing or the view is not a SwipeLimitedViewPager.
    target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.explore_flow_rich_viewpager, "field 'viewPager'", SwipeLimitedViewPager.class);
  }

  @Override
  public void unbind() {
    ExploreFlowRichView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.viewPager = null;
  }
}
