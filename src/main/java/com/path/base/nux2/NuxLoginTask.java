/*
 * Logs an existing user in from the login screen. doLogin authenticates, passes the response to
 * App.onLogin, fetches settings for the primary email and checks that the session has a user id. A
 * cancel or a missing user id after authentication calls logoutNow, so no half-made session stays.
 * onFinished then either reports success to the fragment with the settings email and records it as
 * a previous login, or logs out and picks an alert from the flags and the stored error.
 */
package com.path.base.nux2;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.LogoutManager;
import com.path.base.UserSession;
import com.path.base.controllers.SettingsController;
import com.path.base.exceptions.ServerResponseException;
import com.path.base.task.FragmentAwareTask;
import com.path.base.util.network.ErrorFromServer;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.common.util.Logger;
import com.path.server.path.response2.AuthResponse;
import com.path.server.path.response2.SettingsResponse;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.client.HttpResponseException;

class NuxLoginTask extends FragmentAwareTask<AuthResponse> {
    final Nux2LoginFragment fragment;
    private final String email, password;
    /**
     * Set only after every step of doLogin has passed; onFinished logs out whenever it is false.
     */
    private boolean loginSucceeded; // if logged in
    private boolean loginRejected = false; // if login failed
    private String userEmail;
    /**
     * Reset at the start of doLogin and filled by onFailure with the rethrown server error or any
     * other exception.
     */
    private Throwable error;
    private boolean cancelled = false;

    public NuxLoginTask(Nux2LoginFragment fragment, String email, String password) {
        super(fragment);
        this.fragment = fragment;
        // The address is lower-cased with Locale.US before it is sent, so the same address typed
        // with different case logs in the same way in every device language.
        this.email = email.toLowerCase(Locale.US);
        this.password = password;
    }

    @Override
    public AuthResponse call() throws ServerResponseException, HttpResponseExceptionWithBody {
        return doLogin();
    }

    public AuthResponse doLogin() throws ServerResponseException, HttpResponseExceptionWithBody {
        error = null;
        try {
            // Returns early, without a request, when the activity or its helper is gone.
            if(cancelled || fragment.getBaseActivity() == null || fragment.getBaseActivity().getHelper() == null) { return null; }
            final AuthResponse response = PathApiClient.getInstance().authenticate(email, password);
            if(cancelled) {
                // The server has already authenticated by this point, so a cancel here logs the
                // new session out rather than leaving it.
                LogoutManager.getInstance().logoutNow();
                return null;
            }
            App.getInstance().onLogin(response, email);
            SettingsResponse.Settings settings = SettingsController.getInstance().fetchSettings(true);
            if(cancelled) {
                LogoutManager.getInstance().logoutNow();
                return null;
            }
            // Null settings leave userEmail null, and that null is what addPreviousLogin and
            // onLoginSuccess then receive.
            userEmail = settings != null ? settings.user_primary_email : null;

            UserSession session = UserSession.getInstance();
            // A logged-in session with no user id is logged out and treated as a failure.
            if(session.isLoggedIn() && session.getUserId() == null) {
                // user doesnt actually have an id :(
                LogoutManager.getInstance().logoutNow();
                return null;
            }


            loginSucceeded = true;
            return response;
        } catch (HttpResponseExceptionWithBody e) {
            ErrorFromServer errorFromServer = e.getParsedError(ErrorFromServer.class);
            boolean isWrongPassword = errorFromServer != null && errorFromServer.reason == ErrorFromServer.Reason.INVALID_PASSWORD;
            // A wrong password, a 403 or an error body that does not parse is rethrown and reaches
            // onFailure as error. Any other parsed server error only sets loginRejected.
            if (errorFromServer == null || isWrongPassword || errorFromServer.errorCode == 403) {
                throw e;
            } else {
                loginRejected = true;
            }
            return null;
        }
    }

    @Override
    public void onSuccess(AuthResponse authResponse) {
        onLoginResponse(authResponse);
    }

    @Override
    public void onFailure(Throwable e) {
        this.error = e;
    }

    public void onLoginResponse(AuthResponse loginResponse) {
    }

    @Override
    public void onFinished() {
        super.onFinished();
        // A gone activity or helper logs out with no alert, since there is nothing left to show
        // one on.
        if (cancelled || fragment.getBaseActivity() == null || fragment.getBaseActivity().getHelper() == null) {
            LogoutManager.getInstance().logoutNow();
        } else {
            // Any finish without success logs out first, before an alert is chosen.
            if (!loginSucceeded) {
                LogoutManager.getInstance().logoutNow();
            }
            if (loginSucceeded) {
                App.addPreviousLogin(userEmail);
                fragment.onLoginSuccess(userEmail, password);
            } else if (loginRejected) {
                fragment.showAlert(2, null);
            } else if (error != null) {
                String message = null;
                // Order matters: a 403 with a body is checked before the general 401 check, and
                // session errors are reported before alert 5 is shown. Network errors and unknown
                // errors both show alert 3.
                if (error instanceof HttpResponseExceptionWithBody && ((HttpResponseException)error).getStatusCode() == 403) {
                    if (fragment.getBaseActivity().getHelper() != null) {
                        message = fragment.getBaseActivity().getHelper().getServerErrorMessage(error);
                    }
                    fragment.showAlert(27, message);
                } else if (error instanceof HttpResponseException && ((HttpResponseException) error).getStatusCode() == 401) {
                    Logger.error(error, "NUX_LOGIN - Error invalid params");
                    fragment.showAlert(2, null);
                } else if (error instanceof UserSession.UserSessionException) {
                    Logger.error(error, "NUX_LOGIN - Error invalid user session");
                    fragment.getBaseActivity().getHelper().reportError(error);
                    fragment.showAlert(5, null);
                } else if (error instanceof IOException) {
                    Logger.error(error, "NUX_LOGIN - Network error");
                    fragment.showAlert(3, null);
                } else {
                    Logger.error(error, "NUX_LOGIN - Unknown error:");
                    fragment.showAlert(3, null);
                }
            }
        }
    }

    /**
     * Returns false in every case, so cancellation in this task is tracked only through the
     * cancelled field.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }

}
