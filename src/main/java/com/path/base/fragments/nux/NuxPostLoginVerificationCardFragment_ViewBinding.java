/*
 * Extends the parent's binding to also bind the skip link. Unbinding clears that field and then
 * calls super.unbind, which clears the inherited fields.
 */
package com.path.base.fragments.nux;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.path.R;
import com.path.base.fragments.settings.VerificationFragment_ViewBinding;

public class NuxPostLoginVerificationCardFragment_ViewBinding extends VerificationFragment_ViewBinding {
  private NuxPostLoginVerificationCardFragment target;

  public NuxPostLoginVerificationCardFragment_ViewBinding(NuxPostLoginVerificationCardFragment target,
      View source) {
    super(target, source);
    this.target = target;

    target.skip = Utils.findRequiredViewAsType(source, R.id.nux_skip_top_right, "field 'skip'", TextView.class);
  }

  @Override
  public void unbind() {
    NuxPostLoginVerificationCardFragment target = this.target;
    // The check uses this class's own target, so a repeated unbind fails here before reaching the
    // parent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.skip = null;

    super.unbind();
  }
}
