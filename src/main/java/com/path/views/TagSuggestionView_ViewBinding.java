/*
 * Fills the view fields of a TagSuggestionView from a source view: the constructor looks up five
 * ids and stores each result in the matching target field, and unbind later sets those fields back
 * to null. The target is kept between the two calls so unbind knows which view to clear.
 */
package com.path.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.path.R;
import com.path.base.views.WrapContentHeightViewPager;

public class TagSuggestionView_ViewBinding implements Unbinder {
  private TagSuggestionView target;

  public TagSuggestionView_ViewBinding(TagSuggestionView target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails here, naming the
    // quoted field in the error.
    target.suggestionTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.suggestion_title, "field 'suggestionTitle'", TextView.class);
    target.pager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", WrapContentHeightViewPager.class);
    target.close = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.pagerDot = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pager_dot, "field 'pagerDot'", PagerDotView.class);
    target.progressLayer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress_layer, "field 'progressLayer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TagSuggestionView target = this.target;
    // One-shot: a second unbind throws. The target is cleared first so this binding no longer
    // holds the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the view's fields are null until it is bound again.
    target.suggestionTitle = null;
    target.pager = null;
    target.close = null;
    target.pagerDot = null;
    target.progressLayer = null;
  }
}
