/*
 * Binds the reset-password card's email-or-phone input and clears it again. The constructor looks
 * up the required EditText by id in the source view, and unbind sets the field to null.
 */
package com.path.base.fragments.nux;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.path.R;

public class NuxLoginResetPasswordFragment_ViewBinding implements Unbinder {
  private NuxLoginResetPasswordFragment target;

  public NuxLoginResetPasswordFragment_ViewBinding(NuxLoginResetPasswordFragment target, View source) {
    this.target = target;

    target.emailOrPhoneInput = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nux_rst_pwd_email, "field 'emailOrPhoneInput'", EditText.class);
  }

  @Override
  public void unbind() {
    NuxLoginResetPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.emailOrPhoneInput = null;
  }
}
