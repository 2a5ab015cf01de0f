package com.path.base.task;

import android.app.Activity;
import android.widget.Toast;

import com.path.base.R;
import com.path.common.util.Ln;

/**
 * A {@link FragmentAwareTask} bound to an activity; a failure shows the connection error toast
 * unless turned off.
 */
public abstract class ActivityTask<T> extends FragmentAwareTask<T> {
    private final boolean showErrorToast;

    protected ActivityTask(Activity activity) {
        this(activity, null, true);
    }

    protected ActivityTask(Activity activity, boolean showErrorToast) {
        this(activity, null, showErrorToast);
    }

    protected ActivityTask(Activity activity, String progressMessage) {
        this(activity, progressMessage, true);
    }

    protected ActivityTask(Activity activity, String progressMessage, boolean showErrorToast) {
        super(activity, progressMessage);
        this.showErrorToast = showErrorToast;
    }

    @Override
    protected void onError(Throwable throwable) {
        Ln.e(throwable);
        Activity activity = getActivity();
        if (showErrorToast && activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.error_connection, Toast.LENGTH_SHORT).show();
        }
    }
}
