/*
 * Binds the four ButterKnife-injected views of MultiPhotoMediaLayout and clears them again. The
 * constructor finds each view by id in the source and assigns it to the target's field, and unbind
 * sets those fields back to null. clipHelper is not part of this, because the layout creates it
 * itself.
 */
package com.path.views.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.SwipeLimitedViewPager;
import com.path.views.PagerDotView;

public class MultiPhotoMediaLayout_ViewBinding implements Unbinder {
  private MultiPhotoMediaLayout target;

  public MultiPhotoMediaLayout_ViewBinding(MultiPhotoMediaLayout target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the inflated layout
    // must contain all four views.
    target.photoContainer = Utils.findRequiredViewAsType(source, R.id.vertical_photo_container, "field 'photoContainer'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.multi_photo_container, "field 'viewPager'", SwipeLimitedViewPager.class);
    target.pagerDot = Utils.findRequiredViewAsType(source, R.id.pager_dot_view, "field 'pagerDot'", PagerDotView.class);
    target.dotsContainer = Utils.findRequiredViewAsType(source, R.id.dots_container, "field 'dotsContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MultiPhotoMediaLayout target = this.target;
    // Unbinding works once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoContainer = null;
    target.viewPager = null;
    target.pagerDot = null;
    target.dotsContainer = null;
  }
}
