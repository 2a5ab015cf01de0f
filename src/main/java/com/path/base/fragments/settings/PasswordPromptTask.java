/*
 * Extends the password re-authentication task so that most failures also call back into the
 * settings fragment through onPasswordTaskFailed. The exception is a wrong password reported while
 * the activity is still attached. The base handling always runs first, so the other errors get
 * both the base class's connection toast and this fragment callback.
 */
package com.path.base.fragments.settings;

import com.path.R;
import com.path.base.util.network.ErrorFromServer;
import com.path.base.util.network.HttpResponseExceptionWithBody;

abstract class PasswordPromptTask extends SettingsAuthTask {

    final BaseSettingsFragment fragment;

    public PasswordPromptTask(BaseSettingsFragment fragment, String password) {
        super(fragment.getActivity(), password, R.string.progress_dialog_loading);
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable error) {
        super.onError(error);

        boolean showDialog = true;
        if (error instanceof HttpResponseExceptionWithBody) {
            HttpResponseExceptionWithBody parsedExcetion = (HttpResponseExceptionWithBody) error;
            ErrorFromServer errorFromServer = parsedExcetion.getParsedError(ErrorFromServer.class);
            if (errorFromServer != null) {
                // This is the same check the base class makes: a wrong password with a live
                // activity is left to the base class, which calls dispatchStart instead.
                if (errorFromServer.reason == ErrorFromServer.Reason.INVALID_PASSWORD && getActivity() != null) {
                    showDialog = false;
                }
            }
        }
        if (showDialog) {
            fragment.onPasswordTaskFailed();
        }
    }

}
