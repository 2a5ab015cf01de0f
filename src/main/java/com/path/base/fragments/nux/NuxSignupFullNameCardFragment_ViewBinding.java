/*
 * Binds the five profile-card view fields from the inflated root and nulls them in unbind. Any
 * missing id makes construction throw.
 */
package com.path.base.fragments.nux;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class NuxSignupFullNameCardFragment_ViewBinding implements Unbinder {
  private NuxSignupFullNameCardFragment target;

  public NuxSignupFullNameCardFragment_ViewBinding(NuxSignupFullNameCardFragment target,
      View source) {
    this.target = target;

    target.fullName = Utils.findRequiredViewAsType(source, R.id.nux_signup_fullname, "field 'fullName'", EditText.class);
    target.male = Utils.findRequiredViewAsType(source, R.id.nux_signup_fullname_male, "field 'male'", CheckedTextView.class);
    target.female = Utils.findRequiredViewAsType(source, R.id.nux_signup_fullname_female, "field 'female'", CheckedTextView.class);
    // genderBar is looked up with findRequiredView, with no type check, because the field is a
    // plain View.
    target.genderBar = Utils.findRequiredView(source, R.id.nux_signup_fullname_gender, "field 'genderBar'");
    target.birthdayPicker = Utils.findRequiredViewAsType(source, R.id.nux_signup_birthday_picker, "field 'birthdayPicker'", TextView.class);
  }

  @Override
  public void unbind() {
    NuxSignupFullNameCardFragment target = this.target;
    // A repeated unbind throws, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullName = null;
    target.male = null;
    target.female = null;
    target.genderBar = null;
    target.birthdayPicker = null;
  }
}
