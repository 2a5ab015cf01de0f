/*
 * Binds the login card's three view fields from the inflated root. Utils.findRequiredViewAsType
 * throws if an id is missing or has the wrong type. unbind nulls the same three fields.
 */
package com.path.base.fragments.nux;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.widget.ShowItemsAutoCompleteTextView;

public class NuxLoginScreenCardFragment_ViewBinding implements Unbinder {
  private NuxLoginScreenCardFragment target;

  public NuxLoginScreenCardFragment_ViewBinding(NuxLoginScreenCardFragment target, View source) {
    this.target = target;

    target.usernameEmailEdit = Utils.findRequiredViewAsType(source, R.id.nux_login_username, "field 'usernameEmailEdit'", ShowItemsAutoCompleteTextView.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.nux_login_password, "field 'passwordEdit'", EditText.class);
    target.passwordEye = Utils.findRequiredViewAsType(source, R.id.nux_login_password_eye, "field 'passwordEye'", ImageView.class);
  }

  @Override
  public void unbind() {
    NuxLoginScreenCardFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameEmailEdit = null;
    target.passwordEdit = null;
    target.passwordEye = null;
  }
}
