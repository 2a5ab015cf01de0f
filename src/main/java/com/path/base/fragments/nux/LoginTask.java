/*
 * Signs in on a background task. It authenticates, records the login, fetches settings to get the
 * primary email, and checks that the session has a user id. The worker hands its outcome to
 * onFinished through the succeeded, invalidCredentials and error fields, and onFailure fills error
 * from whatever the worker throws. The cancelled flag is checked before and between the network
 * calls. A cancelled or unsuccessful run logs out, so no partial session stays behind.
 */
package com.path.base.fragments.nux;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.LogoutManager;
import com.path.base.UserSession;
import com.path.base.controllers.SettingsController;
import com.path.base.exceptions.ServerResponseException;
import com.path.base.fragments.CancellableFragmentTask;
import com.path.base.util.ActivityHelper;
import com.path.base.util.network.ErrorFromServer;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.server.path.response2.AuthResponse;
import com.path.server.path.response2.SettingsResponse;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

class LoginTask extends CancellableFragmentTask<AuthResponse> {
    private final String username;
    private final String password;
    /**
     * Taken from the fetched settings; it is null when the settings come back null.
     */
    private String primaryEmail;
    final NuxLoginScreenCardFragment fragment;
    /**
     * Set by onFailure and read in onFinished to choose the error route.
     */
    private Throwable error;
    /**
     * True when the server sent a parsed error that is neither an invalid password nor a 403.
     */
    private boolean invalidCredentials = false;
    private boolean succeeded;
    private boolean cancelled = false;

    LoginTask(NuxLoginScreenCardFragment fragment, String username, String password) {
        super(fragment);
        this.fragment = fragment;
        // Lowercased with Locale.US, and that value is also passed to onLogin.
        this.username = username.toLowerCase(Locale.US);
        this.password = password;
    }

    @Override
    public void onResult(AuthResponse result) {
        onLoggedIn(result);
    }

    @Override
    public AuthResponse call() throws ServerResponseException, HttpResponseExceptionWithBody {
        return markCancelled();
    }

    public AuthResponse markCancelled() throws ServerResponseException, HttpResponseExceptionWithBody {
        error = null;
        try {
            // Without an activity helper, nothing is sent and null is returned with succeeded
            // still false, so the run ends as unsuccessful.
            if (!cancelled && fragment.getActivityHelper() != null) {
                AuthResponse authResponse = PathApiClient.getInstance().authenticate(username, password);
                // Checked after each network call. Logging out removes whatever session state the
                // call or onLogin may have left.
                if (cancelled) {
                    LogoutManager.getInstance().logoutNow();
                    return null;
                }
                App.getInstance().onLogin(authResponse, username);
                SettingsResponse.Settings settings = SettingsController.getInstance().fetchSettings(true);

                if (cancelled) {
                    LogoutManager.getInstance().logoutNow();
                    return null;
                }
                primaryEmail = settings != null ? settings.user_primary_email : null;
                UserSession session = UserSession.getInstance();
                // A logged-in session without a user id counts as a failure. The session is logged
                // out and null is returned, leaving succeeded false.
                if (session.isLoggedIn() && session.getUserId() == null) {
                    LogoutManager.getInstance().logoutNow();
                    return null;
                }
                succeeded = true;
                return authResponse;
            }
        } catch (HttpResponseExceptionWithBody exception) {
            ErrorFromServer errorFromServer = exception.getParsedError(ErrorFromServer.class);
            boolean invalidPassword = errorFromServer != null && errorFromServer.reason == ErrorFromServer.Reason.INVALID_PASSWORD;
            // Invalid passwords, 403 and error bodies that do not parse go to onFailure; other
            // server errors count as invalid credentials and lead to signup.
            if (errorFromServer == null || invalidPassword || errorFromServer.errorCode == HttpStatus.SC_FORBIDDEN) {
                throw exception;
            }
            // For example, a parsed error with code 400 and some other reason ends here: the
            // result is null, invalidCredentials is true, and onFinished calls goToSignup.
            invalidCredentials = true;
        }
        return null;
    }

    @Override
    public void onFailure(Throwable error) {
        this.error = error;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        // Every unsuccessful run is logged out before routing, and a cancelled or detached run is
        // logged out in the else branch.
        if (!cancelled && fragment.getActivityHelper() != null) {
            fragment.isSubmitting = false;
            if (!succeeded) {
                LogoutManager.getInstance().logoutNow();
            }
            if (succeeded) {
                App.addPreviousLogin(primaryEmail);
                fragment.showLoggedInUser(primaryEmail, password);
            } else {
                if (invalidCredentials) {
                    fragment.goToSignup();
                } else if (error != null) {
                    String message = null;
                    // Checked in order. A 403 with a body goes to verification with the server's
                    // message, a 401 goes to signup, a session error is reported and goes to
                    // password reset, and anything else shows a dialog. message is still null in
                    // the last two cases, so showErrorDialog shows the connection error text.
                    if (error instanceof HttpResponseExceptionWithBody && ((HttpResponseException) error).getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                        if (fragment.getActivityHelper() != null) {
                            message = ActivityHelper.getServerErrorMessage(error);
                        }
                        fragment.goToVerification(message);
                    } else if (error instanceof HttpResponseException && ((HttpResponseException) error).getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                        Logger.log(error, "NUX_LOGIN - Error invalid params");
                        fragment.goToSignup();
                    } else if (error instanceof UserSession.UserSessionException) {
                        Logger.log(error, "NUX_LOGIN - Error invalid user session");
                        fragment.getActivityHelper().reportError(error);
                        fragment.goToPasswordReset();
                    } else if (error instanceof IOException) {
                        Logger.log(error, "NUX_LOGIN - Network error");
                        ErrorReporting.report("NUX_LOGIN - Seems like Network error", error);
                        fragment.showErrorDialog(message);
                    } else {
                        Logger.log(error, "NUX_LOGIN - Unknown error:");
                        ErrorReporting.report("NUX_LOGIN - Seems like Unknown error", error);
                        fragment.showErrorDialog(message);
                    }
                }
            }
        } else {
            LogoutManager.getInstance().logoutNow();
        }
    }

    public void onLoggedIn(AuthResponse response) {
        // Intentionally left empty
    }

    public boolean shouldShowProgress() {
        return false;
    }

}
