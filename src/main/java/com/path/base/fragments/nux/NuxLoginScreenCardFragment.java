/*
 * Shows the login card of the new-user flow, which collects an email and a password and starts a
 * LoginTask. onViewCreated wires the card's two buttons, the keyboard Go action, the password eye
 * toggle and the email autocomplete. applyButtonTexts prefills the fields, in priority order, from
 * the onPause snapshot in savedCredentials, then from the shared NuxSession, then from the newest
 * recent email. attemptLogin validates both fields, copies them into NuxSession and runs a
 * registered LoginTask. continueWithEmail instead sets loginPending, so the next onExitStarted
 * hands the card to flow state 4 rather than taking the default exit.
 */
package com.path.base.fragments.nux;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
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
import com.path.base.controllers.NuxFlowController;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.EmailSuggestionStore;
import com.path.base.util.PhoneNumbers;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.widget.BasicButton;
import com.path.base.views.widget.ShowItemsAutoCompleteTextView;
import com.path.common.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NuxLoginScreenCardFragment extends NuxPopoverCardFragment {
    /**
     * Set true by onBackPressed and onPreDismiss, and returned as-is by shouldDimOnExit.
     */
    private boolean resumed = false;
    @BindView(R.id.nux_login_password)
    EditText passwordEdit;
    @BindView(R.id.nux_login_password_eye)
    ImageView passwordEye;

    @BindView(R.id.nux_login_username)
    ShowItemsAutoCompleteTextView usernameEmailEdit;

    /**
     * Set by continueWithEmail just before the exit animation starts, and reset in onExitStarted,
     * so it redirects exactly one exit.
     */
    boolean loginPending = false;

    BasicButton forgotPasswordButton;
    BasicButton loginButton;
    /**
     * Remembers the last style passed to updateLoginButtonStyle; applyButtonTexts sets it when it
     * prefills an email and then reapplies it.
     */
    boolean buttonActivated = false;
    /**
     * Re-entry guard for attemptLogin; in this class it is cleared only on the two
     * validation-failure returns.
     */
    boolean isSubmitting;

    /**
     * Snapshot taken in onPause as [email, password], with "-" marking a field that was empty;
     * applyButtonTexts reads it back.
     */
    private ArrayList<String> savedCredentials;

    private NuxSession session;

    /**
     * Previous logins reversed so the newest is first, or the stored suggestions when there are no
     * previous logins.
     */
    private List<String> recentEmails;

    /**
     * Swaps the button's text appearance between the activated and deactivated nux styles and
     * records the choice in buttonActivated.
     */
    void updateLoginButtonStyle(boolean activate) {
        buttonActivated = activate;

        Context context = loginButton.getContext();
        // change style of the button to be more illuminated.
        if (activate) {
            loginButton.setTextAppearance(context, R.style.nux_button_bold_activated);
        } else {
            loginButton.setTextAppearance(context, R.style.nux_button_bold_deactivated);
        }
    }

    public static NuxLoginScreenCardFragment newInstance() {
        return new NuxLoginScreenCardFragment();
    }

    @Override
    protected void runPendingAction(int pendingAction) {
        // Code 2 retries the login; code 4 opens the device's email app; any other code is
        // ignored.
        switch(pendingAction) {
            case 2:
                attemptLogin();
                break;
            case 4:
                // ACTION_MAIN with CATEGORY_APP_EMAIL launches the email app itself, not a compose
                // screen. If no app matches, the exception is swallowed and the card stays put.
                Intent emailAddress = new Intent(Intent.ACTION_MAIN);
                emailAddress.addCategory(Intent.CATEGORY_APP_EMAIL);
                try {
                    startActivity(emailAddress);
                } catch (ActivityNotFoundException e) {
                    // no app handles the email category; stay on the login screen
                }
                break;
        }
    }

    @Override
    public boolean shouldDimOnExit() {
        return resumed;
    }


    @Override
    public boolean onBackPressed() {
        resumed = true;
        return super.onBackPressed();
    }


    boolean canSubmit = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        session = NuxSession.getInstance();
        final Resources resources = App.getAppContext().getResources();
        // The primary slot holds "forgot password" and the secondary slot holds "login". Both
        // share one click listener, which must tell them apart.
        forgotPasswordButton = getPrimaryButton();
        loginButton = getSecondaryButton();
        forgotPasswordButton.setText(resources.getString(R.string.nux_iforgot));
        forgotPasswordButton.setOnClickListener(onButtonClickListener);
        loginButton.setText(resources.getString(R.string.nux_login));
        loginButton.setOnClickListener(onButtonClickListener);

        passwordEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        // When the session already knows an email, the cursor starts in the password field.
        if (!StringUtils.isBlank(session.emailAddress)) {
            focusView(passwordEdit);
        } else {
            focusView(usernameEmailEdit);
        }
        usernameEmailEdit.addTextChangedListener(textWatcher);
        usernameEmailEdit.setOnFocusChangeListener(focusChangeListener);

        loadRecentEmails();

        passwordEdit.addTextChangedListener(textWatcher);
        passwordEye.setOnClickListener(v -> togglePasswordVisibility(v));
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_GO) {
            attemptLogin();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Capturing focus, text and selection first lets the field look unchanged apart from masking.
     * For example, with selection 2..5 in "secret", the text is cleared, the input type is
     * flipped, focus is re-requested, "secret" is set back and 2..5 is selected again. Without the
     * final setSelection, the cursor would be reset by setText.
     */
    private void togglePasswordVisibility(View v) {
        v.setSelected(!v.isSelected());
        boolean hasFocus = passwordEdit.hasFocus();
        String currentText = passwordEdit.getText().toString();
        int start = passwordEdit.getSelectionStart();
        int end = passwordEdit.getSelectionEnd();

        passwordEdit.getText().clear();
        if (v.isSelected()) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        if (hasFocus) {
            passwordEdit.requestFocus();
        }

        passwordEdit.setText(currentText);
        passwordEdit.setSelection(start, end);
    }

    private void loadRecentEmails() {
        recentEmails = App.getPreviousLogins();

        // previous logins are shown newest first
        if (recentEmails != null && recentEmails.size() > 0) {
            Collections.reverse(recentEmails);
        } else {
            // otherwise fall back to the stored suggestions
            recentEmails = EmailSuggestionStore.getSuggestions();
        }

        // The adapter is skipped when the fragment has no context. A threshold of 0 lets the
        // dropdown open before anything is typed.
        if (recentEmails != null && recentEmails.size() > 0 && getContext() != null) {
            ArrayAdapter adapter = new ArrayAdapter(getContext(),
                    R.layout.auto_complete_dropdown_one_line,
                    recentEmails);
            usernameEmailEdit.setAdapter(adapter);
            usernameEmailEdit.setThreshold(0);
        }
    }

    final void continueWithEmail() {

        String emailAddress = getTrimmedText(usernameEmailEdit);
        // Only a value that passes PhoneNumbers.isEmail is copied into the session; the card moves
        // on either way.
        if (PhoneNumbers.isEmail(emailAddress)) {
            NuxSession.getInstance().emailAddress = emailAddress;
        }
        // The flag must be set before startExitAnimation so that onExitStarted sees it.
        loginPending = true;
        startExitAnimation();
        NuxFlowController.getInstance().setResetFailureShown(false);
    }

    @Override
    public void onExitStarted() {
        if (loginPending) {
            loginPending = false;
            NuxFlowController.getInstance()
                    .showCardForState(this, 4,
                            false);
        } else {
            super.onExitStarted();
        }
    }

    /**
     * A null from getTrimmedText counts as missing. The email is checked first: with no email and
     * a password, the password is still kept in the session and only the email field shows an
     * error. Each failure clears isSubmitting so the user can retry.
     */
    final void attemptLogin() {
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        final String emailAddress = getTrimmedText(usernameEmailEdit);
        String password = getTrimmedText(passwordEdit);
        NuxSession session = NuxSession.getInstance();
        if (emailAddress == null) {
            if (password != null) {
                session.password = password;
            }
            usernameEmailEdit.setError(getString(R.string.nux_invalid_email));
            usernameEmailEdit.requestFocus();
            canSubmit = true;
            isSubmitting = false;
            return;
        }

        if (password == null) {
            if (emailAddress != null) {
                session.emailAddress = emailAddress;
            }
            passwordEdit.setError(getString(R.string.nux_empty_passwordl));
            passwordEdit.requestFocus();
            canSubmit = true;
            isSubmitting = false;
            return;
        }

        // Both values go into NuxSession before the task runs. The task's canceller is registered
        // with the card.
        showContainer();
        hideKeyboard();

        session.emailAddress = emailAddress;
        session.password = password;

        LoginTask loginTask = new LoginTask(this, emailAddress, password);
        registerTask(loginTask.getCanceller());
        loginTask.execute();
    }

    @Override
    public int getStep() {
        return 1;
    }

    @Override
    public void onPreDismiss() {
        super.onPreDismiss();
        resumed = true;
    }

    @Override
    protected void applyButtonTexts() {
        super.applyButtonTexts();
        if (savedCredentials != null && savedCredentials.size() > 0) {
            if (!savedCredentials.get(0).equals("-")) {
                usernameEmailEdit.setText(savedCredentials.get(0));
                buttonActivated = true;
                if (!savedCredentials.get(1).equals("-")) {
                    passwordEdit.setText(savedCredentials.get(1));
                }
            }
        } else {
            NuxSession session = NuxSession.getInstance();
            String emailAddress = session.emailAddress;
            String password = session.password;

            if (emailAddress != null && emailAddress.length() > 0) {
                buttonActivated = true;
                usernameEmailEdit.setText(emailAddress);
                passwordEdit.setText(password);
            }
        }
        // set the email as last recent email
        if (StringUtils.isBlank(usernameEmailEdit.getText()) && recentEmails != null && recentEmails.size() > 0) {
            String recentEmail = recentEmails.get(0);
            if (!recentEmail.trim().equals("")) {
                usernameEmailEdit.setText(recentEmail);
                usernameEmailEdit.setSelection(usernameEmailEdit.getText().toString().length());
            }
        }
        updateLoginButtonStyle(buttonActivated);
        hideContainer();
    }


    /**
     * The listener and watcher classes get this fragment, so they can call back into methods such
     * as attemptLogin and updateLoginButtonStyle.
     */
    private final View.OnClickListener onButtonClickListener = new LoginScreenClickListener(this);
    private TextWatcher textWatcher = new LoginEmailWatcher(this);

    private View.OnFocusChangeListener focusChangeListener = new LoginFocusChangeListener(this);

    /**
     * Focus is cleared before the fields are read, and the login popup's time on screen since
     * the last resume is tracked on every pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        final View f = getView().findFocus();
        if (f != null) {
            f.clearFocus();
        }
        // The list is reused and cleared, so it always holds exactly two entries after a pause.
        if (savedCredentials == null) {
            savedCredentials = new ArrayList<>();
        } else {
            savedCredentials.clear();
        }
        if (ObjectUtil.isEmpty(usernameEmailEdit.getText().toString())) {
            savedCredentials.add("-");
        } else {
            savedCredentials.add(usernameEmailEdit.getText().toString());
        }

        if (ObjectUtil.isEmpty(passwordEdit.getText().toString())) {
            savedCredentials.add("-");
        } else {
            savedCredentials.add(passwordEdit.getText().toString());
        }

        App.coordinator.trackTiming("login_popup", lastResumeTime2);
    }

    /**
     * Marks the user session as not running the nux, then shows the profile photo, using the
     * medium URL on high-res screens. With a URL, it inflates the photo view into the custom
     * container, spins the overlay once over 8000 ms with a linear interpolator, hides the
     * progress bar and hands the image load to ProfileImageLoadListener. With no URL, the card is
     * dismissed at once.
     */
    void showLoggedInUser(final String email, final String password) {
        AnalyticsReporter.getInstance()
                .track(AnalyticsReporter.Event.NUXSignUpCard2Completed, "sign_in_result",
                        "logged_in_with_password");
        UserSession session = UserSession.getInstance();
        session.setRunNux(false);
        UserSession.getInstance().setShowAllNotifsDisabled(true);

        String imgUrl;
        if (BaseViewUtils.supportsHighRes(App.getInstance().getApplicationContext())) {
            imgUrl = session.getPhotoUrlMedium();
        } else {
            imgUrl = session.getPhotoUrl();
        }

        if (StringUtils.isNotEmpty(imgUrl)) {
            final ViewGroup pictureContainer = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.nux_user_photo, getCustomContainer(), false);
            final ImageView overlay = (ImageView)pictureContainer.findViewById(R.id.nux_picture_overlay);
            overlay.setVisibility(View.VISIBLE);
            final ImageView imgView = (ImageView)pictureContainer.findViewById(R.id.nux_picture);
            imgView.setVisibility(View.VISIBLE);
            getCustomContainer().addView(pictureContainer);
            overlay.animate()
                    .rotationBy(360)
                    .setDuration(8000)
                    .setInterpolator(new LinearInterpolator())
                    .start();
            getProgressBar().setVisibility(View.GONE);
            HttpCachedImageLoader.getImageloader().displayImage(imgUrl, imgView, new ProfileImageLoadListener(this, imgView));
        } else {
            dismiss();
        }
    }

    final void goToSignup() {
        // Each goTo method sends a numeric flow state to NuxFlowController; verification also
        // passes the email or phone number.
        NuxFlowController.getInstance().sendStateChange(this, 2, null);
    }

    final void goToPasswordReset() {
        NuxFlowController.getInstance().sendStateChange(this, 5, null);
    }
    void goToVerification(String emailOrPhoneNumber) {
        NuxFlowController.getInstance().sendStateChange(this, 3, emailOrPhoneNumber);
    }

    private void goToAccountRecovery(String emailOrPhoneNumber) {
        NuxFlowController.getInstance().sendStateChange(this, 27, emailOrPhoneNumber);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nux_loggin_upper_card;
    }

}
