/*
 * Background task tied to an activity, adding UI feedback and lifecycle-aware cancellation to the
 * base task. It holds the activity weakly and follows its start and stop through the started flag.
 * A stopped, finishing or collected activity counts as cancelled. Before the work it can show a
 * progress dialog and sets the optional loading view to LOADING. A result sets LOADED; an error
 * sets ERROR and shows either a relogin dialog for HTTP 401 or an optional toast. onFinally
 * reports runs longer than one second and dismisses the dialog, and release removes the lifecycle
 * listener.
 */
package com.path.base.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.path.base.R;
import com.path.base.dialogs.SafeDialog;
import com.path.base.dialogs.SafeProgressDialog;
import com.path.base.util.ActivityHelper;
import com.path.base.util.ActivityLifecycleAdapter;
import com.path.base.util.TimeUtil;
import com.path.base.util.json.JsonUtils;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.util.performance.PerfOperation;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.common.util.Ln;

import java.lang.ref.WeakReference;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public abstract class BackgroundTask<T> extends BaseBackgroundTask<T> implements PerfOperation {
    /**
     * Weak, so a waiting task does not keep a closed activity reachable.
     */
    private final WeakReference<Activity> activityRef;
    private SafeProgressDialog progressDialog;
    private String message;
    /**
     * 1000 ms converted to nanoseconds, so it can be compared with System.nanoTime differences.
     */
    private static final long slowOperationThreshold = TimeUtil.millisToNanos(1000);
    private boolean showErrorToast;
    private DialogInterface.OnCancelListener cancelListener;
    private WeakReference<LoadingRefreshViewUtil> viewUtilRef;
    protected final String activityName;
    /**
     * True at construction. The lifecycle listener sets it to false on onStop and back to true on
     * onStart.
     */
    protected boolean started = true;
    private final ActivityLifecycleAdapter lifecycleCallback = new ActivityLifecycleAdapter() {
        @Override
        public void onStop() {
            BackgroundTask.this.onStop();
        }

        @Override
        public void onStart() {
            BackgroundTask.this.onStart();
        }
    };
    private long startTime;

    public BackgroundTask(Activity activity) {
        // The cast selects the String constructor, which means no dialog and the error toast
        // turned on.
        this(activity, (String) null);
    }

    public BackgroundTask(Activity activity, LoadingRefreshViewUtil viewUtil) {
        // No dialog and no error toast.
        this(activity, null, false);
        setViewUtil(viewUtil);
    }

    protected void setViewUtil(LoadingRefreshViewUtil viewUtil) {
        this.viewUtilRef = new WeakReference<>(viewUtil);
    }


    public BackgroundTask(Activity activity, boolean showErrorToast) {
        this(activity, null, showErrorToast);
    }

    public BackgroundTask(Activity activity, String message) {
        this(activity, message, true);
    }

    public BackgroundTask(Activity activity, String message, boolean showErrorToast) {
        // Timing starts at construction, so the slow-operation check also counts time spent
        // waiting before the work.
        startTime = System.nanoTime();
        activityName = activity.getClass().getSimpleName();
        activityRef = new WeakReference<>(activity);
        this.message = message;
        this.showErrorToast = showErrorToast;
        // Registered here and removed in release, which runs after delivery or when execute finds
        // the task already cancelled.
        ActivityHelper.getHelper(activity).addLifecycleListener(lifecycleCallback);
    }

    public BackgroundTask<T> setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
        return this;
    }

    protected void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    public void execute() {
        execute(ActivityHelper.getHelper(activityRef.get()).getUiExecutor());
    }

    protected Activity getActivity() {
        return activityRef.get();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (message != null) {
            // The dialog can be cancelled only when a cancel listener was set.
            progressDialog = new SafeProgressDialog(activityRef.get(), "", message, true, cancelListener != null, cancelListener);
            progressDialog.show();
        }
        setViewMode(LoadingRefreshViewUtil.ViewMode.LOADING);
    }

    @Override
    public void onException(Throwable throwable) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            // A 401 shows the login-changed dialog, whose OK button logs out; other errors are
            // logged and shown as a toast only when showErrorToast is set. The view is set to
            // ERROR even when the activity is gone.
            if (throwable instanceof HttpResponseException && 401 == ((HttpResponseException) throwable).getStatusCode()) {
                SafeDialog.show(
                        new AlertDialog.Builder(activity)
                                .setMessage(R.string.error_login_changed)
                                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityHelper.logoutActivity(activity, false);
                                    }
                                })
                                .create());
            } else {
                Ln.e(throwable);
                if (showErrorToast)
                    ActivityHelper.getHelper(activity).showToast(activity.getString(R.string.error_connection));
            }
        }
        setViewMode(LoadingRefreshViewUtil.ViewMode.ERROR);
    }

    @Override
    public void onResult(T result) {
        setViewMode(LoadingRefreshViewUtil.ViewMode.LOADED);
    }

    @Override
    public void onFinally() {
        // For example, a task that finishes 1.5 s after construction is reported.
        if (System.nanoTime() - startTime > slowOperationThreshold) {
            PerfAnalyzer.reportSlowOperation(this);
        }
        // Dismiss failures are only logged, and the field is cleared only when the dismiss
        // succeeds.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                Ln.w("Unable to dismiss progress dialog for some reason");
            }
        }
    }

    @Override
    public boolean isCancelled() {
        Activity activity = getActivity();
        // Any one of these conditions cancels the task. It is checked before the work starts and
        // again before the result is delivered.
        return !started || activity == null || activity.isFinishing() || super.isCancelled();
    }

    private void setViewMode(LoadingRefreshViewUtil.ViewMode viewMode) {
        // The loading view is optional: viewUtilRef stays null unless a view util was given.
        if (viewUtilRef != null) {
            LoadingRefreshViewUtil viewUtil = viewUtilRef.get();
            if (viewUtil != null)
                viewUtil.applyViewMode(viewMode);
        }
    }

    protected void onStart() {
        started = true;
    }

    protected void onStop() {
        started = false;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putSafely(json, "task", getName());
        JsonUtils.putSafely(json, "activity", activityName);
        // Runtime in milliseconds, from construction to the moment toJson is called.
        JsonUtils.putSafely(json, "runtime", TimeUtil.nanosToMillis(System.nanoTime() - startTime));
        return json;
    }

    @Override
    public Exception createException() {
        return new PerfAnalyzer.SlowOperationException(getName());
    }

    @Override
    void release() {
        // super unregisters from the event bus when that is enabled.
        super.release();
        Activity activity = activityRef.get();
        if (activity != null) {
            ActivityHelper.getHelper(activity).removeLifecycleListener(lifecycleCallback);
        }
    }
}
