/*
 * Binds the GIF confirm screen's five views (two image buttons, two relative layouts and a GIF
 * view) to the activity's fields by id when constructed, and `unbind` later clears those fields.
 * Each lookup uses the required-view helper, so a layout missing any of the ids or holding a view
 * of another type fails during construction instead of leaving a null field.
 */
package com.path.base.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

import pl.droidsonroids.gif.GifImageView;

public class AnimationGifConfirmActivity_ViewBinding implements Unbinder {
  private AnimationGifConfirmActivity target;

  /**
   * The source view must already contain the inflated layout, because every field is resolved from
   * it immediately.
   */
  public AnimationGifConfirmActivity_ViewBinding(AnimationGifConfirmActivity target, View source) {
    this.target = target;

    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", ImageButton.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", ImageButton.class);
    target.topControllers = Utils.findRequiredViewAsType(source, R.id.top_controllers, "field 'topControllers'", RelativeLayout.class);
    target.gifImageView = Utils.findRequiredViewAsType(source, R.id.gif_image_view, "field 'gifImageView'", GifImageView.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AnimationGifConfirmActivity target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.next = null;
    target.topControllers = null;
    target.gifImageView = null;
    target.rootContainer = null;
  }
}
