/*
 * Base task for changing one group of settings on the server. A subclass's applyTo fills a fresh
 * Settings object, which is sent to the server. Only after that call returns are the same changes
 * applied to the fragment's settings and saved locally, so a failed request leaves the local copy
 * unchanged. Failures show a dialog, and the fragment is told through onSettingsUpdated when the
 * task finishes.
 */
package com.path.base.fragments.settings;

import android.app.AlertDialog;

import com.path.R;
import com.path.PathApiClient;
import com.path.base.controllers.SettingsController;
import com.path.base.dialog.DialogHelper;
import com.path.base.task.FragmentAwareTask;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.server.path.response.ErrorResponse;
import com.path.server.path.response2.SettingsResponse;

import org.apache.commons.lang3.StringUtils;

public abstract class SettingsUpdateTask extends FragmentAwareTask<Void> {

    final BaseSettingsFragment fragment;

    public SettingsUpdateTask(BaseSettingsFragment fragment) {
        super(fragment, fragment.getString(R.string.progress_dialog_update_settings));
        this.fragment = fragment;
    }

    @Override
    protected void onFailure(Throwable th) {
        ErrorResponse errorResponse;
        String errorToastText = null;
        if (th instanceof HttpResponseExceptionWithBody) {
            errorResponse = ((HttpResponseExceptionWithBody) th).getParsedError(ErrorResponse.class);
        } else {
            errorResponse = null;
        }
        // Only an EMAIL_ALREADY_IN_USE error gets its own message; any other failure, parsed or
        // not, falls back to the connection error text.
        if (errorResponse != null && ErrorResponse.ErrorType.EMAIL_ALREADY_IN_USE.equals(errorResponse.errorType)) {
            errorToastText = fragment.getString(R.string.settings_me_email_in_use);
        }
        if (StringUtils.isBlank(errorToastText)) {
            errorToastText = fragment.getString(R.string.error_connection);
        }
        DialogHelper.showSafely(new AlertDialog.Builder(fragment.getActivity())
                .setMessage(errorToastText)
                .setPositiveButton(R.string.dialog_ok, null)
                .create());
    }

    @Override
    public final Void call() {
        // The request object carries only what applyTo sets, not the whole settings.
        SettingsResponse.Settings user = new SettingsResponse.Settings();
        applyTo(user);

        PathApiClient.getInstance().updateSharingSettings(user);
        // applyTo runs twice, so it must only copy its own values and give the same result both
        // times. fragment.settings must be non-null here.
        applyTo(fragment.settings);
        SettingsController.getInstance().saveSettings(fragment.settings);
        return null;
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        fragment.onSettingsUpdated();
    }

    protected abstract void applyTo(SettingsResponse.Settings settings);

}
