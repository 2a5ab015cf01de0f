/*
 * Click handler for the three eye toggles on the password popover; it switches the matching field
 * between hidden and visible text while keeping its content, cursor and focus.
 */
package com.path.base.activities;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.path.R;

class PasswordEyeClickListener implements View.OnClickListener {

    final PasswordChangerPopover popover;

    PasswordEyeClickListener(PasswordChangerPopover passwordChangerPopover) {
        this.popover = passwordChangerPopover;
    }

    @Override
    public void onClick(View v) {
        EditText pwdEdit;
        if (v.getId() == R.id.current_pwd_eye) {
            pwdEdit = this.popover.currentPassword;
        } else if (v.getId() == R.id.new_pwd_eye) {
            pwdEdit = this.popover.newPassword;
        } else if (v.getId() == R.id.confirm_pwd_eye) {
            pwdEdit = this.popover.confirmPassword;
        } else {
            // Clicks from any other view are ignored without touching its selected state.
            return;
        }
        // The toggle's selected state is the visibility flag read below.
        v.setSelected(!v.isSelected());
        boolean hasFocus = pwdEdit.hasFocus();
        String txt = pwdEdit.getText().toString();
        // Text, selection and focus are saved before the input type changes and restored after, so
        // a cursor at offset 3 stays at offset 3.
        int start = pwdEdit.getSelectionStart();
        int end = pwdEdit.getSelectionEnd();
        pwdEdit.getText().clear();
        if (v.isSelected()) {
            // text, visible password
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            // text, hidden password
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (hasFocus) {
            pwdEdit.requestFocus();
        }
        pwdEdit.setText(txt);
        pwdEdit.setSelection(start, end);
    }
}
