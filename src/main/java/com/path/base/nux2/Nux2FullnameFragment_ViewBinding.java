/*
 * Sets the full-name fragment's seven view fields from the inflated layout, and clears them all on
 * unbind.
 */
package com.path.base.nux2;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class Nux2FullnameFragment_ViewBinding implements Unbinder {
  private Nux2FullnameFragment target;

  public Nux2FullnameFragment_ViewBinding(Nux2FullnameFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing; the typed variant also throws when the view has a
    // different class.
    target.fullName = Utils.findRequiredViewAsType(source, R.id.nux_signup_fullname, "field 'fullName'", EditText.class);
    target.male = Utils.findRequiredViewAsType(source, R.id.nux_signup_fullname_male, "field 'male'", CheckedTextView.class);
    target.female = Utils.findRequiredViewAsType(source, R.id.nux_signup_fullname_female, "field 'female'", CheckedTextView.class);
    // genderBar is a plain View field, so the untyped lookup is used and no cast is checked.
    target.genderBar = Utils.findRequiredView(source, R.id.nux_signup_fullname_gender, "field 'genderBar'");
    target.birthdayPicker = Utils.findRequiredViewAsType(source, R.id.nux_signup_birthday_picker, "field 'birthdayPicker'", TextView.class);
    target.skipContactUpload = Utils.findRequiredViewAsType(source, R.id.nux2_skip_contact_upload, "field 'skipContactUpload'", TextView.class);
    target.thatsMe = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'thatsMe'", TextView.class);
  }

  @Override
  public void unbind() {
    Nux2FullnameFragment target = this.target;
    // A second unbind throws, because target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullName = null;
    target.male = null;
    target.female = null;
    target.genderBar = null;
    target.birthdayPicker = null;
    target.skipContactUpload = null;
    target.thatsMe = null;
  }
}
