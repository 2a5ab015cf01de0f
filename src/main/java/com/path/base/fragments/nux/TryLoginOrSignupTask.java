package com.path.base.fragments.nux;

import android.content.DialogInterface;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.UserSession.UserSessionException;
import com.path.base.controllers.VerificationController;
import com.path.base.events.nux.VerificationEvent;
import com.path.base.fragments.CancellableFragmentTask;
import com.path.base.util.ActivityHelper;
import com.path.base.util.network.ErrorFromServer;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.common.util.Logger;
import com.path.server.path.response2.AuthResponse;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

/**
 * Check the server to see if this user exists already. Either sign them in,
 * ask them for the right password or go to sign up.
 *
 *  Based on screen configuration send a verification code text message.
 */
class TryLoginOrSignupTask extends CancellableFragmentTask<Void> {

    private final String email;
    private final String password;
    final NuxSignupCardFragment fragment;

    private AuthResponse response = null;
    // flags set with result of server request
    private boolean loggedIn = false;
    private boolean needsSignup = false;
    private String phone = null;
    private boolean wrongPassword = false;
    private Throwable error;
    public TryLoginOrSignupTask(NuxSignupCardFragment fragment, String email, String password, String phone) {
        super(fragment);
        this.fragment = fragment;
        // Lower-cased with Locale.US, so the same address gives the same login in every device
        // language.
        this.email = email.toLowerCase(Locale.US); // always save username in LC
        this.password = password;
        this.phone = phone;

        setCancelListener((DialogInterface.OnCancelListener) dialog -> onCancelled(dialog));
    }

    private void onCancelled(DialogInterface dialog) {
        fragment.submitting = false;
        cancelled = true;
    }

    @Override
    public Void call() {
        try {
                // cancelled or finished. Then done here.
                if (cancelled || fragment.getActivityHelper() == null) return null;

                // Only an HttpResponseExceptionWithBody is caught below; any other failure leaves
                // every flag false and reaches onFailure, which sets error.
                response = PathApiClient.getInstance().authenticate(email, password);

                // cancelled or finished. Then done here.
                if (cancelled) return null;

                // got successful auth
                loggedIn = true;
        } catch (HttpResponseExceptionWithBody e) {
            // A missing or unparsed error body counts as an unknown user, so every server error
            // except INVALID_PASSWORD leads to signup.
            ErrorFromServer errorFromServer = e.getParsedError(ErrorFromServer.class);

            if (errorFromServer != null 
                    && errorFromServer.reason==ErrorFromServer.Reason.INVALID_PASSWORD) {
                wrongPassword = true;
            } else {

                needsSignup = true;
                // Runs on the worker thread, so the text message is requested before onFinished
                // moves to the signup screens.
                sendVerificationSms(phone);
            }
        }
        return null;
    }

    private void sendVerificationSms(String phone) {
        // Only the phone signup flow sends a code; email signup skips it.
        if (!fragment.phoneSignup) {
            return;
        }

        try {
            VerificationEvent verificationEvent = (VerificationEvent) fragment.eventBus2.getStickyEvent(VerificationEvent.class);
            boolean verificationNeeded = true;
            if (verificationEvent != null) {
                // check if the guy is trying with the same number & verification is happening for < 60 secs
                String oldPhone = verificationEvent.getPhone();
                // For example, a sticky event stamped 45,000 ms ago for the same phone suppresses
                // a second text; at 61,000 ms a new one is sent.
                long timeDifference = System.currentTimeMillis() - verificationEvent.getTimeStamp();
                // A different phone, a missing old phone or an event older than 60 seconds all
                // require a new code.
                verificationNeeded = !(oldPhone != null && oldPhone.equals(phone) && timeDifference <= 60 * 1000);
            }

            if (verificationNeeded && phone != null) {
                // send an sms here
                VerificationController.getInstance().requestVerification(phone);
            }
        } catch (Exception e) {
            // A text message failure is only logged, so signup still goes ahead.
            Logger.warn(e, "Internal error while sending sms");
        }
    }

    @Override
    public void onSuccess(Void v) {

    }

    @Override
    public void onFailure(Throwable e) {
        error = e;
    }

    @Override
    public void onFinished() {
        Logger.debug("nux TryLoginOrSignupTask onFinally()");
        super.onFinished();
        // task was cancelled or the fragment left the view
        if (cancelled || fragment.getActivityHelper() == null) {
            fragment.hideContainer();
            return;
        }
        fragment.submitting = false;

        // The branches are checked in this order, and only the first flag that is set decides the
        // next screen.
        if (loggedIn && response != null) {
            Logger.info("NUX_SIGNUP - nux askUserToLogIn()");
            fragment.navigateToStep13();
        } else if (needsSignup) {
            Logger.info("NUX_SIGNUP - nux createAccount()");
            // send them to the signup ui flow next steps
            fragment.restoreCredentials(email, password);
        } else if (wrongPassword) {
            // email exists = wrong password
            Logger.info("NUX_SIGNUP - nux alertEmailExistsWrongPassword()");

              fragment.navigateToStep12();

        } else if (error != null) {
            Logger.error(error, "NUX_DEBUG - nux TryLoginOrSignupTask EXCEPTION");
            
            Throwable exception = error;
            // The 403 check requires the body subclass, while the 401 check accepts any
            // HttpResponseException.
            if (exception instanceof HttpResponseExceptionWithBody
                    && ((HttpResponseException) exception).getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                // The error message is read only while the fragment is still bound; otherwise the
                // dialog gets null.
                fragment.showErrorDialog(fragment.getActivityHelper() != null ? ActivityHelper.getServerErrorMessage(exception) : null);
            }
            else if (exception instanceof HttpResponseException
                    && ((HttpResponseException) exception).getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                fragment.showErrorDialog(fragment.getString(R.string.sign_in_error_bad_login));
            } else if (exception instanceof UserSessionException) {
                fragment.getActivityHelper().reportError(exception);
                fragment.navigateToStep5();
            } else if (exception instanceof IOException) {
                fragment.showErrorDialog(null);
            } else {
                fragment.showErrorDialog(null);
                super.onError(exception);
            }

        }
    }
}
