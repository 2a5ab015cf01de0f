package com.path.activities.settings;

import android.widget.EditText;

import com.path.activities.settings.widgets.SettingsLabeledEditText;

import javax.annotation.Nonnull;

/**
 * The phone field. Edits write straight into the shared settings object.
 */
class SettingsFragmentPhoneField extends SettingsLabeledEditText {
   final SettingsFragment fragment;

   SettingsFragmentPhoneField(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object loadValue() {
      return this.getPhone();
   }

   @Override
   public void onUserChanged(Object value) {
      this.setPhone((String)value);
   }

   protected String getPhone() {
      return this.fragment.settings.user_phone;
   }

   @Override
   public int getTitleResId() {
      return 2131493504;
   }

   public void setPhone(String phone) {
      this.fragment.settings.setUserPhone(phone);
   }

   @Override
   public void styleEditText(@Nonnull EditText editText) {
      editText.setInputType(3);
      editText.setImeOptions(6);
      editText.setOnFocusChangeListener(this.fragment.focusChangeListener);
   }
}
