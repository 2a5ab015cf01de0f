/*
 * Removes the account on the server and logs the user out on success. If removeAll is true it
 * calls disableAccount and ignores email; if false it calls deleteAccount for that one email. A
 * wrong password reported while the activity is present reopens the fragment's delete-password
 * dialog. Any other failure shows a connection error toast.
 */
package com.path.base.fragments.settings;

import com.path.R;
import com.path.PathApiClient;
import com.path.base.dialog.ToastHelper;
import com.path.base.task.ActivityTask;
import com.path.base.util.ActivityHelper;
import com.path.base.util.network.ErrorFromServer;
import com.path.base.util.network.HttpResponseExceptionWithBody;

class ToggleSettingTask extends ActivityTask<Void> {
    private final boolean removeAll;
    private final String email;
    final BaseSettingsFragment fragment;

    public ToggleSettingTask(BaseSettingsFragment fragment, String email, boolean removeAll) {
        super(fragment.getActivity(), fragment.getString(R.string.progress_dialog_loading), false);
        this.fragment = fragment;
        this.email = email;
        this.removeAll = removeAll;
    }

    @Override
    public void onResult(Void aVoid) { onSuccess(aVoid); }

    public void onSuccess(Void aVoid) {
        // The fragment's accountRemoved flag is raised before the logout call is made.
        fragment.accountRemoved = true;
        ActivityHelper.logoutActivity(getActivity(), true);
    }

    @Override
    public void onError(Throwable error) {
        boolean showError = true;
        if (error instanceof HttpResponseExceptionWithBody) {
            HttpResponseExceptionWithBody parsedExcetion = (HttpResponseExceptionWithBody) error;
            ErrorFromServer errorFromServer = parsedExcetion.getParsedError(ErrorFromServer.class);
            if (errorFromServer != null
                    && errorFromServer.reason == ErrorFromServer.Reason.INVALID_PASSWORD && getActivity() != null) {
                showError = false;
                fragment.showDeletePasswordDialog(true);
            }
        }
        if (showError) {
            ToastHelper.showResource(R.string.error_connection);
        }
    }

    @Override
    public Void call() {
        if (removeAll) {
            PathApiClient.getInstance().disableAccount();
        } else {
            PathApiClient.getInstance().deleteAccount(email);
        }
        return null;
    }

}
