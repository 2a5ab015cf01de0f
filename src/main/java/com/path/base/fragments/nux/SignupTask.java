/*
 * Checks the entered email and password with the server through validatePassword in the
 * background. On success it calls fragment.submit and records the signup-completed event.
 * onFailure keeps the error, and onFinished handles it.
 */
package com.path.base.fragments.nux;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.UserSession;
import com.path.base.task.FragmentAwareTask;
import com.path.base.util.ActivityHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.network.HttpResponseExceptionWithBody;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

class SignupTask extends FragmentAwareTask<Void> {
    final NuxSignupCardFragment fragment;
    Throwable error;

    public SignupTask(NuxSignupCardFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public Void call() {
        return createAccount();
    }

    public Void createAccount() {
        PathApiClient.getInstance().validatePassword(fragment.getFieldValue(fragment.email), fragment.getFieldValue(fragment.password));
        return null;
    }

    @Override
    public void onResult(Void result) {
        onAccountCreated(result);
    }

    public void onAccountCreated(Void result) {
        fragment.submit();
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXSignUpCardCompleted);
    }

    @Override
    public void onFailure(Throwable e) {
        this.error = e;
    }

    @Override
    protected void onFinished() {
        if (error != null) {
            // An HTTP error with a body and status 400 or 403 shows the server's own message. Any
            // other error calls navigateToStep14 if it is a session error. Otherwise it is
            // reported and the generic account-creation-failed dialog is shown. For example, a 500
            // with a body is reported and shows the generic dialog.
            if (!(error instanceof HttpResponseExceptionWithBody) || (!(((HttpResponseException) error).getStatusCode() == HttpStatus.SC_BAD_REQUEST) &&
                    !(((HttpResponseException) error).getStatusCode() == HttpStatus.SC_FORBIDDEN))) {
                if (error instanceof UserSession.UserSessionException) {
                    fragment.navigateToStep14();
                } else {
                    fragment.getActivityHelper().reportError(error);
                    fragment.showErrorDialog(fragment.getString(R.string.nux_info_dialog_account_creation_failed));
                }
            } else {
                String message = ActivityHelper.getServerErrorMessage(error);
                fragment.showErrorDialog(message);
            }
        }
    }
}
