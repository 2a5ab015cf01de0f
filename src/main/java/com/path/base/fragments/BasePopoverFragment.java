/*
 * Base dialog fragment for popovers that hands layout, animation, sizing, dimming and touch
 * handling to a PopoverAnimationHelper chosen by each subclass, and answers that helper's
 * PopoverCustomBehavior callbacks itself. Closing takes two steps: closePopover or
 * finishWithResult start the helper's exit animation, and finish, called separately, runs the
 * finish animation, delivers any positive result code once, runs cleanup, marks the fragment
 * finishing and by default dismisses it. The finishing flag is shared with onStart, which reruns
 * finish if the fragment starts again after finishing. Work started from the popover can register
 * an OnTouchCloseCancelTask, which onPreDismiss cancels and clears.
 */
package com.path.base.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.path.base.R;
import com.path.base.popover.AnimationState;
import com.path.base.popover.PopoverAnimationHelper;
import com.path.base.views.PopoverContainer;
import com.path.di.Injector;
import android.app.Fragment;
import com.path.base.tasks.SafeBackgroundTask;

public abstract class BasePopoverFragment extends BaseDialogFragment implements PopoverAnimationHelper.PopoverCustomBehavior {
	public static final int ACTION_NONE = 0;

	private int resultCode = 0;

	private boolean finishing = false, dismissed;

	private View contentView;

	private BasePopoverFragment.OnTouchCloseCancelTask touchCloseTask;

	/**
	 * Built in a field initializer, so createAnimationHelper runs during construction, before the
	 * subclass's own field initializers and constructor body; an implementation must not rely on
	 * them.
	 */
	PopoverAnimationHelper animationHelper = createAnimationHelper();

	protected abstract PopoverAnimationHelper createAnimationHelper();

	public PopoverAnimationHelper getAnimationHelper() {
		return animationHelper;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The helper picks the layout id from the subclass's content resource id; the inflated
		// root is kept so findViewById3 can search it.
		contentView = inflater.inflate(animationHelper.getPopoverContentViewId(getContentViewResId()), container, false);
		animationHelper.onCreateView(getDialogWindow(), getAnimationWindow());
		return contentView;
	}

	protected final Window getDialogWindow() { 
		return getDialog().getWindow();
	}

	public PopoverContainer getPopoverContainer() {
		return animationHelper.getPopoverContainer();
	}

	/**
	 * Returns the window that popover animations are applied to; defaults to the dialog window.
	 */
	protected Window getAnimationWindow() {
		return getDialogWindow();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		animationHelper.onViewCreated(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Theme_Path_Transparent_NoAnim_Nux);
	}

	protected void onBeforeDismiss() {
	}

	@Override
	public final void finish() {
		// A result is passed on only when it is positive, and consumeResultCode resets it to 0.
		// Example: finishWithResult(3) and then finish calls onFinishWithResult(3) once, and a
		// second finish sees 0 and skips it. A negative code is never delivered.
		animationHelper.finishAnimation(this);

		if(resultCode > 0) {
			onFinishWithResult(consumeResultCode());
		}

		onFinishCleanup();
		// The flag is set before dismiss, so isFinishing already reports true during dismiss and
		// onDismissed, and onStart reruns finish if the fragment starts again.
		setFinishing(true);

		// A subclass that returns false keeps the dialog open after finish, and onDismissed is
		// then not called from here.
		if (shouldDismissOnFinish()) {
			dismiss();
			onDismissed();
		}
	}

	protected boolean shouldDismissOnFinish() {
		return true;
	}

	/**
	 * Reads the pending code and resets it to 0 (ACTION_NONE), so each code is handed out at most
	 * once.
	 */
	protected final int consumeResultCode() {
		int resultCode = this.resultCode;
		this.resultCode = 0;
		return resultCode;
	}

	public boolean onBackPressed() {
		// Back always starts the exit animation and reports the press as handled.
		closePopover();
		return true;
	}

	/**
	 * The dialog asks here whether the back press was taken.
	 */
	@Override
	public boolean isBackPressHandled() {
		return onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A fragment restarted after finishing runs finish again, which repeats cleanup and
		// dismisses it.
		if(isFinishing()) {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isFinishing()) {
		}
	}

	public void closePopover() {
		// The subclass hook runs before the dismissed flag is set and before the exit animation
		// starts.
		onBeforeDismiss();
		dismissed = true;
		animationHelper.runDefaultExitAnimation();
	}

	protected void onFinishWithResult(int resultCode) {
	}

	protected final void finishWithResult(int result) {
		// The code is only stored here; it reaches onFinishWithResult when finish runs later.
		setResultCode(result);
		closePopover();
	}

	protected final void setResultCode(int result) {
		resultCode = result;
	}

	public void setFinishing(boolean finishing) {
		this.finishing = finishing;
	}

	@Override
	public void prepareView() {
		// nothing to do here
	}

