/*
 * Butter Knife view binding for Nux2SignupFragment: the constructor assigns the eight annotated
 * views from the inflated layout, and unbind nulls them again.
 */
package com.path.base.nux2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.path.R;
import com.path.base.views.widget.ShowItemsAutoCompleteTextView;

public class Nux2SignupFragment_ViewBinding implements Unbinder {
  private Nux2SignupFragment target;

  /**
   * Every id, including the phone row, must exist in the layout even when verification later hides
   * it; otherwise findRequiredViewAsType fails with an exception naming the field. countrySelector
   * is not bound here, since the fragment looks it up itself.
   */
  public Nux2SignupFragment_ViewBinding(Nux2SignupFragment target, View source) {
    this.target = target;

    target.email = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nux_signup_email, "field 'email'", ShowItemsAutoCompleteTextView.class);
    target.password = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nux_signup_password, "field 'password'", EditText.class);
    target.passwordEye = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nux_signup_password_eye, "field 'passwordEye'", ImageView.class);
    target.phone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nux_signup_phone_number, "field 'phone'", EditText.class);
    target.phoneContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nux_signup_phone_container, "field 'phoneContainer'", ViewGroup.class);
    target.nextBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", TextView.class);
    target.desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.skipVerifyBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.skip_verify_btn, "field 'skipVerifyBtn'", CheckedTextView.class);
  }

  @Override
  public void unbind() {
    Nux2SignupFragment target = this.target;
    // A second unbind throws, because target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.password = null;
    target.passwordEye = null;
    target.phone = null;
    target.phoneContainer = null;
    target.nextBtn = null;
    target.desc = null;
    target.skipVerifyBtn = null;
  }
}
