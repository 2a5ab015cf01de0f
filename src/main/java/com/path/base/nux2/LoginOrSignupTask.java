/*
 * Decides whether the signup email belongs to an existing account by trying to log in with it.
 * attemptLogin sets one flag for a successful login, one for a wrong-password reply, and one for
 * any other server reply with a body; that last case also sends a verification SMS so account
 * creation can follow. onFinished reads the flags in order: save the session and show alert 13,
 * autofill and continue signup, show alert 12, or map a stored error to an alert. A cancelled
 * task, or one with no activity helper, only hides progress.
 */
package com.path.base.nux2;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.UserSession;
import com.path.base.controllers.VerificationController;
import com.path.base.events.nux.VerificationEvent;
import com.path.base.task.FragmentAwareTask;
import com.path.base.util.network.ErrorFromServer;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.common.util.Logger;
import com.path.server.path.response2.AuthResponse;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.client.HttpResponseException;

class LoginOrSignupTask extends FragmentAwareTask<Void> {
    final String email, password;
    final Nux2SignupFragment fragment;
    AuthResponse loginResponse = null;
    boolean loginSucceeded = false;
    boolean needsAccountCreation = false;
    String phone = null;
    boolean wrongPassword = false;
    /**
     * Set by onFailure for exceptions not caught in attemptLogin; checked last in onFinished.
     */
    Throwable error;

    public LoginOrSignupTask(Nux2SignupFragment fragment, String email, String password, String phone) {
        super(fragment);
        this.fragment = fragment;
        // Lower-cased with Locale.US so the address comes out the same in every device language.
        this.email = email.toLowerCase(Locale.US);
        this.password = password;
        this.phone = phone;
    }

    @Override
    public Void call() {
        return attemptLogin();
    }

    @Override
    public void onSuccess(Void aVoid) {
        onAttemptDone(aVoid);
    }

    public Void attemptLogin() {
        try {
            if(isCancelled() || fragment.getActivityHelper() == null) {
                return null;
            }
            loginResponse = PathApiClient.getInstance().authenticate(email, password);
            // A cancel during the request returns before loginSucceeded is set.
            if(isCancelled()) { return null; }
            // logged in.
            loginSucceeded = true;
        } catch (HttpResponseExceptionWithBody e) {
            ErrorFromServer errorFromServer = e.getParsedError(ErrorFromServer.class);
            // Only a parsed body with reason INVALID_PASSWORD counts as a wrong password. A body
            // that does not parse, or any other reason, is taken to mean the account does not
            // exist yet.
            boolean isWrongPassword = errorFromServer != null && errorFromServer.reason == ErrorFromServer.Reason.INVALID_PASSWORD;
            if (isWrongPassword) {
                // couldn't log in. assume wrong password
                wrongPassword = true;
            } else {
                // continue w/ account creation, then onFinished creates the account
                needsAccountCreation = true;
                sendVerificationSms(phone);
            }
        }
        return null;
    }

    void sendVerificationSms(String phone) {
        // Does nothing when verification is turned off on the fragment.
        if (!fragment.verifyEnabled) {
            return;
        }
        try {
            boolean send = true;
            VerificationEvent recent = (VerificationEvent) fragment.eventBus.getStickyEvent(VerificationEvent.class);
            if (recent != null) {
                String phone_ = recent.getPhone();
                // Age of the last sticky VerificationEvent. For example, an event sent 45000 ms
                // ago to the same number blocks a resend, while one sent 61000 ms ago does not.
                long age = System.currentTimeMillis() - recent.getTimeStamp();
                if (phone_ != null && phone_.equals(phone) && (age <= (60 * 1000))) {
                    // dont send again if already sent to the same phone within last 60 seconds
                    send = false;
                }
            }
            if (send && phone != null) {
                VerificationController.getInstance().requestVerification(phone);

            }
        } catch (Exception e) {
            Logger.debug(e, "Internal error while sending sms");
        }
    }

    public void onAttemptDone(Void ignored) {
    }

    @Override
    public void onFailure(Throwable e) {
        this.error = e;
    }


    @Override
    public void onFinished() {
        Logger.debug("nux TryLoginOrSignupTask onFinally()");
        super.onFinished();
        // Checked again here because the activity may have gone away while the request ran.
        if (isCancelled() || fragment.getActivityHelper() == null) {
            fragment.hideProgress();
        } else {
            String message;
            if (loginSucceeded && loginResponse != null) {
                Logger.info("NUX_SIGNUP - nux askUserToLogIn()");
                fragment.saveSession();
                fragment.showAlert(13, null);

            } else if (needsAccountCreation) {
                // Account creation
                Logger.info("NUX_SIGNUP - nux createAccount()");
                fragment.autoFillAndContinue(email, password);
            } else if (wrongPassword) {
                // login failed
                Logger.info("NUX_SIGNUP - nux alertEmailExistsWrongPassword()");
                fragment.showAlert(12, null);
            } else if (error != null) {
                Logger.error(error, "NUX_DEBUG - nux TryLoginOrSignupTask EXCEPTION");

                // A 403 with a body shows the server's message when the helper is present, and
                // otherwise alert 11 with a null message; a 401 shows the bad-login string.
                if (error instanceof HttpResponseExceptionWithBody && ((HttpResponseException)error).getStatusCode() == 403) {
                    message = null;
                    if (fragment.getActivityHelper() != null) {
                        message = fragment.getActivityHelper().getServerErrorMessage(error);
                    }
                    fragment.showAlert(11, message);
                } else if (error instanceof HttpResponseException && ((HttpResponseException) error).getStatusCode() == 401) {
                    fragment.showAlert(11, fragment.getString(R.string.sign_in_error_bad_login));
                } else if (error instanceof UserSession.UserSessionException) {
                    fragment.getActivityHelper().reportError(error);
                    fragment.showAlert(5, null);
                } else if (error instanceof IOException) {
                    fragment.showAlert(11, null);
                } else {
                    fragment.showAlert(11, null);
                    super.onError(error);
                }

            }
        }
    }
}
