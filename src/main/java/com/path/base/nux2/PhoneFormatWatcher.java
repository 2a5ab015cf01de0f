/*
 * Reformats the signup phone field after each edit into international form without the selected
 * country prefix, then moves the cursor to the end.
 */
package com.path.base.nux2;

import android.text.Editable;
import android.text.TextWatcher;

import com.path.base.util.PhoneNumbers;

class PhoneFormatWatcher implements TextWatcher {
    final Nux2SignupFragment fragment;

    PhoneFormatWatcher(Nux2SignupFragment nux2SignupFragment) {
        this.fragment = nux2SignupFragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not needed
    }

    @Override
    public void afterTextChanged(Editable s) {
        String originalText = fragment.getFieldValue(fragment.phone);
        String rawPhoneText = fragment.getRawPhoneText();
        String phoneCountryPrefix = fragment.getCountryPrefix();
        String formatted = PhoneNumbers.formatInternational(originalText);
        // The text is only replaced when the formatted number starts with the chosen prefix and,
        // once that prefix is removed, differs from the raw text. Without that last check, setText
        // would fire this watcher again on its own result.
        if (formatted != null && !formatted.equals(originalText)) {
            formatted = formatted.trim();
            if (formatted.startsWith(phoneCountryPrefix)) {
                formatted = formatted.substring(phoneCountryPrefix.length()).trim();
                if (!formatted.equals(rawPhoneText)) {
                    fragment.phone.setText(formatted);
                    fragment.phone.setSelection(fragment.phone.getText().length());
                }
            }
        }
    }
}
