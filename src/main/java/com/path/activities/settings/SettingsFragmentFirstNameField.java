package com.path.activities.settings;

import android.widget.EditText;

import com.path.activities.settings.widgets.SettingsLabeledEditText;

import javax.annotation.Nonnull;

/**
 * The first name field. Edits write straight into the shared settings object.
 */
class SettingsFragmentFirstNameField extends SettingsLabeledEditText {
   final SettingsFragment fragment;

   SettingsFragmentFirstNameField(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object loadValue() {
      return this.getFirstName();
   }

   @Override
   public void onUserChanged(Object value) {
      this.setFirstName((String)value);
   }

   protected String getFirstName() {
      return this.fragment.settings.getUserFirstName();
   }

   @Override
   public int getTitleResId() {
      return 2131493502;
   }

   public void setFirstName(String firstName) {
      this.fragment.settings.setUserFirstName(firstName);
   }

   @Override
   public void styleEditText(@Nonnull EditText editText) {
      editText.setInputType(1 | 8192);
      editText.setImeOptions(6);
      editText.setOnFocusChangeListener(this.fragment.focusChangeListener);
   }
}
