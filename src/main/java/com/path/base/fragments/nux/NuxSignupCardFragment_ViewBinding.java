/*
 * Binds the signup card's six view fields from the inflated root: message, email autocomplete,
 * password, password eye, phone number and phone container. Each lookup throws if the id is
 * missing or the view has the wrong type. unbind nulls each field and refuses to run twice.
 */
package com.path.base.fragments.nux;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.widget.ShowItemsAutoCompleteTextView;

public class NuxSignupCardFragment_ViewBinding implements Unbinder {
  private NuxSignupCardFragment target;

  public NuxSignupCardFragment_ViewBinding(NuxSignupCardFragment target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.nux_card_message, "field 'message'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.nux_signup_email, "field 'email'", ShowItemsAutoCompleteTextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.nux_signup_password, "field 'password'", EditText.class);
    target.passwordEye = Utils.findRequiredViewAsType(source, R.id.nux_signup_password_eye, "field 'passwordEye'", ImageView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.nux_signup_phone_number, "field 'phone'", EditText.class);
    // The phone container is bound as a plain ViewGroup, so any ViewGroup subclass in the layout
    // satisfies the type check.
    target.phoneContainer = Utils.findRequiredViewAsType(source, R.id.nux_signup_phone_container, "field 'phoneContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    NuxSignupCardFragment target = this.target;
    // Clearing target first makes any later unbind call throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.email = null;
    target.password = null;
    target.passwordEye = null;
    target.phone = null;
    target.phoneContainer = null;
  }
}
