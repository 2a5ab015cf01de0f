package com.path.base.fragments.nux;

import android.widget.EditText;

import com.path.R;
import com.path.base.views.observable.EditTextObserver;

class FullNameObservable extends EditTextObserver {
    final NuxSignupFullNameCardFragment fragment;

    FullNameObservable(NuxSignupFullNameCardFragment fragment, final EditText editText) {
        super(editText);
        this.fragment = fragment;
    }

    @Override
    protected String getValue() {
        return getFullName();
    }

    @Override
    protected void onValueChanged(String fullName) {
        String lastName = null;
        
        if (fullName != null) {
            fullName = fullName.trim();
            // A blank or whitespace-only name is stored as null so the session has no name.
            if (0 == fullName.length()) {
                fullName = null;
            }
        }
        
        fragment.session.fullName = fullName;
        
        if (null == fullName) {
            fragment.session.firstName = null;
            fragment.session.lastName = null;
            
            // Disabling is done only on the switch from confirmable, so repeated empty edits don't
            // reset the button.
            if (fragment.canConfirm) {
                fragment.canConfirm = false;
                fragment.nextButton.setOnClickListener(null);
                fragment.nextButton.setTextAppearance(fragment.getContext2(), R.style.nux_button_bold_deactivated);
            }
        } else {
            String[] names = fullName.trim().split(" ");

            if (names.length > 0) {
                // A single word sets the first name and no last name.
                fragment.session.firstName = names[0];
            }


            // Two or more words produce a last name: "Ann Marie Lee" gives first "Ann" and
            // last "Marie Lee". Two words, "Ann Lee", give the last name "Lee".
            if (names.length > 1) { // first middle+ last
                // Words are joined with single spaces, but split on " " yields empty entries for
                // repeated spaces, which are joined back in.
                for (int index = 1; index < names.length; index ++) {
                    if (null == lastName) {
                        lastName = names[index];
                    } else {
                        lastName = lastName + " " + names[index];
                    }
                }
            }

            if (null == lastName) {
                // a missing last name is sent as a single space
                lastName = " ";
            }

            fragment.session.lastName = lastName;
            
            if (!fragment.canConfirm) {
                fragment.canConfirm = true;
                fragment.nextButton.setOnClickListener(fragment.onConfirmClickListener);
                fragment.nextButton.setTextAppearance(fragment.getContext2(), R.style.nux_button_bold_activated);
            }
        }
    }

    protected String getFullName() {
        // An unset name is shown as an empty string instead of null.
        return fragment.session.hasDummyLastName() ? "" : fragment.session.fullName;
    }
}
