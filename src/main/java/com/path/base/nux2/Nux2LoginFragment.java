/*
 * Drives the login screen of the sign-up flow: it collects a username or email and a password,
 * checks them locally and, when both are present, stores them in the shared NuxSession and starts
 * a NuxLoginTask. onViewCreated wires the fields, the password-visibility toggle, the login button
 * and the forgot-password link. onPause saves both field texts, and onResume restores them,
 * falling back first to the session and then to the most recent login. Callers can queue one
 * follow-up action (auto-login, opening an email app, or the reset-password screen) for the next
 * onResume to run. onLoginSuccess ends the flow by updating the user session and finishing the
 * activity.
 */
package com.path.base.nux2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.activities.support.NuxSession;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.EmailSuggestionStore;
import com.path.base.util.PhoneNumbers;
import com.path.base.views.widget.ShowItemsAutoCompleteTextView;
import com.path.common.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Nux2LoginFragment extends Nux2BaseFragment implements NuxValidatable {

    @BindView(R.id.nux_login_username)
    ShowItemsAutoCompleteTextView usernameEmailEdit;
    @BindView(R.id.nux_login_password)
    EditText passwordEdit;
    @BindView(R.id.nux_login_password_eye)
    ImageView passwordEye;
    @BindView(R.id.next_btn)
    TextView buttonLogin;
    @BindView(R.id.forgot_password)
    TextView forgotPassword;

    /**
     * Set to true whenever getNuxPreferences rejects the input; nothing in this class sets it back
     * to false.
     */
    boolean hasInputError;
    /**
     * Login suggestions for the username field, most recent first; onResume also uses the first
     * entry as the default username.
     */
    private List<String> recentUsernames;
    /**
     * Field texts captured in onPause: index 0 holds the username and index 1 the password, each
     * "-" when the field was empty. Null until the first pause.
     */
    private ArrayList<String> savedInputs;
    /**
     * One-shot flags set by the request methods; the next onResume runs at most one of them and
     * clears it.
     */
    private boolean autoLogin;
    private boolean emailAppPending;
    private boolean resetPasswordPending;

    /**
     * A single watcher instance is shared by the username and password fields.
     */
    private TextWatcher inputWatcher = new LoginErrorResetWatcher(this);

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // Pressing Go on the keyboard from the password field runs the same check-and-login path
        // as the login button.
        passwordEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        usernameEmailEdit.addTextChangedListener(inputWatcher);
        usernameEmailEdit.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
        // Suggestions are loaded here, before onResume, because onResume reads recentUsernames to
        // pick a default username.
        setupUsernameSuggestions();
        passwordEdit.addTextChangedListener(inputWatcher);
        passwordEye.setOnClickListener(v -> togglePasswordVisibility(v));
        buttonLogin.setOnClickListener(v -> onLoginClick(v));
        forgotPassword.setOnClickListener(v -> onProgressClick(v));
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the Go action; any other action falls through to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            getNuxPreferences();
            return true;
        }
        return false;
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        // Only the username field registers this listener. When it loses focus holding non-blank
        // text that is not an email, an inline error is shown without moving focus.
        if (v instanceof EditText && !hasFocus) {
            EditText et = (EditText) v;
            if (et.getText().toString().trim().length() > 0) {
                if (v == usernameEmailEdit && !PhoneNumbers.isEmail(getTrimmedText(usernameEmailEdit))) {
                    et.setError(getString(R.string.nux_invalid_email));
                }
            }
        }
    }

    private void togglePasswordVisibility(View v) {

        // The eye's selected state is the source of truth: selected means the password is shown in
        // plain text.
        v.setSelected(!v.isSelected());

        // the text is cleared and set again so the new input type takes effect, keeping focus and selection
        boolean hasFocus = passwordEdit.hasFocus();
        String input = passwordEdit.getText().toString();
        int selectionStart = passwordEdit.getSelectionStart();
        int selectionEnd = passwordEdit.getSelectionEnd();
        passwordEdit.getText().clear();
        if (v.isSelected()) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        if (hasFocus) {
            passwordEdit.requestFocus();
        }
        passwordEdit.setText(input);
        // setText moves the cursor, so the saved selection is put back; the text is identical, so
        // the old offsets point at the same characters.
        passwordEdit.setSelection(selectionStart, selectionEnd);

    }

    private void onLoginClick(View v) {
        getNuxPreferences();
    }

    private void onProgressClick(View v) {
        navigateTo(new Nux2ResetPasswordFragment());
    }

    private void setupUsernameSuggestions() {
        recentUsernames = App.getPreviousLogins();
        if (recentUsernames != null && recentUsernames.size() > 0) {
            // The list is reversed in place so its last entry comes first. With logins [a, b, c],
            // the dropdown shows c, b, a and onResume prefills c. When there are no previous
            // logins, the generic email suggestions are used in their stored order.
            Collections.reverse(recentUsernames);
        } else {
            recentUsernames = EmailSuggestionStore.getSuggestions();
        }

        // The adapter is attached only when there is at least one suggestion and the fragment
        // still has a context.
        if (recentUsernames != null && recentUsernames.size() > 0 && getContext() != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.auto_complete_dropdown_one_line, recentUsernames);
            usernameEmailEdit.setAdapter(adapter);
            usernameEmailEdit.setThreshold(0);
        }
    }

    @Override
    protected void proceed() {

    }

    /**
     * Validates both fields and either flags the first missing one or starts the login. The
     * username is checked first, so with both fields empty only the username error shows. When one
     * field is missing, the other, filled value is still copied into NuxSession and focus moves to
     * the missing field. On success, progress is shown and the session is updated before the task
     * is created.
     */
    void getNuxPreferences() {
        String username = getTrimmedText(usernameEmailEdit);
        String password = getTrimmedText(passwordEdit);
        NuxSession session = NuxSession.getInstance();

        if (username == null) {
            if (password != null) {
                session.password = password;
            }
            usernameEmailEdit.setError(getString(R.string.nux_invalid_email));
            usernameEmailEdit.requestFocus();
            hasInputError = true;
        } else if (password == null) {
            if (username != null) {
                session.emailAddress = username;
            }
            passwordEdit.setError(getString(R.string.nux_empty_passwordl));
            passwordEdit.requestFocus();
            hasInputError = true;
        } else {
            showProgress();
            syncNuxState();
            session.emailAddress = username;
            session.password = password;
            new NuxLoginTask(this, username, password).restoreRefreshView();
        }
    }

    /**
     * Queues a login attempt using whatever the fields hold after the next onResume has filled
     * them. Returns this so the call can be chained where the fragment is created.
     */
    public Nux2BaseFragment requestAutoLogin() {
        autoLogin = true;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();

        final NuxSession session = NuxSession.getInstance();
        // Texts saved in onPause take precedence over the session values. The password is restored
        // only when a username was saved, and a saved "-" leaves that field as it is.
        if (savedInputs != null && savedInputs.size() > 0) {
            if (!savedInputs.get(0).equals("-")) {
                usernameEmailEdit.setText(savedInputs.get(0));
                if (!savedInputs.get(1).equals("-")) {
                    passwordEdit.setText(savedInputs.get(1));
                }
            }
        } else {
            // Without saved texts, the session's email and password are used, but only when the
            // email is non-empty.
            String email = session.emailAddress;
            String password = session.password;
            if (email != null && email.length() > 0) {
                usernameEmailEdit.setText(email);
                passwordEdit.setText(password);
            }
        }

        // default to the most recent username to log in with
        if (StringUtils.isBlank(usernameEmailEdit.getText()) && recentUsernames != null && recentUsernames.size() > 0) {
            String recentEmail = recentUsernames.get(0);
            if (!recentEmail.trim().equals("")) {
                usernameEmailEdit.setText(recentEmail);
                usernameEmailEdit.setSelection(usernameEmailEdit.getText().toString().length());
            }
        }

        // Progress is hidden on every resume, so a spinner started by showProgress before leaving
        // is not still visible on return.
        hideProgress();

        // At most one queued action runs, checked in this order. Each flag is cleared before its
        // action runs so a later resume does not repeat it. Auto-login runs only after the fields
        // have been filled above.
        if (autoLogin) {
            autoLogin = false;
            getNuxPreferences();
        } else if (emailAppPending) {
            emailAppPending = false;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_EMAIL);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app handles the email category; stay on the login screen
            }
        } else if (resetPasswordPending) {
            resetPasswordPending = false;
            navigateTo(new Nux2ResetPasswordFragment());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list is reused across pauses and always ends up with exactly two entries, matching
        // the two indexes onResume reads.
        if (savedInputs == null) {
            savedInputs = new ArrayList<>();
        } else {
            savedInputs.clear();
        }

        // "-" stands for an empty field
        if (ObjectUtil.isEmpty(usernameEmailEdit.getText().toString())) {
            savedInputs.add("-");
        } else {
            savedInputs.add(usernameEmailEdit.getText().toString());
        }

        if (ObjectUtil.isEmpty(passwordEdit.getText().toString())) {
            savedInputs.add("-");
        } else {
            savedInputs.add(passwordEdit.getText().toString());
        }

        // Reports timing under "login_popup" using lastResumeTime from the base class.
        App.coordinator.trackTiming("login_popup", lastResumeTime);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.nux2_login_fragment;
    }

    /**
     * Queues opening an email app on the next onResume; if no app handles the email category, the
     * screen stays as it is.
     */
    public Nux2BaseFragment requestEmailAppOnResume() {
        emailAppPending = true;
        return this;
    }

    /**
     * Queues navigation to the reset-password screen on the next onResume.
     */
    public Nux2BaseFragment requestResetPasswordOnResume() {
        resetPasswordPending = true;
        return this;
    }

    /**
     * Ends the login flow: it records the sign-in result and updates the user session flags. If
     * the fragment is still attached, it also sets result code 8, resets the NuxSession state
     * stack and finishes the activity. When detached, only the analytics and session updates
     * happen.
     */
    void onLoginSuccess(String username, String password) {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXSignUpCard2Completed, "sign_in_result", "logged_in_with_password");

        UserSession us = UserSession.getInstance();
        us.setRunNux(false);
        us.setShowAllNotifsDisabled(true);

        if (getActivity() != null) {
            getActivity().setResult(8);
            NuxSession.getInstance().getStateStack().reset();
            getActivity().finish();
        }
    }
}
