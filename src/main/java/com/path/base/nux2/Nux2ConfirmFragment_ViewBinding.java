package com.path.base.nux2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

/**
 * Binds the view fields of Nux2ConfirmFragment. Each lookup is required, so a layout without one
 * of these ids fails at bind time. Unbinding clears the fields and releases the target
 * reference.
 */
public class Nux2ConfirmFragment_ViewBinding implements Unbinder {
  private Nux2ConfirmFragment target;

  public Nux2ConfirmFragment_ViewBinding(Nux2ConfirmFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.nux_verification_title, "field 'title'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.nux_verification_code, "field 'code'", EditText.class);
    target.buttonVerify = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'buttonVerify'", TextView.class);
    target.resendCodeBtn = Utils.findRequiredViewAsType(source, R.id.nux2_resend_code, "field 'resendCodeBtn'", TextView.class);
    target.skipBtn = Utils.findRequiredViewAsType(source, R.id.nux2_skip, "field 'skipBtn'", TextView.class);
    target.buttonEditPhone = Utils.findRequiredViewAsType(source, R.id.button_edit_phone, "field 'buttonEditPhone'", ImageView.class);
  }

  @Override
  public void unbind() {
    Nux2ConfirmFragment target = this.target;
    if (target == null) return;
    this.target = null;

    target.title = null;
    target.code = null;
    target.buttonVerify = null;
    target.resendCodeBtn = null;
    target.skipBtn = null;
    target.buttonEditPhone = null;
  }
}
