/*
 * Binds the tab layout and view pager of ComposeMediaActivity: the constructor finds tab_layout
 * and view_pager in the source view and requires them to be a TabLayout and a ViewPager. Unbind
 * clears both fields once, and a second call throws IllegalStateException.
 */
package com.path.base.activities.composers;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import com.path.R;
import com.path.base.views.TabLayout;

public class ComposeMediaActivity_ViewBinding implements Unbinder {
  private ComposeMediaActivity target;

  public ComposeMediaActivity_ViewBinding(ComposeMediaActivity target, View source) {
    this.target = target;

    target.tabLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ComposeMediaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
