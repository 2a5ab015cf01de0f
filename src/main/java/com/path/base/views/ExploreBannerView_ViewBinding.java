/*
 * Connects an ExploreBannerView's pager and its two counter TextViews to children found by id
 * under a root view. unbind sets those fields back to null and throws if it is called a second
 * time.
 */
package com.path.base.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class ExploreBannerView_ViewBinding implements Unbinder {
  private ExploreBannerView target;

  public ExploreBannerView_ViewBinding(ExploreBannerView target, View view) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(view, R.id.explore_banner_viewpager, "field 'viewPager'", SwipeLimitedViewPager.class);
    target.currentPage = Utils.findRequiredViewAsType(view, R.id.banner_pager_current, "field 'currentPage'", TextView.class);
    target.totalPage = Utils.findRequiredViewAsType(view, R.id.banner_pager_total, "field 'totalPage'", TextView.class);
  }

  @Override
  public void unbind() {
    ExploreBannerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.currentPage = null;
    target.totalPage = null;
  }
}
