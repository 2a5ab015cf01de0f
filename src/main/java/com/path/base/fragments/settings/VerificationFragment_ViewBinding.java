package com.path.base.fragments.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

/**
 * Binds the phone verification card's views.
 */
public class VerificationFragment_ViewBinding implements Unbinder {
  private VerificationFragment target;

  public VerificationFragment_ViewBinding(VerificationFragment target, View source) {
    this.target = target;

    target.verificationTitle = Utils.findRequiredViewAsType(source, R.id.nux_verification_title, "field 'verificationTitle'", TextView.class);
    target.verificationMessage = Utils.findRequiredViewAsType(source, R.id.nux_verification_message, "field 'verificationMessage'", TextView.class);
    target.phoneContainer = Utils.findRequiredView(source, R.id.nux_signup_phone_container, "field 'phoneContainer'");
    target.countrySelector = Utils.findRequiredViewAsType(source, R.id.nux_signup_country_selector, "field 'countrySelector'", TextView.class);
    target.phoneNumberField = Utils.findRequiredViewAsType(source, R.id.nux_signup_phone_number, "field 'phoneNumberField'", EditText.class);
    target.verificationCode = Utils.findRequiredViewAsType(source, R.id.nux_verification_code, "field 'verificationCode'", EditText.class);
  }

  @Override
  public void unbind() {
    VerificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verificationTitle = null;
    target.verificationMessage = null;
    target.phoneContainer = null;
    target.countrySelector = null;
    target.phoneNumberField = null;
    target.verificationCode = null;
  }
}
