/*
 * Fills the welcome fragment's logo, title, skip, OK and bubble fields from views found under a
 * given root, and sets them back to null on unbind.
 */
package com.path.base.fragments.nux;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.widget.BasicButton;

public class NuxWelcomeBubbleFragment_ViewBinding implements Unbinder {
  private NuxWelcomeBubbleFragment target;

  public NuxWelcomeBubbleFragment_ViewBinding(NuxWelcomeBubbleFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has a different type.
    target.logo = Utils.findRequiredViewAsType(source, R.id.nux_welcome_to_logo, "field 'logo'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.nux_welcome_to_title, "field 'title'", TextView.class);
    target.skipButton = Utils.findRequiredViewAsType(source, R.id.nux_welcome_skip_bottom_center, "field 'skipButton'", TextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.nux_welcome_ok_button, "field 'okButton'", BasicButton.class);
    // The bubble is kept as a plain View, so it is looked up without a type check.
    target.bubble = Utils.findRequiredView(source, R.id.nux_welcome_to_bubble, "field 'bubble'");
  }

  @Override
  public void unbind() {
    NuxWelcomeBubbleFragment target = this.target;
    // A binding can be cleared only once; a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields so that any repeated unbind fails at once.
    this.target = null;

    target.logo = null;
    target.title = null;
    target.skipButton = null;
    target.okButton = null;
    target.bubble = null;
  }
}
