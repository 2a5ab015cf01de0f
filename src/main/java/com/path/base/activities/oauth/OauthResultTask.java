/*
 * Background task for the OAuth screens that records the result or error of the work. Its onFinish
 * then picks an outcome: onSuccess with the stored result, or closing the activity with code
 * 3130654 when there is no result, or RESULT_CANCELED when the user cancelled the progress dialog.
 */
package com.path.base.activities.oauth;

import android.app.Activity;
import android.content.DialogInterface;

import com.path.base.activities.BaseActivity;
import com.path.base.task.ActivityTask;
import com.path.common.util.Logger;

public abstract class OauthResultTask<T> extends ActivityTask<T> {
    private boolean hasResult;
    private T result = null;

    /**
     * Set only by cancelling the progress dialog. From then on, onResult and onError do nothing,
     * and onFinish cancels the activity.
     */
    private boolean cancelled2;

    public OauthResultTask(BaseActivity activity, int progressTextId) {
        super(activity, activity.getString(progressTextId));
        setCancelListener(this::onCancelDialog);
    }

    private void onCancelDialog(DialogInterface dialog) {
        cancelled2 = true;
    }

    @Override
    public void onResult(T item) {
        if (cancelled2) {
            return;
        }
        hasResult = true;
        this.result = item;
    }

    @Override
    public void onError(Throwable t) {
        if (cancelled2) {
            return;
        }
        Logger.error(t, "An error occurred while executing OAuth background task");
        // Clears a result recorded earlier, so onFinish takes the failure path.
        hasResult = false;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (cancelled2) {
            finishCanceled();
            return;
        }

        // hasResult is also false when neither onResult nor onError ran, and that case finishes
        // with the same failure code.
        if (hasResult) {
            onSuccess(result);
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                BaseOauthActivity.finishWithResult(activity, 3130654);
            }
        }
    }

    private void finishCanceled() {
        Activity activity = getActivity();
        if (activity != null) {
            BaseOauthActivity.finishWithResult(activity, Activity.RESULT_CANCELED);
        }
    }

    protected abstract void onSuccess(T result);
}
