/*
 * Runs the email and password screen of the new-user flow, which either logs in or signs up
 * depending on the Intention passed in the launch intent. A tap on the primary button or the
 * keyboard's Go action calls attemptLogin, which checks the fields and starts
 * TryLoginOrSignupTask. That task's call() records its outcome in flags, and onFinally turns those
 * flags into a login, a dialog, an error message or the personal-details signup screen. The
 * NuxSession singleton carries email and password between screens. NuxSignUpPersonalActivity is
 * always started with request code 12, and onActivityResult turns its result into this activity's
 * own result before finishing.
 */
package com.path.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.path.MyApplication;
import com.path.R;
import com.path.base.UserSession;
import com.path.base.UserSession.UserSessionException;
import com.path.activities.support.NuxSession;
import com.path.dialogs.LowFriendsDialog;
import com.path.dialogs.SafeDialog;
import com.path.exceptions.ServerResponseException;
import com.path.facebook.FacebookHandler;
import com.path.server.path.response2.AuthResponse;
import com.path.base.tasks.BackgroundTask;
import com.path.util.ActivityHelper;
import com.path.util.AnalyticsReporter;
import com.path.util.AnalyticsReporter.Event;
import com.path.util.AnalyticsReporter.SignupSource;
import com.path.util.ILinkedTextOnClick;
import com.path.common.util.IntentBuilder;
import com.path.util.StyledLinkStringUtil;
import com.path.util.Validator;
import com.path.util.ViewUtils;
import com.path.common.util.guava.Objects;
import com.path.util.network.ErrorFromServer;
import com.path.util.network.HttpResponseExceptionWithBody;
import com.path.util.tutorial.SimpleTutorialManager;

import java.io.IOException;
import java.util.Locale;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.HttpResponseException;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Field values are injected by RoboGuice, so the injected views and handlers are only usable after
 * setContentView in onCreate.
 */
public class NuxWelcomeLoginActivity extends BaseActivity {

    /**
     * Read once from the launch extras in onCreate, and changed later only through setIntention;
     * it picks the button labels, the progress text and whether the task calls login or signUp.
     */
    public enum Intention {
        LOGIN, SIGNUP
    }

    public static final String CONTENT_LINK = "content_link";
    private static final String START_FOR_RESULT = "startForResult";
    private static final String INTENTION_EXTRA = "intention";

    /**
     * Link names that the linked terms text hands to onLinkClick; each one is forwarded unchanged
     * as the CONTENT_LINK extra to AboutPathActivity.
     */
    public static final String TOS = "TOS";
    public static final String PP = "PP";

    /**
     * Builds the launch intent: the intention is stored as a Serializable extra, which onCreate
     * casts back to Intention, plus a boolean flag under START_FOR_RESULT.
     */
    public static Intent intentForResult(Context context, Intention intention) {
        return new Intent(context, NuxWelcomeLoginActivity.class)
                .putExtra(INTENTION_EXTRA, intention)
                .putExtra(START_FOR_RESULT, true);
    }

    @Inject
    private LowFriendsDialog lowFriendsDialog;

    @Inject
    private FacebookHandler facebookHandler;

