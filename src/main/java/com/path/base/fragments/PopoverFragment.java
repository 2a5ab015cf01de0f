/*
 * Dialog fragment shown as an animated popover; a PopoverAnimationHelper that subclasses create
 * handles sizing, dimming, touch routing and the enter and exit animations. Back presses and
 * finishWithResult() start the exit animation. finish() delivers any pending result code, marks
 * the fragment finishing and, by default, dismisses the dialog. A later onStart() with finishing
 * set runs finish() again. Touches on the dialog go to the helper first, which can hand them back
 * through handleTouchEvent().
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

import butterknife.ButterKnife;

import com.path.R;
import com.path.base.popover.AnimationState;
import com.path.base.popover.PopoverAnimationHelper;
import com.path.base.views.PopoverContainer;

public abstract class PopoverFragment extends BaseFragment implements PopoverAnimationHelper.PopoverCustomBehavior {
    private View contentView;
    private boolean finishing;

    /**
     * Created during field initialization, before any subclass constructor or field initializer
     * runs, so createPopoverHelper() overrides must not rely on the subclass's own fields.
     */
    PopoverAnimationHelper popoverHelper = createPopoverHelper();
    private boolean exitAnimating;

    protected abstract PopoverAnimationHelper createPopoverHelper();

    public PopoverAnimationHelper getPopoverHelper() {
        return popoverHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper picks the outer layout for the subclass layout id, and the inflated root is
        // kept so findViewById3() can search it.
        contentView = inflater.inflate(popoverHelper.getPopoverContentViewId(getLayoutResId()), container, false);
        popoverHelper.onCreateView(getPopoverWindow(), getPopoverWindowForAnimation());
        return contentView;
    }

    protected final Window getPopoverWindow() {
        // Requires the dialog to exist; the support DialogFragment creates it before
        // onCreateView(), where this is first used.
        return getDialog().getWindow();
    }

    public PopoverContainer getPopoverContainer() {
        return popoverHelper.getPopoverContainer();
    }

    /**
     * Window handed to the popover helper for the animation; defaults to the popover window.
     * @return the Window object that will actually run the animation
     */
    protected Window getPopoverWindowForAnimation() {
        return getPopoverWindow();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        popoverHelper.onViewCreated(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the framework creates the dialog in onCreateDialog().
        setStyle(STYLE_NO_TITLE, R.style.Theme_Path_Transparent_NoAnim_Nux);
    }

    @Override
    public final void finish() {
        popoverHelper.finishAnimation(this);
        // Only positive codes reach onPendingResult(); 0 means no result, and consuming resets the
        // code to 0 so a repeated finish() does not deliver it twice.
        if(pendingResultCode > 0) {
            onPendingResult(consumePendingResultCode());
        }
        onExitStarted();
        setFinishing(true);
        // If a subclass returns false, the dialog stays up with finishing set, and its next
        // onStart() runs finish() again.
        if(shouldFinishAfterExit()) {
            dismiss();
            onExitFinished();
        }
    }

    private 	int pendingResultCode = 0;
    protected final void finishWithResult(int resultCode) {
        // The code waits in pendingResultCode until finish() consumes it.
        setPendingResultCode(resultCode);
        startExitAnimation();
    }

    /**
     * This allows pre-setting a result code to be handled when the popover is finished through startExitAnimation()
     */
    protected final void setPendingResultCode(int pendingResultCode) {
        this.pendingResultCode = pendingResultCode;
    }

    protected final int consumePendingResultCode() {
        int resultCode = pendingResultCode;
        this.pendingResultCode = 0;
        return resultCode;
    }

    @Override
    public boolean onBackPressed() {
        startExitAnimation();
        // Always claims the back press, so FragmentDialog never runs the default cancel, and
        // closing is left to the exit animation.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(isFinishing()) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isFinishing()) {
            return;
        }
    }

    public void startExitAnimation() {
        onBeforeExit();
        exitAnimating = true;
        popoverHelper.runDefaultExitAnimation();
    }

    @Override
    public final boolean isEmbedded() {
        return false;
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
    public void onAnimationStateChanged(AnimationState state) {
        // Only the end of the enter animation triggers onPrepare(); other states are ignored.
        if (state == AnimationState.ENTER_ANIMATION_DONE) {
            onPrepare();
        }
    }

    @Override
    public void updateLayout() {
        popoverHelper.computePadding();
    }

    @Override
    public void finishPopover() {
        // Hides the keyboard from the root view of this fragment before the popover finishes.
        getLifecycleHelper().hideKeyboard(getView());
    }

    /** -------------- Callbacks to be overriden. -------------- */

    /**
     * Called once the enter animation is done, before the popover takes input.
     */
    public void onPrepare() {

    }

    /**
     * Called before the exit animation is started.
     */
    protected void onBeforeExit() {

    }

    /**
     * Override to handle the pending result code.
     */
    protected void onPendingResult(int resultCode) {

    }
    /**
     * Override to provide side-effect when the popover finishes.
     */
    protected void onExitStarted() {

    }

    /**
     * Override to provide side-effect after the dialog is dismissed.
     */
    protected void onExitFinished() {

    }

    /**
     * Whether the dialog is dismissed when the popover finishes.
     */
    protected boolean shouldFinishAfterExit() {
        return true;
    }

    @Override
    public void onScreenChanged(boolean appearing) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        popoverHelper.onConfigurationChanged();
    }

    @Override
    public void onDestroy() {
        // The helper is torn down before the framework's own destroy.
        popoverHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public Context getContext2() {
        // Null before the dialog exists or once the activity is finishing, so callers must handle
        // a missing context.
        return getDialog() != null && getActivity() != null && !getActivity().isFinishing() ? getDialog().getContext() : null;
    }

    @Override
    public boolean isFinishing() {
        return finishing;
    }

    @Override
    public View findViewById3(int id) {
        // Requires onCreateView() to have run, since contentView is null before that.
        return contentView.findViewById(id);
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void applyMaxSize(int maxWidth, int maxHeight) {
        popoverHelper.computeMaxWidth(maxWidth, maxHeight);
    }

    @Override
    public void applyMinSize(int minWidth, int minHeight) {
        popoverHelper.computeMaxHeight(minWidth, minHeight);
    }

    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    @Override
    public void overridePendingTransition(int enter, int exit) {
        if(getActivity() != null) {
            getActivity().overridePendingTransition(enter, exit);
        }
    }

    @Override
    public View createContentView(PopoverContainer container) {
        return getActivity().getLayoutInflater().inflate(getLayoutResId(), container, false);
    }

    @Override
    public void prepareView() {
    }

    @Override
    public void onViewCreated(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches go to the helper first; handleTouchEvent() below lets the helper fall back to
        // BaseFragment's default, which declines.
        return popoverHelper.onTouchEvent(event);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onPreDismiss() {
        // Cancels a running animation callback once and clears it, so a later dismiss does not
        // cancel it again.
        if (getAnimationCallback() != null) {
            getAnimationCallback().cancel();
            clearAnimationCallback();
        }
    }

    @Override
    public int computeDimAlpha(float progress) {
        return popoverHelper.computeBasicAlphaEffect(progress);
    }

    public void setAnimationCallback(Cancellable cancellable) {
        animationCallback = cancellable;
    }

    public void clearAnimationCallback() {
        animationCallback = null;
    }

    public Cancellable getAnimationCallback() {
        return animationCallback;
    }

    private Cancellable animationCallback;
}
