/*
 * Email row that reads the primary email from the fragment's user settings and keeps edits only in
 * a local field; a touch then commits them through the fragment.
 */
package com.path.activities.settings;

import android.app.AlertDialog;
import android.view.MotionEvent;

import com.path.R;
import com.path.base.dialog.DialogHelper;
import com.path.base.fragments.settings.bubble.TextItem;
import com.path.base.util.PhoneNumbers;

class EmailItem extends TextItem {
    private String email;
    final AccountSettingsFragment fragment;


    EmailItem(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String getValue() {
        return getEmail();
    }

    @Override
    public void onValueChanged(String value) {
        this.email = value;
    }

    protected String getEmail() {
        return fragment.getUserSettings().user_primary_email;
    }

    private void showInvalidEmailError() {
        DialogHelper.showSafely(new AlertDialog.Builder(fragment.getActivity())
                .setTitle(R.string.settings_error_title)
                .setMessage(R.string.settings_me_invalid_email_error)
                .setPositiveButton(R.string.dialog_ok, null)
                .create());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Compares the stored email with the last edited text. A valid edited address goes to
        // changeEmail, while an invalid one restores the stored value through refresh and shows an
        // error dialog; either way the touch is consumed.
        if (!getEmail().equals(email)) {
            if (PhoneNumbers.isEmail(email)) {
                fragment.changeEmail(email, false);
            } else {
                refresh();
                showInvalidEmailError();
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_me_email;
    }
}
