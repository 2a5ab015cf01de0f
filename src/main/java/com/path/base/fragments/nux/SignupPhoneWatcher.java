/*
 * Reformats the phone field after each edit. The input is formatted in international form. When
 * the result starts with the country code, the rest, without the code, is written back to the
 * field and the cursor moves to the end.
 */
package com.path.base.fragments.nux;

import android.text.Editable;
import android.text.TextWatcher;

import com.path.base.util.PhoneNumbers;

class SignupPhoneWatcher implements TextWatcher {
    final NuxSignupCardFragment fragment;

    SignupPhoneWatcher(NuxSignupCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // no-op
    }

    @Override
    public void afterTextChanged(Editable s) {
        String phoneInput = fragment.getFieldValue(fragment.phone);
        String rawDigits = fragment.getPhoneDigits();
        String countryCode = fragment.getPhoneCountryCode();

        String formattedPhone = PhoneNumbers.formatInternational(phoneInput);
        // A null result, or one equal to the input, leaves the field alone.
        if (formattedPhone != null && !formattedPhone.equals(phoneInput)) {
            String trimmed = formattedPhone.trim();

            if (trimmed.startsWith(countryCode)) {
                trimmed = trimmed.substring(countryCode.length()).trim();
                // setText fires this watcher again, so text equal to the current digits is skipped
                // to avoid writing the same value over and over.
                if (!trimmed.equals(rawDigits)) {
                    fragment.phone.setText(trimmed);
                    fragment.phone.setSelection(fragment.phone.getText().length());
                }
            }
        }
    }
}
