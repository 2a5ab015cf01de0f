/*
 * Extends the parent view binding: super binds the inherited fields first, then this adds the
 * title and caption area, each required and type-checked by resource id.
 */
package com.path.base.views;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.path.R;
import com.path.views.ShoppingInfoAreaView;

public class ShoppingMomentItemView_ViewBinding extends OpenMomentItemView_ViewBinding {
  private ShoppingMomentItemView target;

  public ShoppingMomentItemView_ViewBinding(ShoppingMomentItemView target, View source) {
    super(target, source);

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.shoppingInfoAreaView = Utils.findRequiredViewAsType(source, R.id.caption_area, "field 'shoppingInfoAreaView'", ShoppingInfoAreaView.class);
  }
}