	@Override
	public final boolean isFullScreen() {
		return false;
	}

	public boolean shouldResizeForKeyboard() {
		return false;
	}

	@Override
	public boolean isEmbedded() {
		return false;
	}

	@Override
	public void updateLayout() {
		animationHelper.computePadding();
	}

	@Override
	public void onScreenChanged(boolean keyboardVisible) {
	}

	public void hideKeyboard() {
		getHelper().hideKeyboard();
	}

	/**
	 * The keyboard is hidden before the popover finishes.
	 */
	@Override
	public void finishPopover() {
		hideKeyboard();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		animationHelper.onConfigurationChanged();
	}

	@Override
	public void onDestroy() {
		// The helper is torn down before the superclass's onDestroy.
		animationHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	public Context getContext2() {
		// Returns null without a dialog, without an activity, or while the activity is finishing,
		// so callers get no context from a host being torn down.
		return (getDialog() == null || getActivity() == null || getActivity().isFinishing()) ? null : getDialog().getContext();
	}

	@Override
	public boolean isFinishing() {
		return finishing;
	}

	@Override
	public View findViewById3(int id) {
		// Valid only after onCreateView has stored contentView, and it searches only that inflated
		// content.
		return contentView.findViewById(id);
	}

	protected void onFinishCleanup() {
	}

	/**
	 * Called after the popover has been dismissed.
	 */
	protected void onDismissed() {
	}

	@Override
	public void overridePendingTransition(int enter_anim, int exit_anim) {
		if(getActivity() != null) {
			getActivity().overridePendingTransition(enter_anim, exit_anim);
		}
	}

	@Override
	public void applyMaxSize(int maxWidth, int screenWidth) {
		animationHelper.computeMaxWidth(maxWidth, screenWidth);
	}

	@Override
	public void applyMinSize(int maxHeight, int screenHeight) {
		animationHelper.computeMaxHeight(maxHeight, screenHeight);
	}

	@Override
	public View createContentView(PopoverContainer container) {
		// Unlike onCreateView, this inflates the plain content layout id without the helper
		// choosing it, and it needs an attached activity.
		return getActivity().getLayoutInflater().inflate(getContentViewResId(), container, false);
	}

	@Override
	public void onViewCreated(View view) {
		// Injection runs on the helper's onViewCreated(View) callback, which is separate from the
		// fragment lifecycle overload above.
		Injector.instance.inject(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Touch events go to the helper first; handleTouchEvent is how the helper falls back to
		// the superclass's default handling.
		return animationHelper.onTouchEvent(event);
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event){
		return super.onTouchEvent(event);
	}

	@Override
	public void onPreDismiss(){
		// Cancels the task registered for touch-close, if any
		if ( getTouchCloseTask() != null ) {
			// The task is cleared after it is cancelled, so a later onPreDismiss does not cancel
			// it again.
			getTouchCloseTask().cancel();
			clearTouchCloseTask();
		}
	}

	public void setTouchCloseTask(BasePopoverFragment.OnTouchCloseCancelTask task){
		touchCloseTask = task;
	}

	public void clearTouchCloseTask(){
		touchCloseTask = null;
	}

	public BasePopoverFragment.OnTouchCloseCancelTask getTouchCloseTask(){
		return touchCloseTask;
	}

	@Override
	public boolean shouldDimOnEnter() {
		return true;
	}

	@Override
	public boolean shouldDimOnExit() {
		return true;
	}

	@Override
	public boolean shouldDimOnCenter() {
		return true;
	}

	@Override
	public int computeDimAlpha(float transitionProgress) {
		return animationHelper.computeBasicAlphaEffect(transitionProgress);
	}

	@Override
	public void onAnimationStateChanged(AnimationState newState) {}

/**
 * Background task whose cancelTask sets this task's isCancelled flag; register getCancelTask with
 * setTouchCloseTask so dismissing the popover marks the task cancelled. Only the flag is set, so
 * the task's own code must check it.
 */
public static abstract class CancelableSafeBackgroundTask<T> extends SafeBackgroundTask<T> {
	public boolean isCancelled = false;
	public BasePopoverFragment.OnTouchCloseCancelTask cancelTask = new CancelFlagTask(this);

	protected CancelableSafeBackgroundTask(Fragment fragment) {
		super(fragment, null);
	}

	public BasePopoverFragment.OnTouchCloseCancelTask getCancelTask() {
		return this.cancelTask;
	}
}

public interface OnTouchCloseCancelTask {
	void cancel();
}

/**
 * cancel only sets the owning task's isCancelled flag.
 */
static class CancelFlagTask implements BasePopoverFragment.OnTouchCloseCancelTask {
	final BasePopoverFragment.CancelableSafeBackgroundTask owner;

	CancelFlagTask(BasePopoverFragment.CancelableSafeBackgroundTask task) {
		this.owner = task;
	}

	@Override
	public void cancel() {
		this.owner.isCancelled = true;
	}
}
}
