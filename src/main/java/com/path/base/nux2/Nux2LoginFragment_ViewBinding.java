/*
 * Butter Knife view binding for Nux2LoginFragment: the constructor looks up each of the five
 * annotated views by id in the inflated layout and assigns it to the fragment's matching field,
 * and unbind clears those fields again.
 */
package com.path.base.nux2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.path.R;
import com.path.base.views.widget.ShowItemsAutoCompleteTextView;

public class Nux2LoginFragment_ViewBinding implements Unbinder {
  private Nux2LoginFragment target;

  /**
   * findRequiredViewAsType fails with an exception naming the field if a view is missing or has
   * the wrong type, so the layout must contain every one of these ids.
   */
  public Nux2LoginFragment_ViewBinding(Nux2LoginFragment target, View source) {
    this.target = target;

    target.usernameEmailEdit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nux_login_username, "field 'usernameEmailEdit'", ShowItemsAutoCompleteTextView.class);
    target.passwordEdit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nux_login_password, "field 'passwordEdit'", EditText.class);
    target.passwordEye = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nux_login_password_eye, "field 'passwordEye'", ImageView.class);
    target.buttonLogin = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'buttonLogin'", TextView.class);
    target.forgotPassword = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.forgot_password, "field 'forgotPassword'", TextView.class);
  }

  @Override
  public void unbind() {
    Nux2LoginFragment target = this.target;
    // Unbinding twice throws, because target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameEmailEdit = null;
    target.passwordEdit = null;
    target.passwordEye = null;
    target.buttonLogin = null;
    target.forgotPassword = null;
  }
}
