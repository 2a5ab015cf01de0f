/*
 * Binds the popover container, tutorial pager and dot indicator of the tutorial card fragment by
 * id. Each view is required and must match its declared type. unbind nulls the fields and detaches
 * the target, so a second call throws IllegalStateException.
 */
package com.path.base.fragments;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.DotPagerView;
import com.path.base.views.TutorialWrapContentViewPager;

public class BaseTutorialCardFragment_ViewBinding implements Unbinder {
  private BaseTutorialCardFragment target;

  public BaseTutorialCardFragment_ViewBinding(BaseTutorialCardFragment target, View source) {
    this.target = target;

    target.popoverContainer = Utils.findRequiredViewAsType(source, R.id.popover_container, "field 'popoverContainer'", ViewGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tutorial_pager, "field 'viewPager'", TutorialWrapContentViewPager.class);
    target.dots = Utils.findRequiredViewAsType(source, R.id.tutorial_dots, "field 'dots'", DotPagerView.class);
  }

  @Override
  public void unbind() {
    BaseTutorialCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a later unbind fails fast.
    this.target = null;

    target.popoverContainer = null;
    target.viewPager = null;
    target.dots = null;
  }
}
