/*
 * Checks the signup email and password with the server through validatePassword, and onFailure
 * stores any error. onFinished then picks the next step. An error leads to either a password error
 * shown on the form or a jump to step 14 for a session error. Success syncs the nux state, builds
 * a LoginOrSignupTask from the email, password and phone fields, calls restoreRefreshView on it,
 * and tracks the signup card as completed.
 */
package com.path.base.nux2;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.UserSession;
import com.path.base.task.FragmentAwareTask;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.network.HttpResponseExceptionWithBody;

import org.apache.http.client.HttpResponseException;

class CreateAccountTask extends FragmentAwareTask<Void> {
    final Nux2SignupFragment fragment;
    Throwable error;

    public CreateAccountTask(Nux2SignupFragment nux2SignupFragment) {
        super(nux2SignupFragment);
        this.fragment = nux2SignupFragment;
    }

    @Override
    public Void call() {
        return createAccount();
    }

    @Override
    public void onSuccess(Void aVoid) {
        onCreated(aVoid);
    }

    public void onCreated(Void aVoid) {
    }

    public Void createAccount() {
        PathApiClient.getInstance().validatePassword(fragment.getFieldValue(fragment.email),
                                                     fragment.getFieldValue(fragment.password));
        return null;
    }

    @Override
    public void onFailure(Throwable e) {
        this.error = e;
    }

    @Override
    protected void onFinished() {
        // If error is not null, the API returned an error.
        if (error != null) {
            String message = null;
            // A 400 or 403 carrying a body shows the server's own message under the password
            // field. For example, a 403 goes this way, while a 500 falls through to the generic
            // account-creation message.
            if (error instanceof HttpResponseExceptionWithBody && (((HttpResponseException) error).getStatusCode() == 400 ||
                    (((HttpResponseException) error).getStatusCode() == 403))) {
                message = fragment.getActivityHelper().getServerErrorMessage(this.error);
                fragment.showPasswordError(message);
            } else if (error instanceof UserSession.UserSessionException) {
               fragment.navigateToStep14();
            } else {
               fragment.getActivityHelper().reportError(error);
               message = fragment.getString(R.string.nux_info_dialog_account_creation_failed);
                fragment.showPasswordError(message);
            }
            // Progress is hidden on every error branch; success leaves it for the next task.
            fragment.hideProgress();
        } else {
            fragment.syncNuxState();
            String phone = fragment.getFieldValue(fragment.phone);
            new LoginOrSignupTask(fragment, fragment.getFieldValue(fragment.email),
                                  fragment.getFieldValue(fragment.password), phone).restoreRefreshView();
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXSignUpCardCompleted);
        }
    }

}
