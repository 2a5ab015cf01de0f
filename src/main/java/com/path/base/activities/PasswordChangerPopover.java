/*
 * Popover form for changing the account password. createIntent stores the email in the launching
 * intent, and onCreate wires the three password fields, their eye toggles and the two buttons.
 * Both the change button and Enter on the confirm field run attemptChange. attemptChange checks
 * the fields in a fixed order and marks only the first failure on its field; when every check
 * passes it hands the current and new passwords to VerifyPasswordTask. The package-private
 * showError and showErrorDialog let other classes in the package report errors on this screen.
 */
package com.path.base.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.dialog.DialogHelper;
import com.path.common.util.IntentBuilder;
import com.path.common.util.ObjectUtil;

public class PasswordChangerPopover extends PopoverActivity {

    EditText currentPassword;
    EditText newPassword;
    EditText confirmPassword;
    String email;

    private ImageView currentEye;
    private ImageView newEye;
    private ImageView confirmEye;

    /**
     * The extra is stored under the key "email", the same key onCreate reads back into the email
     * field.
     */
    public static Intent createIntent(Context context, String email) {
        return new IntentBuilder(context, PasswordChangerPopover.class)
                    .withExtra("email", email)
                .getIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentPassword = (EditText) findViewById(R.id.current_pwd);
        newPassword = (EditText) findViewById(R.id.new_pwd);
        confirmPassword = (EditText) findViewById(R.id.confirm_pwd);
        currentEye = (ImageView) findViewById(R.id.current_pwd_eye);
        newEye = (ImageView) findViewById(R.id.new_pwd_eye);
        confirmEye = (ImageView) findViewById(R.id.confirm_pwd_eye);

        currentEye.setOnClickListener(eyeClickListener);
        newEye.setOnClickListener(eyeClickListener);
        confirmEye.setOnClickListener(eyeClickListener);

        // onConfirmKey consumes only the release of Enter, so one key press submits once; other
        // keys return false and reach the field as usual.
        confirmPassword.setOnKeyListener((view,keyCode,keyEvent) -> onConfirmKey(view,keyCode,keyEvent));
        TextView cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(view -> onCancelClicked(view));
        TextView changeBtn = (TextView) findViewById(R.id.change_btn);
        changeBtn.setOnClickListener(view -> onChangeClicked(view));

        email = getIntent().getStringExtra("email");
    }

    /**
     * One listener instance, built with this activity, serves all three eye icons; it is assigned
     * at construction, before onCreate attaches it.
     */
    View.OnClickListener eyeClickListener = new PasswordEyeClickListener(this);

    private boolean onConfirmKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            attemptChange();
            return true;
        } else {
            return false;
        }
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onChangeClicked(View view) {
        attemptChange();
    }

    /**
     * The checks run on the current, then new, then confirm field, each for empty and then for
     * fewer than 6 characters, with the match check last, so only the first failure is shown.
     * Example: current "secret1", new "abcdef" and confirm "abcdeg" pass every length check, then
     * fail the equality test, and the mismatch error goes on the confirm field. The confirm value
     * is only compared, never passed on.
     */
    private void attemptChange() {

        String currentPasswordStr = currentPassword.getText().toString();
        String newPasswordStr = newPassword.getText().toString();
        String confirmPasswordStr = confirmPassword.getText().toString();

        if (ObjectUtil.isEmpty(currentPasswordStr)) {
            showError(ValidationError.INVALID_PASSWORD_EMPTY, currentPassword, R.string.settings_change_password_empty_error);
        } else if (currentPasswordStr.length() < 6) {
            showError(ValidationError.INVALID_PASSWORD_LENGTH, currentPassword, R.string.nux_invalid_password);
        } else if (ObjectUtil.isEmpty(newPasswordStr)){
            showError(ValidationError.INVALID_PASSWORD_EMPTY, newPassword, R.string.settings_change_password_empty_error);
        } else if (newPasswordStr.length() < 6) {
            showError(ValidationError.INVALID_PASSWORD_LENGTH, newPassword, R.string.nux_invalid_password);
        } else if (ObjectUtil.isEmpty(confirmPasswordStr)) {
            showError(ValidationError.INVALID_PASSWORD_EMPTY, confirmPassword, R.string.settings_change_password_empty_error);
        } else if (confirmPasswordStr.length() < 6) {
            showError(ValidationError.INVALID_PASSWORD_LENGTH, confirmPassword, R.string.nux_invalid_password);
        } else if (!newPasswordStr.equals(confirmPasswordStr)) {
            showError(ValidationError.INVALID_PASSWORD_MATCH, confirmPassword, R.string.settings_me_change_password_dont_match_error);
        } else {
            new VerifyPasswordTask(this, currentPasswordStr, newPasswordStr).restoreRefreshView();
        }
    }

    /**
     * Focuses the field before setting its error, so the error text appears on the field the user
     * is sent to.
     */
    private void showError(ValidationError error, EditText editText, int errorStringId) {
        editText.requestFocus();
        editText.setError(getResources().getString(errorStringId));
    }

    void showError(ValidationError error, EditText editText, String errorString) {
        editText.requestFocus();
        editText.setError(errorString);
    }

    /**
     * Builds a dialog with a fixed title and a single OK button whose listener is null, so tapping
     * it only closes the dialog.
     */
    void showErrorDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.settings_me_change_password_error);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(R.string.dialog_ok, null);
        DialogHelper.showSafely(builder.create());
    }

    public boolean isPopoverEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.password_changer_layout;
    }

    /**
     * Categories passed to showError alongside the message; the three used in this class are
     * empty, too short and mismatch.
     */
    enum ValidationError {
        INVALID_PASSWORD_EMPTY(),
        INVALID_PASSWORD_LENGTH(),
        INVALID_PASSWORD_MATCH(),
        INVALID_PASSWORD();

        ValidationError() {
        }

    }
}
