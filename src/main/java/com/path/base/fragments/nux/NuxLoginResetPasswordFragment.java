/*
 * Shows a Nux card where the user enters an email or a phone number to reset a password. The two
 * card buttons become cancel and next, and both are handled by ResetPasswordClickListener. Text
 * edits go to ResetPasswordEmailWatcher, and the keyboard's Go action calls submitEmailOrPhone.
 * That method checks the input and then starts RequestPasswordResetTask for an email or
 * VerifyPhoneResetTask for a phone number, or else marks the field with an error.
 */
package com.path.base.fragments.nux;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.support.NuxSession;
import com.path.base.util.PhoneNumbers;

public class NuxLoginResetPasswordFragment extends NuxPopoverCardFragment {
    @BindView(R.id.nux_rst_pwd_email)
    EditText emailOrPhoneInput;
    Button cancelButton, nextButton;
    /**
     * Set when submitEmailOrPhone shows an invalid-input error on the field.
     */
    boolean hasError = false;
    TextWatcher textWatcher = new ResetPasswordEmailWatcher(this);
    TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> onEditorAction(v, actionId, event);
    private final View.OnClickListener clickListener = new ResetPasswordClickListener(this);

    /**
     * Only the Go action submits and is consumed. Any other action returns false, so the default
     * handling runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            submitEmailOrPhone();
            return true;
        }
        return false;
    }

    public static NuxLoginResetPasswordFragment newInstance() {
        return new NuxLoginResetPasswordFragment();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        cancelButton = getPrimaryButton();
        nextButton = getSecondaryButton();
        Resources r = App.getAppContext().getResources();
        cancelButton.setText(r.getString(R.string.nux_cancel_button));
        cancelButton.setOnClickListener(clickListener);
        nextButton.setText(r.getString(R.string.kirby_nux_tutorial_next));
        nextButton.setOnClickListener(clickListener);
        emailOrPhoneInput.setOnEditorActionListener(editorActionListener);
        setSelectedView(emailOrPhoneInput);
        emailOrPhoneInput.addTextChangedListener(textWatcher);
    }

    @Override
    protected void applyButtonTexts() {
        super.applyButtonTexts();
        NuxSession session = NuxSession.getInstance();
        // The session's address is copied into the field only if it passes the email check;
        // otherwise the field is left as it is.
        if (PhoneNumbers.isEmail(session.emailAddress)) {
            emailOrPhoneInput.setText(session.emailAddress);
        }
        getActivityHelper().showKeyboard((View) emailOrPhoneInput);
        // The container stays hidden until a submit shows it.
        hideContainer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view holding focus inside this card loses it when the card pauses.
        View focusView = getView().findFocus();
        if (focusView != null) {
            focusView.clearFocus();
        }
    }

    final void submitEmailOrPhone() {
        String value = getTrimmedText(emailOrPhoneInput);
        // Email is checked first, so a value that passes both the email and the phone checks is
        // treated as an email. The phone path trims and parses the text again before handing it to
        // the task.
        if (PhoneNumbers.isEmail(value)) {
            showContainer();
            new RequestPasswordResetTask(this).execute();
        } else if (PhoneNumbers.isInternationalPhone(value) || PhoneNumbers.isPhoneLike(value)) {
            showContainer();
            new VerifyPhoneResetTask(this,
                    PhoneNumbers.parsePhoneNumber(getTrimmedText(emailOrPhoneInput))).execute();
        } else {
            emailOrPhoneInput.setError(getString(R.string.nux_invalid_email_or_phone));
            hasError = true;
        }
    }

    @Override
    public int getStep() {
        return 4;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nux_reset_pwd_upper_card;
    }

    @Override
    protected void runPendingAction(int actionId) {
    }
}
