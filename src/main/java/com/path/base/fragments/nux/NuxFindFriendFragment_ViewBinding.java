/*
 * Extends the welcome-bubble binding with the message view. The constructor binds the parent's
 * views first and then the required message view. unbind clears the message before the parent
 * clears its own views.
 */
package com.path.base.fragments.nux;

import android.view.View;
import android.widget.TextView;

import com.path.R;

public class NuxFindFriendFragment_ViewBinding extends NuxWelcomeBubbleFragment_ViewBinding {
  private NuxFindFriendFragment target;

  public NuxFindFriendFragment_ViewBinding(NuxFindFriendFragment target, View source) {
    super(target, source);
    this.target = target;

    target.message = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nux_welcome_to_message, "field 'message'", TextView.class);
  }

  @Override
  public void unbind() {
    NuxFindFriendFragment target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;

    super.unbind();
  }
}
