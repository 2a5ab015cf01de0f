/*
 * Background task that creates the account from NuxSession data and finishes setup. call creates
 * the user and logs in with the new username and the session password. It then runs analytics,
 * cover photo, profile photo, feature fetch and phone reset steps, each in its own try so a
 * failure is only reported. Between steps it returns early once cancelled, and it always returns
 * null. onFailure keeps the exception, and onFinished uses the cancel flag and that error to log
 * out, show an alert or complete signup through the fragment.
 */
package com.path.base.nux2;

import android.content.DialogInterface;
import android.net.Uri;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.LogoutManager;
import com.path.base.UserSession;
import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.VerificationController;
import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.task.FragmentAwareTask;
import com.path.base.util.ActivityHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.User;
import com.path.server.path.response2.AuthResponse;

import org.apache.http.client.HttpResponseException;

class SignUpTask extends FragmentAwareTask<AuthResponse> {
    final Nux2FullnameFragment fragment;

    SignUpTask(Nux2FullnameFragment fragment) {
        super(fragment);
        this.fragment = fragment;
        // Cancelling the dialog only sets a flag that call checks between steps. A request already
        // in progress is not stopped.
        setCancelListener(dialog -> onCancelled(dialog));
    }

    /**
     * Set by the dialog cancel listener or by call itself; checked in call and in onFinished.
     */
    private boolean cancelled;
    /**
     * Reset at the start of call and set only in onFailure. onFinished uses it to pick the
     * outcome.
     */
    private Throwable error;

    private void onCancelled(DialogInterface dialog) {
        cancelled = true;
    }

    @Override
    public AuthResponse call() throws UserSession.UserSessionException {
        error = null;
        // Stops before any network call when cancelled or when the fragment has no activity or
        // helper; onFinished then logs out.
        if (cancelled || fragment.getBaseActivity() == null || fragment.getBaseActivity().getHelper() == null) {
            return null;
        }

        NuxSession nux = NuxSession.getInstance();
        // Exceptions from user creation are not caught here, so they leave call unwrapped.
        User user = PathApiClient.getInstance().createUser(nux);
        ErrorReporting.signup(nux);

        if (cancelled) return null;

        // Any failure in the wait, the authentication or onLoginWithoutSync is wrapped as
        // UserSessionException, which onFinished shows as alert 5.
        try {
            Thread.sleep(1000);
            AuthResponse result = PathApiClient.getInstance().authenticate(user.username, nux.password);
            fragment.getBaseActivity().getHelper().getApp().onLoginWithoutSync(result, nux.emailAddress);
        } catch (Throwable oops) {
            throw new UserSession.UserSessionException("Sign Up: Unable to log new user in", oops);
        }
        if (cancelled) return null;

        try {
            // The source is "web" when the session still needs to run NUX, otherwise "app". A
            // tracking failure is only reported.
            AnalyticsReporter.getInstance()
                    .track(AnalyticsReporter.Event.UserAccountCreated,
                            "distinct_id", user.getId(),
                            "source", (UserSession.getInstance().shouldRunNux() ? "web" : "app"),
                            "NUX", true
                    );
        } catch (Throwable oops) {
            ErrorReporting.report("Sign Up: Could not send NUX analytics", oops);
        }

        try {
            // Errors from this event are ignored without a report.
            com.appsflyer.AppsFlyerLib.getInstance().trackEvent(fragment.getContext2(), "af_complete_registration", null);
        }catch (Throwable oops) {
        }

        if (cancelled) return null;

        try {
            PathApiClient.getInstance().setCoverPhoto(nux.getLocalCoverUri(), nux.coverNum, true, Location.getLocationMetadata());
        } catch (Throwable oops) {
            ErrorReporting.report("Sign Up: Could not upload cover", oops);
        }

        if (cancelled) return null;

        try {
            Uri localUserImageUri = nux.getLocalUserImageUri();
            if (localUserImageUri != null) {
                PathApiClient.getInstance().updateProfilePhoto(localUserImageUri);
            }
        } catch (Throwable oops) {
            ErrorReporting.report("Sign Up: Could not upload profile photo", oops);
        }

        if (cancelled) return null;

        try {
            // On any fetch failure an empty Features object is stored, so the prefetcher is always
            // given a result.
            GetSupportedFeaturesPrefetcher.getInstance().setResult(GetSupportedFeaturesPrefetcher.getInstance().fetchSupportedFeatures());
        } catch (Throwable oops) {
            GetSupportedFeaturesPrefetcher.getInstance().setResult(new Features());
        }

        if (cancelled) return null;

        try {
            String verifiedCode = nux.verifiedPhoneCode;
            String verifiedToken = nux.verifiedPhoneToken;
            String verifiedPhone = nux.verifiedPhone;

            // The reset runs only when phone, code and token are all present.
            if (verifiedPhone != null && verifiedToken != null && verifiedCode != null) {
                VerificationController.getInstance().resetPassword(verifiedPhone, verifiedCode, verifiedToken);
            }
        } catch (Throwable oops) {
            ErrorReporting.report("Sign Up: Could not verify user phone", oops);
        }

        UserSession session = UserSession.getInstance();
        // Being logged in with no user id is treated as a cancel, so onFinished logs out.
        if (session.isLoggedIn() && session.getUserId() == null) {
            cancelled = true;
            return null;
        }

        if (nux.birthday != null) {
            AnalyticsReporter.getInstance()
                    .track(AnalyticsReporter.Event.BirthdayInput,
                            "source", "nux");
        }

        return null;
    }

    @Override
    public void onFailure(Throwable exception) {
        error = exception;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        // Checked first, so a cancel or a lost activity logs out even when an error was also
        // recorded.
        if (cancelled || fragment.getBaseActivity() == null || fragment.getBaseActivity().getHelper() == null) {
            LogoutManager.getInstance().logoutNow();
        } else if (error != null) {
            Logger.error("NUX_SIGNUP", "error creating user", error);
            // A partial login is undone before any alert is shown.
            if (UserSession.getInstance().isLoggedIn()) {
                LogoutManager.getInstance().logoutNow();
            }

            // A 403 with a body shows the server's message in alert 11. A UserSessionException
            // shows alert 5. Anything else is reported and shows alert 11 with the generic
            // account-creation-failed text.
            if (error instanceof HttpResponseExceptionWithBody && ((HttpResponseException) error).getStatusCode() == 403) {
                String errorMessage = ActivityHelper.getServerErrorMessage(error);
                fragment.showAlert(11, errorMessage);
            } else if (error instanceof UserSession.UserSessionException) {
                fragment.showAlert(5, null);
            } else {
                fragment.getBaseActivity().getHelper().reportError(error);
                fragment.showAlert(11, fragment.getString(R.string.nux_info_dialog_account_creation_failed));
            }
        } else {
            fragment.completeSignup();
        }
    }

    public void onSignUpResult(AuthResponse authResponse) {}

}
