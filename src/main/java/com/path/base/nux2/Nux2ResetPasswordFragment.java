/*
 * Reset-password screen: the user enters an email or a phone number and submits it through the
 * button or the keyboard's Go action. An email starts a ResetPasswordTask, a phone-like input is
 * parsed and passed to a SendResetSmsTask, and anything else shows an inline error. onResume
 * prefills the field from the session's email and hides the keyboard and any progress.
 */
package com.path.base.nux2;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.activities.support.NuxSession;
import com.path.base.util.PhoneNumbers;

public class Nux2ResetPasswordFragment extends Nux2BaseFragment {

    @BindView(R.id.nux_rst_pwd_email)
    EditText emailOrPhoneInput;
    @BindView(R.id.next_btn)
    TextView buttonReset;

    /**
     * Set when input is rejected; nothing in this class resets it.
     */
    boolean emailInvalid = false;
    TextWatcher inputWatcher = new ResetEmailWatcher(this);

    TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> onEditorAction(v, actionId, event);
    private final View.OnClickListener resetClickListener = new ResetClickListener(this);

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            getNuxPreferences();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        buttonReset.setOnClickListener(resetClickListener);
        emailOrPhoneInput.setOnEditorActionListener(editorActionListener);
        emailOrPhoneInput.addTextChangedListener(inputWatcher);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.nux2_reset_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        NuxSession session = NuxSession.getInstance();

        // The field is prefilled only when the session value is an email; a stored phone number or
        // a null value is ignored.
        if (PhoneNumbers.isEmail(session.emailAddress)) {
            emailOrPhoneInput.setText(session.emailAddress);
        }

        getBaseActivity().getHelper().hideKeyboard();

        hideProgress();
    }

    @Override
    public void onPause() {
        super.onPause();

        View focusedView = getView().findFocus();
        if (focusedView != null) {
            focusedView.clearFocus();
        }
    }

    /**
     * Email is checked before phone, so input that passes both checks is treated as an email.
     * Progress is shown only when a task is actually started.
     */
    final void getNuxPreferences() {
        String input = getTrimmedText(emailOrPhoneInput);

        if (PhoneNumbers.isEmail(input)) {
            showProgress();
            new ResetPasswordTask(this).restoreRefreshView();
        } else if (PhoneNumbers.isInternationalPhone(input) || PhoneNumbers.isPhoneLike(input)) {
            showProgress();
            new SendResetSmsTask(this, PhoneNumbers.parsePhoneNumber(getTrimmedText(emailOrPhoneInput))).restoreRefreshView();
        } else {
            emailOrPhoneInput.setError(getString(R.string.nux_invalid_email_or_phone));
            emailInvalid = true;
        }
    }

    @Override
    protected void proceed() {

    }
}
