/*
 * Butter Knife binding that fills the view fields of a ShoppingGridItemView from a source
 * hierarchy and later clears them. The constructor looks up each field by resource id. unbind
 * nulls the same fields and works once per binding, because it first clears its own target
 * reference and a second call then throws.
 */
package com.path.base.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.views.PlaybackHolderFrameLayout;
import com.path.views.ProfileEmotionItemView;
import com.path.views.RatioImageView;
import com.path.views.RatioTextView;

public class ShoppingGridItemView_ViewBinding implements Unbinder {
  private ShoppingGridItemView target;

  /**
   * Each lookup uses findRequiredViewAsType, so a missing id or a view of another class fails
   * here, naming the quoted field, rather than surfacing later as a null or cast error.
   */
  public ShoppingGridItemView_ViewBinding(ShoppingGridItemView target, View source) {
    this.target = target;

    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", RatioImageView.class);
    target.mediaWrapper = Utils.findRequiredViewAsType(source, R.id.media_wrapper, "field 'mediaWrapper'", PlaybackHolderFrameLayout.class);
    target.productPrice = Utils.findRequiredViewAsType(source, R.id.product_price, "field 'productPrice'", TextView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TextView.class);
    target.seenItsWrapper = Utils.findRequiredViewAsType(source, R.id.seen_its_wrapper, "field 'seenItsWrapper'", LinearLayout.class);
    target.replaceableByMoreCount = Utils.findRequiredViewAsType(source, R.id.replaceable_by_more_count, "field 'replaceableByMoreCount'", ProfileEmotionItemView.class);
    target.moreCountView = Utils.findRequiredViewAsType(source, R.id.more_count_view, "field 'moreCountView'", RatioTextView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'playButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShoppingGridItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the target's references to the bound views, so it no longer holds
    // the old hierarchy.
    target.photo = null;
    target.mediaWrapper = null;
    target.productPrice = null;
    target.productName = null;
    target.seenItsWrapper = null;
    target.replaceableByMoreCount = null;
    target.moreCountView = null;
    target.playButton = null;
  }
}
