/*
 * Activity base that shows its layout as a popover with animated entry, exit and dimming,
 * delegating most of the work to a PopoverAnimationHelper created in onCreate. Touch events go to
 * the helper, and handleTouchEvent gives back the plain Activity handling. Back and dismiss run
 * the helper's exit or finish animations unless the activity reports itself as embedded, and
 * finish also calls the helper's finishAnimation. The default PopoverCustomBehavior methods here
 * fill the window and dim in every phase. Subclasses give the layout id and may opt into a custom
 * exit animation.
 */
package com.path.base.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.path.base.popover.AnimationState;
import com.path.base.popover.PopoverAnimationHelper;
import com.path.base.popover.PopoverAnimationHelper.OnRequestFinishEndListener;
import com.path.base.popover.PopoverAnimationHelper.PopoverCustomBehavior;
import com.path.base.views.PopoverContainer;

public abstract class PopoverActivity extends BaseActivity implements PopoverCustomBehavior {

    private PopoverAnimationHelper popoverHelper;

    public PopoverAnimationHelper getPopoverHelper() {
        return popoverHelper;
    }

    public AnimationState getAnimationState() {
        return popoverHelper.getAnimationState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate and before any content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The helper exists only from here on; every delegating method, including
        // getAnimationState, needs onCreate to have run.
        popoverHelper = new PopoverAnimationHelper(this);

        // The helper picks the layout id that is actually set, based on the subclass layout. Its
        // view callbacks follow setContentView so the decor view holds that content.
        setContentView(popoverHelper.getPopoverContentViewId(getLayoutId()));

        popoverHelper.onCreateView(getWindow());
        popoverHelper.onViewCreated(getWindow().getDecorView());
    }

    @Override
    public void onContentChanged() {
        // A RuntimeException raised by the content change is logged and skipped here; errors propagate.
        try {
            super.onContentChanged();
        } catch (RuntimeException e) {
            // failures while the content changes are logged and otherwise ignored
            Log.w("PopoverActivity", "onContentChanged failed", e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return popoverHelper.onTouchEvent(ev);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent ev) {
        // Calls Activity's own handling directly, bypassing this class's override so it does not
        // loop back into the helper.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Embedded popovers behave like ordinary activities. Others use the custom exit with
        // onExitAnimationEnd when hasExitAnimation is true, and the helper's default exit
        // otherwise.
        if (isEmbedded()) {
            super.onBackPressed();
        } else if (hasExitAnimation()) {
            popoverHelper.runExitAnimWithStartRunnable(this::onExitAnimationEnd);
        } else {
            popoverHelper.runDefaultExitAnimation();
        }
    }

    private void onExitAnimationEnd() {
        // Reached through the custom exit path; it pauses the helper before finishing the
        // activity.
        onHelperPaused();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        popoverHelper.onConfigurationChanged();
    }

    @Override
    protected void onDestroy() {
        // Helper cleanup runs before the superclass tears the activity down.
        popoverHelper.onDestroy();

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();

        popoverHelper.finishAnimation(this);
    }

    public void requestFinish(OnRequestFinishEndListener onEndListener) {
        popoverHelper.requestFinish(onEndListener);
    }

    public void dismiss() {
        // Embedded popovers finish directly; others ask the helper to animate out, with no end
        // listener.
        if (isEmbedded()) {
            finish();
        } else {
            popoverHelper.requestFinish(null);
        }
    }

    // Default implementations for PopoverCustomBehavior
    @Override
    public View createContentView(PopoverContainer parent) {
        // Inflated with the parent's layout params but not attached to the parent.
        return getLayoutInflater().inflate(getLayoutId(), parent, false);
    }

    @Override
    public void onViewCreated(View view) {
        // Binds annotated views once the popover's content view exists.
        ButterKnife.bind(this);
    }

    @Override
    public void prepareView() {
        // The window fills the screen; the popover's visible size comes from the helper's size and
        // padding computations.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View findViewById3(int id) {
        return findViewById(id);
    }

    public void setContainerLayerType(int layerType) {
        popoverHelper.setPopoverContainerLayerType(layerType);
    }

    @Override
    public void applyMaxSize(int maxWidth, int maxHeight) {
        popoverHelper.computeMaxWidth(maxWidth, maxHeight);
    }

    @Override
    public void applyMinSize(int minWidth, int minHeight) {
        popoverHelper.computeMaxHeight(minWidth, minHeight);
    }

    @Override
    public void updateLayout() {
        popoverHelper.computePadding();
    }

    @Override
    public int computeDimAlpha(float progress) {
        return popoverHelper.computeBasicAlphaEffect(progress);
    }

    @Override
    public void finishPopover() {
        onHelperPaused();
    }

    @Override
    public boolean isFullScreen() {
        // Defaults are a windowed popover that is not embedded; overriding isEmbedded changes how
        // back and dismiss behave.
        return false;
    }

    @Override
    public boolean isEmbedded() {
        return false;
    }

    @Override
    public Context getContext2() {
        return this;
    }

    @Override
    public void onScreenChanged(boolean screenOn) {

    }

    @Override
    public void onAnimationStateChanged(AnimationState state) {

    }

    @Override
    public void onPreDismiss() {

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

    /**
     * Return true to send back presses through runExitAnimWithStartRunnable instead of the default
     * exit.
     */
    public boolean hasExitAnimation() {
        return false;
    }

    public abstract int getLayoutId();
}
