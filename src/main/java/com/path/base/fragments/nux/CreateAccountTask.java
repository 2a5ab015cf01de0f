/*
 * Runs the account creation for the signup flow as a cancellable task. call() creates the user
 * from fragment.session and then logs that user in. Best-effort steps follow: analytics, install
 * tracking, cover upload, profile photo upload, feature prefetch and phone verification. The
 * aborted flag is checked between steps. onFinished then acts on the aborted flag and the stored
 * error: it logs out after an abort, finishes the profile on success, or chooses an error path
 * based on the exception type.
 */
package com.path.base.fragments.nux;

import android.content.DialogInterface;
import android.net.Uri;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.R;
import com.path.base.LogoutManager;
import com.path.base.UserSession;
import com.path.base.UserSession.UserSessionException;
import com.path.base.controllers.VerificationController;
import com.path.base.fragments.CancellableFragmentTask;
import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.util.ActivityHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.User;
import com.path.server.path.response2.AuthResponse;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

class CreateAccountTask extends CancellableFragmentTask<AuthResponse> {

    private Throwable error;
    final NuxSignupFullNameCardFragment fragment;
    /**
     * volatile, so a cancel set by the dialog listener is seen by call() at its next checkpoint.
     */
    private volatile boolean aborted;

    public CreateAccountTask(NuxSignupFullNameCardFragment fragment) {
        super(fragment);
        this.fragment = fragment;
        aborted = false;

        setCancelListener((DialogInterface.OnCancelListener) dialog -> onCancelled(dialog));
    }

    private void onCancelled(DialogInterface dialog) {
        aborted = true;
    }

    @Override
    public AuthResponse call() throws UserSessionException {
        // Cleared at the start, so onFinished reacts only to a failure recorded through onFailure
        // for this run.
        error = null;
        // Either a cancel or a detach stops the task before the user is created.
        if (aborted || fragment.getActivityHelper() == null) {
            aborted = true;
            return null;
        }

        // If user creation throws, it is not caught here and none of the later steps run.
        User user = PathApiClient.getInstance().createUser(fragment.session);
        ErrorReporting.signup(fragment.session);
        if (aborted) {
            return null;
        }

        try {
            Thread.sleep(1000);

            AuthResponse authResponse = PathApiClient.getInstance().authenticate(user.username, fragment.session.password);
            // Any login failure is wrapped as UserSessionException, which onFinished sends to the
            // photo step.
            App.getInstance().onLogin(authResponse, fragment.session.emailAddress);
        } catch (Throwable e) {
            // Wrapping as UserSessionException is what makes onFinished route this case to
            // goToPhotoStep rather than the generic failure dialog.
            throw new UserSessionException("Sign Up: Unable to log new user in", e);
            // error logged via wrapper
        }

        if (aborted) {
            return null;
        }

        // send analytics with NUX so events are attributed to the correct source
        try {
            // The source is "web" when the session says NUX should run, otherwise "app". A failure
            // here is only reported and does not stop signup.
            AnalyticsReporter.getInstance().track(
                    AnalyticsReporter.Event.UserAccountCreated,
                    "distinct_id",       user.getId(),
                    "source", UserSession.getInstance().shouldRunNux() ? "web" : "app",

                    "NUX",               true);
        } catch (Throwable t) {
            ErrorReporting.report("Sign Up: Could not send NUX analytics", t);
        }

        // tell AppsFlyer that the user finished signing up
        try {
            com.appsflyer.AppsFlyerLib.getInstance().trackEvent(fragment.getContext2(), "af_complete_registration", null);
        } catch (Throwable t) {
            // ignored
        }

        if (aborted) { return null; }

        try {
            // The cover and profile photo uploads each swallow their own errors, so a failed
            // upload never fails account creation.
            PathApiClient.getInstance().setCoverPhoto(fragment.session.getLocalCoverUri(), fragment.session.coverNum, true,
                    Location.getLocationMetadata());
        } catch (Throwable t) {
            ErrorReporting.report("Sign Up: Could not upload cover", t);
        }

        if (aborted) { return null; }

        try {
            Uri imageUri = fragment.session.getLocalUserImageUri();
            if (imageUri != null) {
                PathApiClient.getInstance().updateProfilePhoto(imageUri);
            }
        } catch (Throwable t) {
            ErrorReporting.report("Sign Up: Could not upload profile photo", t);
        }

        if (aborted) { return null; }

        try {
            GetSupportedFeaturesPrefetcher.getInstance().setResult(
                    GetSupportedFeaturesPrefetcher.getInstance().fetchSupportedFeatures()
            );
        } catch (Throwable t) {
            // On any fetch failure, an empty Features object is stored so the prefetcher still
            // holds a result.
            GetSupportedFeaturesPrefetcher.getInstance().setResult(new Features());
        }

        if (aborted) { return null; }

        try {
            String verifiedPhoneCode = fragment.session.verifiedPhoneCode;
            String verifiedPhoneToken = fragment.session.verifiedPhoneToken;
            String verifiedPhone = fragment.session.verifiedPhone;
            // Verification runs only when the phone number, code and token are all present.
            if (verifiedPhone != null &&  verifiedPhoneToken != null && verifiedPhoneCode != null) {
                VerificationController.getInstance().verifyCode(verifiedPhone, verifiedPhoneCode, verifiedPhoneToken);
            }
        } catch (Throwable t) {
            ErrorReporting.report("Sign Up: Could not verify user phone", t);
        }

        UserSession userSession = UserSession.getInstance();
        // A logged-in session with no user id is handled as an abort, so onFinished logs it out
        // rather than finishing the profile.
        if (userSession.isLoggedIn() && userSession.getUserId() == null) {
            aborted = true;
            return null;
        }

        if (fragment.session.birthday != null) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.BirthdayInput, "source", "nux");
        }

        // Always returns null, even on success; onSuccess ignores the result and onFinished works
        // only from aborted and error.
        return null;
    }

    @Override
    public void onSuccess(AuthResponse result) {
    }

    @Override
    public void onFailure(Throwable e) {
        error = e;
    }

    @Override
    public void onFinished() {
        super.onFinished();

        // An abort, whether from cancel, a detached fragment or a missing user id, always ends in
        // logoutNow, undoing any login that already happened.
        if (aborted) {
            LogoutManager.getInstance().logoutNow();
            return;
        }
        
        if (null == error) {
        	fragment.finishProfile();
        } else {
            Logger.log("NUX_SIGNUP", "error creating user", error);
            //kill session if its found to have failed.
            if (UserSession.getInstance().isLoggedIn()) {
                LogoutManager.getInstance().logoutNow();
            }


            // A 403 with a body shows the server's own message. A wrapped login failure goes to
            // the photo step. Anything else is reported and gets a generic dialog.
            if (error instanceof HttpResponseExceptionWithBody && ((HttpResponseException) error).getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                fragment.showErrorDialog(ActivityHelper.getServerErrorMessage(error));
            } else if (error instanceof UserSessionException) {
                fragment.goToPhotoStep();
            } else {
                fragment.getActivityHelper().reportError(error);
                fragment.showErrorDialog(fragment.getString(R.string.nux_info_dialog_account_creation_failed));
            }
        }
    }
}
