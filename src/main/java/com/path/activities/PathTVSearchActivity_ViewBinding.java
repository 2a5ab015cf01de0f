/*
 * Assigns the activity's tab strip and pager from the root view when constructed, and sets both
 * fields back to null on unbind. findRequiredViewAsType throws if an id is missing or has the
 * wrong view type.
 */
package com.path.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.TabLayout;

public class PathTVSearchActivity_ViewBinding implements Unbinder {
  private PathTVSearchActivity target;

  public PathTVSearchActivity_ViewBinding(PathTVSearchActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PathTVSearchActivity target = this.target;
    // The first unbind nulls target, so a second call fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
