/*
 * Connects ExploreSearchItemView's three public view fields to the layout's views by id and clears
 * them on unbind.
 */
package com.path.base.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.path.R;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

public class ExploreSearchItemView_ViewBinding implements Unbinder {
  private ExploreSearchItemView target;

  public ExploreSearchItemView_ViewBinding(ExploreSearchItemView target, View source) {
    this.target = target;

    // search_image must be a CacheableProfilePhotoWithReaction; a missing id or another class
    // throws, naming the field.
    target.searchImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_image, "field 'searchImage'", CacheableProfilePhotoWithReaction.class);
    target.searchKeyword = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_keyword, "field 'searchKeyword'", TextView.class);
    target.description = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    ExploreSearchItemView target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the target's view fields are null until it is bound again.
    target.searchImage = null;
    target.searchKeyword = null;
    target.description = null;
  }
}
