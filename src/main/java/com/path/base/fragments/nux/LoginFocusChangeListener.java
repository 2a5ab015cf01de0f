/*
 * Flags the username/email field with the invalid-email error when it loses focus holding
 * non-blank text that is not an email. Gaining focus and other fields do nothing.
 */
package com.path.base.fragments.nux;

import android.view.View;
import android.widget.EditText;

import com.path.R;
import com.path.base.util.PhoneNumbers;

class LoginFocusChangeListener implements View.OnFocusChangeListener {
    final NuxLoginScreenCardFragment fragment;

    LoginFocusChangeListener(NuxLoginScreenCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view instanceof EditText) {
            if (!hasFocus) {
                EditText editText = (EditText) view;
                String text = editText.getText().toString().trim();
                // Blank text is never flagged, so leaving the field empty shows no error.
                if (text.length() > 0 && view == fragment.usernameEmailEdit &&
                        !PhoneNumbers.isEmail(PopoverContentFragment.getTrimmedText(fragment.usernameEmailEdit))) {
                    editText.setError(fragment.getString(R.string.nux_invalid_email));
                }
            }
        }
    }
}
