package com.path.activities.settings;

import android.widget.EditText;

import com.path.activities.settings.widgets.SettingsEditText;

import javax.annotation.Nonnull;

/**
 * The phone field. Edits write straight into the shared settings object.
 */
class SettingsFragment$16 extends SettingsEditText {
   final SettingsFragment fragment;

   SettingsFragment$16(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object getData() {
      return this.getPhone();
   }

   @Override
   public void setData(Object value) {
      this.setPhone((String)value);
   }

   protected String getPhone() {
      return this.fragment.settings.getUserPhone();
   }

   @Override
   public int getTitleRes() {
      return 2131493504;
   }

   public void setPhone(String phone) {
      this.fragment.settings.setUserPhone(phone);
   }

   @Override
   public void configureEditText(@Nonnull EditText editText) {
      editText.setInputType(3);
      editText.setImeOptions(6);
      editText.setOnFocusChangeListener(this.fragment.focusChangeListener);
   }
}
