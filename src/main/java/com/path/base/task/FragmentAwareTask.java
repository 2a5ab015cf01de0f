package com.path.base.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.path.base.util.ThreadUtil;
import com.path.common.util.Ln;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Runs call() on a background thread and hands the result or error back on the main thread, only
 * while the fragment (or, without one, the activity) that started it can still take it; a task started
 * with neither always delivers. An optional progress dialog shows while it runs. onFinished always
 * runs last, also when nothing was delivered.
 */
public abstract class FragmentAwareTask<T> implements Callable<T> {
    private final WeakReference<Fragment> fragmentRef;
    private final WeakReference<Activity> activityRef;
    private final String progressMessage;
    private final boolean hostless;
    private DialogInterface.OnCancelListener cancelListener;
    private ProgressDialog progressDialog;
    private volatile boolean cancelled;

    protected FragmentAwareTask(Fragment fragment) {
        this(fragment, null);
    }

    protected FragmentAwareTask(Fragment fragment, String progressMessage) {
        this(fragment, fragment == null ? null : fragment.getActivity(), progressMessage);
    }

    protected FragmentAwareTask(Activity activity) {
        this(activity, null);
    }

    protected FragmentAwareTask(Activity activity, String progressMessage) {
        this(null, activity, progressMessage);
    }

    private FragmentAwareTask(Fragment fragment, Activity activity, String progressMessage) {
        this.fragmentRef = fragment == null ? null : new WeakReference<>(fragment);
        this.activityRef = new WeakReference<>(activity);
        this.progressMessage = progressMessage;
        this.hostless = fragment == null && activity == null;
    }

    public void execute() {
        execute(ThreadUtil.getExecutor());
    }

    /**
     * Runs call() on the given executor instead of the shared background one.
     */
    public void execute(Executor executor) {
        if (!isTaskEnabled() || !needsUserLoad()) {
            return;
        }
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runInBackground();
            }
        });
    }

    /**
     * Starts the task, as execute() does; subclasses hook in here to decide before it starts.
     */
    public void restoreRefreshView() {
        execute();
    }

    private void runInBackground() {
        try {
            final T result = call();
            onBackgroundSuccess(result);
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    finish(result, null);
                }
            });
        } catch (final Throwable error) {
            onBackgroundFailed(error);
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    finish(null, error);
                }
            });
        }
    }

    private void finish(T result, Throwable error) {
        try {
            if (!isCancelled() && canDeliver()) {
                if (error == null) {
                    deliverResult(result);
                } else {
                    onFailure(error);
                }
            }
        } finally {
            onFinished();
        }
    }

    /**
     * False skips the task entirely: no progress, no background work, no callbacks.
     */
    public boolean isTaskEnabled() {
        return true;
    }

    /**
     * False when the result is already at hand, so no background load is needed.
     */
    public boolean needsUserLoad() {
        return true;
    }

    protected void onPreExecute() {
        Activity activity = getActivity();
        if (progressMessage != null && activity != null && !activity.isFinishing()) {
            progressDialog = ProgressDialog.show(activity, null, progressMessage, true, cancelListener != null,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel();
                            if (cancelListener != null) {
                                cancelListener.onCancel(dialog);
                            }
                        }
                    });
        }
    }

    /**
     * Called on the worker thread right after call() returned, before the main thread sees it.
     */
    protected void onBackgroundSuccess(T result) {
    }

    protected void onBackgroundFailed(Throwable throwable) {
    }

    /**
     * True while the fragment is added (or, without a fragment, while the activity is alive), and
     * always for a task started without either.
     */
    protected boolean canDeliver() {
        if (hostless) {
            return true;
        }
        if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            return fragment != null && fragment.isAdded() && fragment.getActivity() != null;
        }
        Activity activity = activityRef.get();
        return activity != null && !activity.isFinishing();
    }

    protected void deliverResult(T result) {
        onSuccess(result);
    }

    protected void onSuccess(T result) {
        onPostExecute(result);
    }

    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        onResult((T) result);
    }

    protected void onResult(T result) {
    }

    protected void onFailure(Throwable throwable) {
        onError(throwable);
    }

    protected void onError(Throwable throwable) {
        Ln.e(throwable);
    }

    /**
     * Runs on the main thread after every run, delivered or not; closes the progress dialog.
     */
    protected void onFinished() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Ln.w("Unable to dismiss progress dialog");
            }
            progressDialog = null;
        }
        onFinish();
    }

    protected void onFinish() {
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    protected Fragment getFragment() {
        return fragmentRef == null ? null : fragmentRef.get();
    }

    protected Activity getActivity() {
        Fragment fragment = getFragment();
        if (fragment != null && fragment.getActivity() != null) {
            return fragment.getActivity();
        }
        return activityRef.get();
    }
}
