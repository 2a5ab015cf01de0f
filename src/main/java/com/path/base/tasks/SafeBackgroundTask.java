/*
 * A background task that delivers its outcome only while its owner can still take it. onResult and
 * onException only record the result or error. onFinally then calls onSuccess or onFailure,
 * followed by onFinished, provided isSafeToUpdate passes. A fragment is held weakly, and a cancel
 * through cancel(), through the progress dialog or in the base task suppresses delivery.
 */
package com.path.base.tasks;

import com.path.base.util.ActivityHelper;

import android.app.Activity;
import android.app.Fragment;

import com.path.base.util.BaseActivityHelper;

import java.lang.ref.WeakReference;
import android.content.DialogInterface;

public abstract class SafeBackgroundTask<T> extends BackgroundTask<T> {
    private WeakReference<Fragment> fragmentRef;
    private String fragmentName;
    private boolean hasFragment = false;
    /**
     * Package-visible so DialogCancelListener can set it.
     */
    boolean isCancelled;
    private T result;
    private Throwable error;

    protected abstract void onSuccess(T result);

    protected abstract void onFailure(Throwable t);

    public SafeBackgroundTask(Fragment fragment) {
        this(fragment.getActivity());
        setFragment(fragment);
    }

    public SafeBackgroundTask(Fragment fragment, String message) {
        this(fragment.getActivity(), message);
        setFragment(fragment);
    }

    public SafeBackgroundTask(Activity activity) {
        this(activity, null);
    }

    public SafeBackgroundTask(Activity activity, String message) {
        super(activity, message, false);
        if(message != null) {
            setOnCancelListener(new DialogCancelListener(this));
        }
    }

    private void setFragment(Fragment fragment) {
        // Held weakly so the task does not keep a removed fragment alive.
        fragmentRef = new WeakReference<Fragment>(fragment);
        fragmentName = fragment.getClass().getSimpleName();
        hasFragment = true;
    }

    @Override
    public final void onResult(T t) {
        if(isSafeToUpdate()) {
            result = t;
        }
    }

    @Override
    public final void onException(Throwable t) {
        if(isSafeToUpdate()) {
            error = t;
        }
    }

    /**
     * super.onFinally runs first. A recorded error wins; otherwise onSuccess receives the result,
     * which can be null.
     */
    @Override
    public final void onFinally() {
        super.onFinally();
        if(isSafeToUpdate()) {
            if(error == null) {
                onSuccess(result);
            } else {
                onFailure(error);
            }
            onFinished();
        }
    }

    protected void onFinished() {
    }

    /**
     * Clears the previous result, error and cancel flag so the same task can run again.
     */
    @Override public void execute() {
        if(shouldExecute()) {
            result = null;
            error = null;
            isCancelled = false;
            super.execute();
        }
    }

    protected void onCancelled() {
    }

    public void cancel() {
        isCancelled = true;
    }

    // Results are delivered only while the owning fragment or activity can still handle them.
    protected boolean isSafeToUpdate() {
        if(isCancelled) return false;
        if(super.isCancelled()) return false;
        if(hasFragment) {
            Fragment f = getFragment();
            // A fragment that implements CustomSafeChecker decides alone, and the activity is not
            // consulted.
            if (f instanceof SafeBackgroundTask.CustomSafeChecker) {
                SafeBackgroundTask.CustomSafeChecker checker = (SafeBackgroundTask.CustomSafeChecker) f;
                return checker.isSafe();
            }
            // A collected fragment, or one without a view, blocks delivery. Otherwise the activity
            // check below applies.
            if (f == null || f.getView() == null) {
                return false;
            }
        }
        Activity a = getActivity();
        if (a instanceof SafeBackgroundTask.CustomSafeChecker) {
            return ((SafeBackgroundTask.CustomSafeChecker) a).isSafe();
        }
        // An activity with no helper, or an inactive one, blocks delivery.
        ActivityHelper baseActivityHelper = ActivityHelper.getHelper(a);
        return baseActivityHelper != null && baseActivityHelper.isActive();
    }

    protected Fragment getFragment() {
        return fragmentRef == null ? null : fragmentRef.get();
    }

public abstract interface CustomSafeChecker
{
  public abstract boolean isSafe();
}

static class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SafeBackgroundTask task;

    DialogCancelListener(SafeBackgroundTask paramSafeBackgroundTask) {
        this.task = paramSafeBackgroundTask;
    }

    /**
     * Calls onCancelled and onFinished at once; onFinally will not call onFinished again because
     * isSafeToUpdate then returns false.
     */
    public void onCancel(DialogInterface paramDialogInterface) {
        task.isCancelled = true;
        task.onCancelled();
        task.onFinished();
    }
}
}
