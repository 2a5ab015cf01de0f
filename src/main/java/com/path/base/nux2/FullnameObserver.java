/*
 * Keeps the full-name field and NuxSession in step. The EditTextObserver base reads the starting
 * text from getFullName and reports edits to onValueChanged. That method trims the text, stores it
 * as fullName and splits it on single spaces into first and last names.
 */
package com.path.base.nux2;

import android.widget.EditText;

import com.path.base.activities.support.NuxSession;
import com.path.base.views.observable.EditTextObserver;

class FullnameObserver extends EditTextObserver {
    final Nux2FullnameFragment fragment;

    FullnameObserver(Nux2FullnameFragment fragment, EditText editText) {
        super(editText);
        this.fragment = fragment;
    }

    @Override
    protected String getValue() {
        return getFullName();
    }

    @Override
    protected void onValueChanged(String fullName) {
        // Blank or whitespace-only input is stored as null and also clears both name parts.
        if (fullName != null) {
            fullName = fullName.trim();
            if (fullName.length() == 0) {
                fullName = null;
            }
        }

        NuxSession nuxSession = NuxSession.getInstance();
        nuxSession.fullName = fullName;
        if (fullName == null) {
            nuxSession.firstName = null;
            nuxSession.lastName = null;
        } else {
            // Splitting on one space means a double space yields an empty piece, so "Ann  Lee"
            // gives the last name " Lee".
            String[] pieces = fullName.trim().split(" ");
            String last = null;
            // For example, "Ann Lee Smith" gives first "Ann" and last "Lee Smith". "Ann Lee" sets
            // first "Ann" and last "Lee". A single word leaves the first name as it was and sets
            // last " ".
            if (pieces.length > 1) {
                nuxSession.firstName = pieces[0];
            }

            if (pieces.length > 1) {
                for (int i = 1; i < pieces.length; i++) {
                    if (last != null) {
                        last += " ";
                    } else {
                        last = "";
                    }
                    last += pieces[i];
                }
            }
            nuxSession.lastName = last != null ? last : " ";
        }
    }

    protected String getFullName() {
        NuxSession nuxSession = NuxSession.getInstance();
        // When the session reports a dummy last name, the field starts empty instead of showing
        // the stored name.
        return nuxSession.hasDummyLastName() ? "" : nuxSession.fullName;
    }

}
