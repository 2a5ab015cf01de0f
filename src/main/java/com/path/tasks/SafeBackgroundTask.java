/*
 * Lets a background task hand its outcome to the UI only while the owning activity, and fragment
 * if there is one, can still take it. onSuccess and onFailure just store the value or throwable.
 * onFinally runs the parent's finally step, then calls deliverResult or deliverFailure followed by
 * onCompleted, but only if isSafeToDeliver passes. execute clears the stored outcome and cancel
 * flag before starting. With a progress message, cancelling the dialog runs onCancelled and then
 * onCompleted, and nothing is delivered afterwards.
 */
package com.path.tasks;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.path.util.ActivityHelper;
import com.path.util.JsonUtil;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

import org.json.JSONObject;

public abstract class SafeBackgroundTask<T> extends BackgroundTask<T> {
  private boolean hasFragment = false;
  /**
   * Held weakly, so getFragment returns null once the fragment is collected, and isSafeToDeliver
   * then refuses delivery.
   */
  private WeakReference<Fragment> fragmentRef;
  private String fragmentName;
  /**
   * Package-private. The dialog cancel listener sets it and execute clears it. While it is true,
   * isSafeToDeliver returns false.
   */
  boolean isCancelled;

  private T result;
  private Throwable failure;

  public SafeBackgroundTask(Activity activity) {
    this(activity, null);
  }
  
  public SafeBackgroundTask(Activity activity, @Nullable String progressMessage) {
    super(activity, progressMessage, false);
    if (progressMessage != null) {
      // Registered only when a message is given. Without one there is no cancel path here, and
      // isCancelled stays false until the next execute.
      setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface di) {
          isCancelled = true;
          onCancelled();
          onCompleted();
        }
      });
    }
  }

  public SafeBackgroundTask(Fragment fragment) {
    this(fragment.getActivity());
    setFragment(fragment);
  }

  public SafeBackgroundTask(Fragment fragment, @Nullable String progressMessage) {
    this(fragment.getActivity(), progressMessage);
    setFragment(fragment);
  }

  private void setFragment(Fragment fragment) {
    this.fragmentRef = new WeakReference<Fragment>(fragment);
    this.fragmentName = fragment.getClass().getSimpleName();
    hasFragment = true;
  }

  protected void onCancelled() { }
  
  @Override
  public final void onSuccess(T t) {
    if (isSafeToDeliver()) {
      this.result = t;
    }
  }

  @Override
  public final void onFailure(Throwable throwable) {
    if (isSafeToDeliver()) {
      this.failure = throwable;
    }
  }

  @Override
  public final void onFinally() {
    super.onFinally();
    if (isSafeToDeliver()) {
      // A null failure means success, so a task whose call returned null still goes through
      // deliverResult with null.
      if(failure == null) {
        deliverResult(result);
      } else {
        deliverFailure(failure);
      }
      onCompleted();
    }
  }

  protected abstract void deliverResult(T t);
  protected abstract void deliverFailure(Throwable throwable);

  protected void onCompleted() { }

  @Override
  public void execute() {
    // shouldExecute is inherited. When it returns false, the previous result and failure are kept
    // and nothing starts.
    if (shouldExecute()) {
      this.result = null;
      this.failure = null;
      this.isCancelled = false;
      super.execute();
    }
  }

  protected boolean isSafeToDeliver() {
    if (isCancelled || !started) {
      return false;
    }

    boolean isValid = false;
    if (hasFragment) {
      Fragment fragment = getFragment();
      // A fragment implementing CustomSafeChecker decides alone: its answer is returned without
      // checking its view or the activity.
      if (fragment instanceof CustomSafeChecker) {
        return ((CustomSafeChecker)fragment).isSafe();
      }
      // A collected fragment, or one with no view, blocks delivery.
      if (fragment == null || fragment.getView() == null) {
        return false;
      }
    }
    // The hosting activity must also still be usable
    Activity activity = getActivity();
    // An activity can override the check the same way. Otherwise it must have an ActivityHelper
    // that reports itself active.
    if (activity instanceof CustomSafeChecker) {
      isValid = ((CustomSafeChecker)activity).isSafe();
    } else {
      ActivityHelper helper = ActivityHelper.from(activity);
      isValid = helper != null && helper.isActive();
    }
    return isValid;
  }

  @Override
  public JSONObject toJson() {
    JSONObject object = super.toJson();
    if (hasFragment) {
      JsonUtil.putBoolean(object, "is_fragment", true);
      JsonUtil.putString(object, "fragment", fragmentName);
    }
    return object;
  }

  protected Fragment getFragment() {
    return fragmentRef == null ? null : fragmentRef.get();
  }

  public static interface CustomSafeChecker {
    boolean isSafe();
  }
}
