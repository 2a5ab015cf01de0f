/*
 * Butter Knife view binding for Nux2ResetPasswordFragment: the constructor assigns the input field
 * and the next button from the inflated layout, failing with an exception if either id is missing.
 * unbind nulls both fields, and a second unbind throws.
 */
package com.path.base.nux2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.path.R;

public class Nux2ResetPasswordFragment_ViewBinding implements Unbinder {
  private Nux2ResetPasswordFragment target;

  public Nux2ResetPasswordFragment_ViewBinding(Nux2ResetPasswordFragment target, View source) {
    this.target = target;

    target.emailOrPhoneInput = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nux_rst_pwd_email, "field 'emailOrPhoneInput'", EditText.class);
    target.buttonReset = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'buttonReset'", TextView.class);
  }

  @Override
  public void unbind() {
    Nux2ResetPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailOrPhoneInput = null;
    target.buttonReset = null;
  }
}
