/*
 * Binds the verification fragment's title, code field and skip/cancel button to views found by ID
 * in the inflated layout, and clears them again on unbind.
 */
package com.path.base.fragments.nux;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class NuxSignupVerificationFragment_ViewBinding implements Unbinder {
  private NuxSignupVerificationFragment target;

  /**
   * findRequiredViewAsType throws if a view is missing or has another type, so the layout must
   * contain all three IDs.
   */
  public NuxSignupVerificationFragment_ViewBinding(NuxSignupVerificationFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.nux_verification_title, "field 'title'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.nux_verification_code, "field 'code'", EditText.class);
    target.skipOrCancelButton = Utils.findRequiredViewAsType(source, R.id.nux_skip_top_right, "field 'skipOrCancelButton'", TextView.class);
  }

  @Override
  public void unbind() {
    NuxSignupVerificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.code = null;
    target.skipOrCancelButton = null;
  }
}
