package com.path.activities.settings;

import android.widget.EditText;

import com.path.activities.settings.widgets.SettingsLabeledEditText;

import javax.annotation.Nonnull;

/**
 * The last name field. Edits write straight into the shared settings object.
 */
class SettingsFragmentLastNameField extends SettingsLabeledEditText {
   final SettingsFragment fragment;

   SettingsFragmentLastNameField(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object loadValue() {
      return this.getLastName();
   }

   @Override
   public void onUserChanged(Object value) {
      this.setLastName((String)value);
   }

   protected String getLastName() {
      return this.fragment.settings.getUserLastName();
   }

   @Override
   public int getTitleResId() {
      return 2131493503;
   }

   public void setLastName(String lastName) {
      this.fragment.settings.setUserLastName(lastName);
   }

   @Override
   public void styleEditText(@Nonnull EditText editText) {
      editText.setInputType(8192);
      editText.setImeOptions(6);
      editText.setOnFocusChangeListener(this.fragment.focusChangeListener);
   }
}
