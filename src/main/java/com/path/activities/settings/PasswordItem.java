/*
 * Password row that never edits a password itself: its field shows a fixed masked value, and a tap
 * opens the password-changer popover for the primary email. Touch handling reports the tap to the
 * fragment before the click that launches the popover.
 */
package com.path.activities.settings;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.path.R;
import com.path.base.activities.PasswordChangerPopover;
import com.path.base.fragments.settings.bubble.EditTextItem;

class PasswordItem extends EditTextItem {
    final AccountSettingsFragment fragment;

    PasswordItem(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String getValue() {
        return getPassword();
    }

    @Override
    public void onEditTextReady(EditText editText) {
        super.onEditTextReady(editText);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Not focusable, so the keyboard never opens and the masked text is for display only.
        editText.setFocusable(false);
        editText.setOnTouchListener((view, motionEvent) -> onTouch(view, motionEvent));
        editText.setOnClickListener(view -> focusField(view));
    }

    private boolean onTouch(View v, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            fragment.onPasswordTouched();
            v.performClick();
        }

        // Consumes every touch event; only ACTION_UP reports to the fragment and fires
        // performClick, which reaches the click listener.
        return true;
    }

    private void focusField(View v) {
        fragment.startActivity(PasswordChangerPopover.createIntent(fragment.getActivity(), fragment.getUserSettings().user_primary_email));
        // Passing zero for both animations shows the popover without a transition.
        fragment.getActivity().overridePendingTransition(0, 0);
    }

    @Override
    protected void onValueChanged(String newValue) {

    }

    @Override
    public int getTitleResId() {
        return R.string.settings_me_change_password;
    }

    // Fixed placeholder shown masked; the real password is changed in the popover.
    protected String getPassword() {
        return "12345678";
    }
}
