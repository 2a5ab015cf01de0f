/*
 * Checks a password by authenticating the session's username against the server in call, then
 * routes the outcome to subclass hooks. A success runs onResult, then onSuccess, then onComplete.
 * A server-parsed INVALID_PASSWORD with the activity still present goes to dispatchStart without a
 * toast. Any other failure shows a connection error toast.
 */
package com.path.base.fragments.settings;

import android.app.Activity;

import com.path.R;
import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.dialog.ToastHelper;
import com.path.base.task.ActivityTask;
import com.path.base.util.network.ErrorFromServer;
import com.path.base.util.network.HttpResponseExceptionWithBody;

public abstract class SettingsAuthTask extends ActivityTask<Void> {

    private final String password;

    /**
     * messageRes is resolved through the activity straight away, so the activity must be non-null
     * at construction.
     */
    public SettingsAuthTask(Activity activity, String password, int messageRes) {
        super(activity, activity.getString(messageRes), false);
        this.password = password;
    }

    @Override
    public void onResult(Void aVoid) {
        onSuccess(aVoid);
    }

    /**
     * Subclasses can override this to run work before, or instead of, onComplete.
     */
    public void onSuccess(Void aVoid) {
        onComplete();
    }

    protected abstract void onComplete();

    protected abstract void dispatchStart();

    @Override
    public void onError(Throwable error) {
        boolean showError = true;
        if (error instanceof HttpResponseExceptionWithBody) {
            HttpResponseExceptionWithBody parsedExcetion = (HttpResponseExceptionWithBody) error;
            ErrorFromServer errorFromServer = parsedExcetion.getParsedError(ErrorFromServer.class);
            if (errorFromServer != null) {
                if (errorFromServer.reason == ErrorFromServer.Reason.INVALID_PASSWORD && getActivity() != null) {
                    showError = false;
                    dispatchStart();
                }
            }
        }
        if (showError) {
            ToastHelper.showResource(R.string.error_connection);
        }
    }

    @Override
    public Void call() throws HttpResponseExceptionWithBody {
        // Any exception thrown here reaches onError; on success the result is always null.
        PathApiClient.getInstance().authenticate(UserSession.getInstance().getUsername(), password);
        return null;
    }

}