    @InjectView(R.id.login_activity_email_edit_text)
    private EditText emailField;
    @InjectView(R.id.login_activity_password_edit_text)
    private EditText passwordField;
    @InjectView(R.id.btn_create_account)
    Button primaryButton;
    @InjectView(R.id.btn_forgot_password)
    Button forgotPasswordButton;
    @InjectView(R.id.terms)
    TextView termsTextView;
    /**
     * Guards against double submission: attemptLogin sets it, and either the empty-field path or
     * TryLoginOrSignupTask.onFinally clears it; while it stays true, extra taps and Go actions do
     * nothing.
     */
    boolean loginInProgress;
    /**
     * Captured once in onCreate; only used to choose the analytics label in
     * proceedToPersonalSignup.
     */
    boolean facebookLogin = false;
    Intention intention;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.nux_welcome_login_activity);
        facebookLogin = facebookHandler.isLoggedIn();
        // The intention extra is required, because the launch extras are read without a null check
        // and the value is cast directly to Intention.
        intention = (Intention) getIntent().getExtras().getSerializable(INTENTION_EXTRA);

        primaryButton.setOnClickListener(clickListener);
        forgotPasswordButton.setOnClickListener(clickListener);
        // Prefills from the shared NuxSession so that values typed earlier in the flow reappear;
        // blank or whitespace-only values become an empty field rather than being shown.
        if (StringUtils.isNotBlank(NuxSession.getInstance().emailAddress)) {
            emailField.setText(NuxSession.getInstance().emailAddress);
        } else {
            emailField.setText("");
        }

        if (StringUtils.isNotBlank(NuxSession.getInstance().password)) {
            passwordField.setText(NuxSession.getInstance().password);
        } else {
            passwordField.setText("");
        }

        // Only IME_ACTION_GO submits the form; returning false for any other action leaves the
        // default keyboard handling in place.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_GO) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        getHelper().showKeyboardFor(emailField);
        // Must run after intention is read so that the forgot-password button and the primary
        // label match the mode.
        updateButtonsForIntention();

        termsTextView.setOnClickListener(clickListener);

        // A null icicle means a fresh start, not a recreation after a configuration change, so the
        // displayed event is counted once per visit.
        if (icicle == null) {
            AnalyticsReporter.getInstance().trackEvent(Event.NUXSignUpCard2Displayed);
        }
    }

    /**
     * In SIGNUP mode the forgot-password button is removed from layout with GONE; any other value,
     * including LOGIN, shows it and uses the log-in label.
     */
    private void updateButtonsForIntention() {
        if (intention == Intention.SIGNUP) {
            forgotPasswordButton.setVisibility(View.GONE);
            primaryButton.setText(R.string.btn_title_sign_up);
        } else {
            forgotPasswordButton.setVisibility(View.VISIBLE);
            primaryButton.setText(R.string.btn_title_log_in);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The linked terms text is rebuilt on every resume; a null second argument is passed, and
        // the callback receives the name of the tapped link.
        SpannableStringBuilder s = StyledLinkStringUtil.createLinkedString(
                MyApplication.getInstance().getResources().getString(R.string.terms_and_condition_linked_text),
                null,
                new ILinkedTextOnClick() {
                    @Override
                    public void onLinkClick(String name, View widget) {
                        // Link names other than TOS and PP are ignored, so a new link in the
                        // string resource does nothing until it gets a branch here.
                        if (name.equals(TOS)) {
                            startActivity(new IntentBuilder(NuxWelcomeLoginActivity.this, AboutPathActivity.class).build().putExtra(CONTENT_LINK, TOS));
                        } else if (name.equals(PP)) {
                            startActivity(new IntentBuilder(NuxWelcomeLoginActivity.this, AboutPathActivity.class).build().putExtra(CONTENT_LINK, PP));
                        }
                    }
                });

        termsTextView.setText(s);
        // LinkMovementMethod is what lets the clickable spans inside a TextView receive taps;
        // without it the links would render but not respond.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears whichever view holds focus in the window so focus, and any keyboard tied to it,
        // is not carried over when the screen comes back.
        View v = ViewUtils.getRootView(this).findFocus();
        if (v != null) {
            v.clearFocus();
        }
    }

    /**
     * One shared listener compares the clicked view by identity; a tap on the terms text outside a
     * link only hides the keyboard, while link taps go through the span callback.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            if (v == primaryButton) {
                attemptLogin();
            } else if (v == forgotPasswordButton) {
                getHelper().getAnalytics().trackEvent(Event.LoginForgotPasswordButton);
                SafeDialog.show(createForgotPasswordDialog());
            } else if (v == termsTextView) {
                getHelper().hideSoftKeyboard();
            }
        }
    };

    @Override
    public void onBackPressed() {
        getHelper().getAnalytics().trackEvent(Event.LoginCancelButton);
        super.onBackPressed();
    }

    /**
     * Performs a single login or signup request and hands the outcome back to the activity; call()
     * only sets fields, and onFinally acts on them in a fixed priority order.
     */
    class TryLoginOrSignupTask extends BackgroundTask<Void> {
        final NuxWelcomeLoginActivity activity;
        private final String normalizedEmail;
        private final String password;

        /**
         * Outcome flags written by call(); normally at most one success or fallback flag ends up
         * true, and onFinally checks them in the order loginDone, signupDone, needsNewAccount,
         * needsLoginPrompt, invalidPasswordSignup, then error.
         */
        private boolean invalidPassword = false;
        private AuthResponse authResponse = null;
        private boolean needsNewAccount = false;
        private boolean signupDone = false;
        private boolean needsLoginPrompt = false;
        private boolean invalidPasswordSignup = false;
        private boolean loginDone;
        /**
         * Holds the failure passed to onError; onFinally only shows an error message when no
         * outcome flag was set.
         */
        private Throwable error;

        public TryLoginOrSignupTask(final NuxWelcomeLoginActivity activity, @Nonnull String email, @Nonnull String password) {
            // The progress message shown while the task runs depends on the mode: a logging-in
            // message for LOGIN and a registering message otherwise.
            super(activity, activity.getString(activity.intention == Intention.LOGIN ? R.string.announce_logging_in : R.string.announce_registering));
            this.activity = activity;
            this.normalizedEmail = email.toLowerCase(Locale.US);
            this.password = password;
        }

        @Override
        public Void call() throws UserSessionException, ServerResponseException, InterruptedException {
            error = null;
            if (activity.intention == Intention.LOGIN) {
                try {
                    activity.getHelper().webServiceClient.login(normalizedEmail, password);
                    loginDone = true;
                } catch (HttpResponseExceptionWithBody e) {
                    // If the error body cannot be parsed, err is null, invalidPassword stays
                    // false, and the failure is treated as an unknown account.
                    ErrorFromServer err = e.parseBody(ErrorFromServer.class);
                    invalidPassword = err != null && err.getReason() == ErrorFromServer.Reason.INVALID_PASSWORD;
                    if (invalidPassword) {
                        // An invalid password is rethrown so it reaches onError and later the
                        // status-code checks in onFinally; any other server error with a body
                        // falls through to the create-account suggestion.
                        throw e;
                    }
                    needsNewAccount = true;
                }
            } else {
                try {
                    // A successful signUp keeps the returned AuthResponse, and onFinally uses it
                    // to show the existing-account dialog.
                    authResponse = performSignup();
                    signupDone = true;
                } catch (HttpResponseExceptionWithBody e) {
                    ErrorFromServer err = e.parseBody(ErrorFromServer.class);
                    invalidPassword = err != null && err.getReason() == ErrorFromServer.Reason.INVALID_PASSWORD;
                    if (invalidPassword) {
                        // This flag lets onFinally show the dedicated invalid-password dialog for
                        // signup before it reaches the generic error branches.
                        invalidPasswordSignup = true;
                        throw e;
                    }
                    // Any other server error with a body during signup sends the user on to the
                    // personal signup screen with the typed credentials.
                    needsLoginPrompt = true;
                }
            }
            return null;
        }

        @Override
        public boolean retryOnFailure() {
            // No automatic retry, so a failed request is reported once through onError and
            // onFinally.
            return false;
        }

        public AuthResponse performSignup() {
            return activity.getHelper().webServiceClient.signUp(normalizedEmail, password);
        }

        public void handleSuccess(Void result) {}

        @Override
        public void onError(final Throwable err) {
            error = err;
        }

        @Override
        public void onFinally() {
            super.onFinally();
            // Cleared before dispatch so that the dialogs below can trigger a new attempt.
            activity.loginInProgress = false;
            // dispatch on the outcome recorded in call()
            if (loginDone) {
                activity.getHelper().hideSoftKeyboard();
                activity.onLoginSuccess();
            } else if (signupDone && authResponse != null) {
                activity.showExistingAccountDialog(authResponse);
            } else if (needsNewAccount) {
                activity.showNewAccountDialog(normalizedEmail, password);
            } else if (needsLoginPrompt) {
                activity.proceedToPersonalSignup(normalizedEmail, password);
            } else if (invalidPasswordSignup) {
                activity.showInvalidPasswordDialog();
            } else if (error != null) {
                // A 403 only gets the needs-login dialog when the exception carries a body; the
                // server message is preferred and the default body is used when getErrorMessage
                // returns null.
                if (error instanceof HttpResponseExceptionWithBody && ((HttpResponseException) error).getStatusCode() == 403) {
                    activity.getHelper().showErrorDialog(activity.getString(R.string.dialog_api_needs_login_title),
                            Objects.firstNonNull(ActivityHelper.getErrorMessage(error), activity.getString(R.string.dialog_api_needs_login_default_body)));
                } else if (error instanceof HttpResponseException && ((HttpResponseException) error).getStatusCode() == 401) {
                    activity.getHelper().showErrorToast(activity.getString(R.string.announce_invalid_credentials));
                } else if (error instanceof UserSessionException) {
                    activity.getHelper().reportError(error);
                    activity.getHelper().showErrorDialog(activity.getString(R.string.dialog_login_failed_title), activity.getString(R.string.dialog_login_failed_body));
                } else if (error instanceof IOException) {
                    activity.getHelper().showErrorToast(activity.getString(R.string.error_login_toast));
                } else {
                    // Errors not matched above go to the base class handler.
                    super.onError(error);
                }
            }
        }

        @Override
        public void onSuccess(Void result) {
            handleSuccess(result);
        }
    }

    /**
     * Runs once a session exists, after a password login or after applying a signup AuthResponse.
     */
    final void onLoginSuccess() {
        AnalyticsReporter.getInstance().track(Event.NUXSignUpCard2Completed, "sign_in_result", "logged_in_with_password");
        // A user who still needs onboarding is counted as a web-created account, NuxSession is
        // seeded from the session, and the personal screen follows with request 12; otherwise
        // onboarding is marked done and result 3 ends this screen.
        if (getHelper().userSession.shouldRunNux()) {
            AnalyticsReporter.getInstance().setSignupSource(SignupSource.WEB);
            getHelper().getAnalytics().track(Event.UserAccountCreated, "distinct_id", getHelper().userSession.getUserId(), "source", "web");
            NuxSession.getInstance().initFrom(getHelper().userSession);
            startActivityForResult(NuxSignUpPersonalActivity.intentFor(this), 12);
        } else {
            getHelper().userSession.markNuxCompleted();
            setResult(3);
            finish();
        }
        // Tutorials are enabled for this user only when no tutorial key existed before, whichever
        // branch ran above.
        if (!SimpleTutorialManager.getInstance().tutorialKeyPreexisted()) {
            SimpleTutorialManager.getInstance().enableTutorialsForUser(getHelper().userSession.getUserId());
        }

    }

    /**
     * Reached from the signup fallback and from the create-account dialog; the credentials reach
     * the next screen both through NuxSession and as intent extras.
     */
    final void proceedToPersonalSignup(final String email, final String password) {
        AnalyticsReporter.getInstance().setSignupSource(SignupSource.APP);

        AnalyticsReporter.getInstance().track(
                Event.NUXSignUpCard2Completed,
                "sign_in_result",
                facebookLogin ? "signed_up_with_facebook" : "signed_up_with_password"
        );
        NuxSession.getInstance().emailAddress = email;
        NuxSession.getInstance().password = password;

        Intent intent = NuxSignUpPersonalActivity.intentFor(this);
        intent.putExtra("new_user_email", email);
        intent.putExtra("new_user_password", password);
        // Shares request code 12 with onLoginSuccess, so onActivityResult treats both paths the
        // same way.
        startActivityForResult(intent, 12);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 12, RESULT_OK becomes result 12, result 3 is passed on with its data, and
        // any other code finishes without setting a new result; this screen finishes in every
        // request-12 case.
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                setResult(12);
            } else if (resultCode == 3) {
                setResult(resultCode, data);
            }
            finish();
        }
    }



    /**
     * Turns an AuthResponse already returned by signUp into a signed-in session, so the user is
     * logged in without sending the password again.
     */
    class LoginWithAuthResponseTask extends BackgroundTask<Void> {
        final NuxWelcomeLoginActivity activity;
        AuthResponse authResponse;
        Throwable loginError = null;

        public LoginWithAuthResponseTask(NuxWelcomeLoginActivity activity, AuthResponse authResponse) {
            super(activity, activity.getString(R.string.announce_logging_in), true);
            this.activity = activity;
            this.authResponse = authResponse;
        }

        @Override
        public Void call() throws UserSessionException, ServerResponseException, InterruptedException {
            // The response is applied before the session is read, so shouldRunNux and initFrom see
            // the new user.
            MyApplication.getInstance().applyAuthResponse(authResponse);
            UserSession userSession = activity.getHelper().userSession;
            if(userSession.shouldRunNux()) {
                NuxSession.getInstance().initFrom(userSession);
            }
            return null;
        }

        @Override
        public void onFinally() {
            // loginError is only set in onError, so success is reported only when no error was
            // recorded.
            if (loginError == null) {
                activity.onLoginSuccess();
            }
        }

        @Override
        public void onError(final Throwable err) {
            loginError = err;
            // Same classification as the main task, without the 403 branch; IO failures are also
            // logged as warnings.
            if (err instanceof HttpResponseException && ((HttpResponseException) err).getStatusCode() == 401) {
                activity.getHelper().showErrorToast(activity.getString(R.string.announce_invalid_credentials));
            } else if (err instanceof UserSessionException) {
                activity.getHelper().reportError(err);
                activity.getHelper().showErrorDialog(activity.getString(R.string.dialog_login_failed_title), activity.getString(R.string.dialog_login_failed_body));
            } else if (err instanceof IOException) {
                Ln.w(err);
                activity.getHelper().showErrorToast(activity.getString(R.string.error_login_toast));
            } else {
                super.onError(err);
            }
        }
    }

    /**
     * Builds, but does not show, the forgot-password dialog; callers pass it to SafeDialog.show.
     */
    final AlertDialog createForgotPasswordDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_forgot_password_title)
                .setMessage(R.string.dialog_forgot_password_message)
                .setNegativeButton(R.string.no_button, null).setView(getLayoutInflater().inflate(R.layout.form_forgot_password, null))
                .create();

        // The positive button is added after create() so its handler can read the email box from
        // the dialog's inflated form view.
        dialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.dialog_forgot_password_send_request), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                final AlertDialog d = (AlertDialog) dialog;
                final EditText text = (EditText) d.findViewById(R.id.form_forgot_password_text_box);
                new BackgroundTask<Void>(NuxWelcomeLoginActivity.this, getString(R.string.announce_forgot_password_sending)) {

                    @Override
                    public Void call() throws InterruptedException {
                        // Validation happens inside call(), so an invalid or empty address fails
                        // through onError like a network error and shows the bad-email dialog.
                        if (Validator.isValidEmail(getHelper().getTextIfNotEmpty(text))) {
                            getHelper().webServiceClient.requestPasswordReset(getHelper().getTextIfNotEmpty(text));
                        } else {
                            // An invalid address waits one second before throwing, so the failure
                            // dialog appears after the same short progress display as a real
                            // request.
                            Thread.sleep(1000);
                            throw new RuntimeException("Invalid email address");
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(Void result) {
                        handleSuccess(result);
                    }

                    public void handleSuccess(Void result) {
                        AlertDialog alertDialog = new AlertDialog.Builder(NuxWelcomeLoginActivity.this)
                                .setTitle(R.string.dialog_forgot_password_you_got_mail_title)
                                .setMessage(R.string.dialog_forgot_password_you_got_mail_body)
                                .setPositiveButton(R.string.yes_button, null)
                                .show();
                    }

                    @Override
                    public void onError(final Throwable ex) {
                        Ln.e(ex);
                        AlertDialog alertDialog = new AlertDialog.Builder(NuxWelcomeLoginActivity.this)
                                .setTitle(R.string.dialog_forgot_password_bad_email_title)
                                .setMessage(R.string.dialog_forgot_password_bad_email_body)
                                .setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        // Posting to the button's message queue reopens a fresh
                                        // forgot-password dialog after the bad-email dialog's
                                        // click has finished, letting the user try another
                                        // address.
                                        forgotPasswordButton.post(new Runnable() {
                                            public void run() {
                                                SafeDialog.show(createForgotPasswordDialog());
                                            }
                                        });
                                    }
                                })
                                .show();
                    }
                }.execute();
            }
        });

        return dialog;
    }

    /**
     * A null from getTextIfNotEmpty counts as a missing field; in LOGIN mode one message covers
     * both fields, while in signup mode the email is checked before the password.
     */
    final void attemptLogin() {
        if (!loginInProgress) {
            loginInProgress = true;

            String normalizedEmailAddress = getHelper().getTextIfNotEmpty(emailField);
            String normalizedPassword = getHelper().getTextIfNotEmpty(passwordField);
            if (normalizedEmailAddress == null || normalizedPassword == null) {
                if (intention == Intention.LOGIN) {
                    getHelper().showErrorDialog(getString(R.string.dialog_password_empty_title_login), getString(R.string.dialog_password_empty_body_login));
                } else {
                    if (normalizedEmailAddress == null) {
                        getHelper().showErrorDialog(getString(R.string.dialog_email_invalid_title), getString(R.string.dialog_email_invalid_body));
                     } else {
                        getHelper().showErrorDialog(getString(R.string.dialog_password_empty_title), getString(R.string.dialog_password_empty_body_signup));
                    }
                }
                // Reset here because no task runs on this path, so nothing else would clear it.
                loginInProgress = false;
            } else {
               // Only valid input reaches the task, which clears loginInProgress in onFinally.
               new TryLoginOrSignupTask(this, normalizedEmailAddress, normalizedPassword).execute();
            }
        }
    }

    /**
     * Any Throwable is swallowed, so the field and button labels may already be updated even if
     * writing the extra back fails.
     */
    private void setIntention(Intention intention) {
        try {
            this.intention = intention;
            updateButtonsForIntention();
            getIntent().getExtras().putSerializable(INTENTION_EXTRA, this.intention);
        } catch (final Throwable e) {
        }
    }

    /**
     * Switches the screen to LOGIN before showing the dialog, so the labels already match when it
     * closes.
     */
    private void showLoginRequiredDialog() {
        setIntention(Intention.LOGIN);
        final Dialog androidDialog = ActivityHelper.createDialog(this, getString(R.string.dialog_api_needs_login_title), getString(R.string.dialog_api_needs_login_body));
        androidDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(final DialogInterface dialog) {
            }
        });
        SafeDialog.show(androidDialog);
    }

    /**
     * Shown when LOGIN got a non-password error; the positive button reuses the typed credentials
     * for personal signup, and the negative button just closes the dialog.
     */
    final void showNewAccountDialog(final String email, final String password) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_login_suggest_new_account_title)
                .setMessage(R.string.dialog_login_suggest_new_account_body)
                .setPositiveButton(R.string.yes_i_create_new_account, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        proceedToPersonalSignup(email, password);
                    }
                })
                .setNegativeButton(R.string.dialog_login_suggest_new_account_negative, null)
                .create();
        SafeDialog.show(alertDialog);
    }

    /**
     * The positive button logs in with the response from the finished signUp call; the negative
     * button leaves the user on this screen.
     */
    final void showExistingAccountDialog(final AuthResponse response) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_user_exists_title)
                .setMessage(R.string.dialog_user_exists_body)
                .setPositiveButton(R.string.yes_i_create_new_account, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        loginWithAuthResponse(response);
                    }
                })
                .setNegativeButton(R.string.dialog_user_exists_negative, null)
                .create();
        SafeDialog.show(dialog);
    }

    /**
     * Shown only for an invalid-password reply during signup; it offers just an OK button and
     * starts no further action.
     */
    final void showInvalidPasswordDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_user_exists_invalid_password_title)
                .setMessage(R.string.dialog_user_exists_invalid_password_body)
                .setPositiveButton(R.string.ok_button, null)
                .create();
        SafeDialog.show(alertDialog);
    }

    /**
     * Runs LoginWithAuthResponseTask, which ends in onLoginSuccess when no error is recorded.
     */
    final void loginWithAuthResponse(final AuthResponse response) {
        new LoginWithAuthResponseTask(this, response).execute();
    }
}
