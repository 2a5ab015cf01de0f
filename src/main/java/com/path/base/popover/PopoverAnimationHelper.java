package com.path.base.popover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;

import com.path.R;
import com.path.base.views.PopoverContainer;

/**
 * Runs a popover's life on screen for its host (an activity or a dialog fragment): the content
 * slides up and the background dims on enter, the reverse on exit; a tap outside the content
 * closes it. The host answers through PopoverCustomBehavior.
 */
public class PopoverAnimationHelper {
    private static final int ENTER_DURATION_MS = 250;
    private static final int EXIT_DURATION_MS = 200;
    /**
     * Strongest dim of the window background, reached when the popover is fully shown.
     */
    private static final int MAX_DIM_ALPHA = 0x99;
    private static final float DEFAULT_MARGIN_DP = 16;

    private final PopoverCustomBehavior behavior;
    /**
     * Layout that wraps the host's content in a PopoverContainer, or 0 when the host's own layout
     * is used as is.
     */
    private final int wrapperLayoutId;
    private final int dimColor;

    private Window window;
    private Window animationWindow;
    private ColorDrawable dimDrawable;
    private View rootView;
    private PopoverContainer popoverContainer;
    private ValueAnimator animator;
    private AnimationState animationState = AnimationState.NONE;

    private int marginLeft = -1, marginTop = -1, marginRight = -1, marginBottom = -1;
    public int maxWidth;
    private int maxHeight;
    private int minWidth;
    private int minHeight;
    /**
     * Share of the container height kept free above the content in portrait, or 0 for the plain
     * top margin.
     */
    private int portraitHeightMarginPercent;

    public PopoverAnimationHelper(PopoverCustomBehavior behavior) {
        this(behavior, 0, Color.BLACK);
    }

    public PopoverAnimationHelper(PopoverCustomBehavior behavior, int wrapperLayoutId, int dimColor) {
        this.behavior = behavior;
        this.wrapperLayoutId = wrapperLayoutId;
        this.dimColor = dimColor;
    }

    public int getPopoverContentViewId(int layoutId) {
        return wrapperLayoutId != 0 ? wrapperLayoutId : layoutId;
    }

    public void onCreateView(Window window) {
        onCreateView(window, window);
    }

    /**
     * The window gets a see-through background whose alpha carries the dim.
     */
    public void onCreateView(Window window, Window animationWindow) {
        this.window = window;
        this.animationWindow = animationWindow != null ? animationWindow : window;
        dimDrawable = new ColorDrawable(dimColor);
        dimDrawable.setAlpha(0);
        if (this.animationWindow != null) {
            this.animationWindow.setBackgroundDrawable(dimDrawable);
        }
        behavior.prepareView();
    }

    /**
     * Finds the popover container, puts the host's content into it when a wrapper layout is used,
     * lays it out and starts the enter animation.
     */
    public void onViewCreated(View view) {
        rootView = view;
        View container = behavior.findViewById3(R.id.popover_container);
        if (container == null && view != null) {
            container = view.findViewById(R.id.popover_container);
        }
        if (container instanceof PopoverContainer) {
            popoverContainer = (PopoverContainer) container;
            if (wrapperLayoutId != 0 && popoverContainer.getChildCount() == 0) {
                View content = behavior.createContentView(popoverContainer);
                if (content != null) {
                    popoverContainer.addView(content);
                }
            }
        }
        behavior.onViewCreated(view);
        behavior.updateLayout();
        if (behavior.isEmbedded()) {
            setAnimationState(AnimationState.ENTER_ANIMATION_DONE);
            return;
        }
        runEnterAnimation();
    }

    public PopoverContainer getPopoverContainer() {
        return popoverContainer;
    }

    public AnimationState getAnimationState() {
        return animationState;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        computePadding();
    }

    /**
     * In portrait the content starts this percent of the container height from the top, e.g. 30
     * leaves the upper 30% free.
     */
    public void setPortraitHeightMarginPercent(int percent) {
        portraitHeightMarginPercent = percent;
        computePadding();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        computePadding();
    }

    /**
     * The largest size the content may take; 0 means no limit.
     */
    public void computeMaxWidth(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        computePadding();
    }

    /**
     * The smallest size the content keeps, even when the margins would make it smaller.
     */
    public void computeMaxHeight(int minWidth, int minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        computePadding();
    }

    /**
     * Pads the container so the content sits centered within the margins and the size limits;
     * the padding band is what the container dims.
     */
    public void computePadding() {
        View target = popoverContainer;
        if (target == null) {
            return;
        }
        int width = target.getWidth();
        int height = target.getHeight();
        if (width == 0 || height == 0) {
            // Not laid out yet: try again once it has a size.
            target.post(new Runnable() {
                @Override
                public void run() {
                    if (popoverContainer != null && popoverContainer.getWidth() > 0) {
                        computePadding();
                    }
                }
            });
            return;
        }
        if (behavior.isFullScreen()) {
            target.setPadding(0, 0, 0, 0);
            return;
        }
        int defaultMargin = dpToPx(target.getContext(), DEFAULT_MARGIN_DP);
        int left = marginLeft >= 0 ? marginLeft : defaultMargin;
        int right = marginRight >= 0 ? marginRight : defaultMargin;
        int top = marginTop >= 0 ? marginTop : defaultMargin;
        int bottom = marginBottom >= 0 ? marginBottom : defaultMargin;
        if (portraitHeightMarginPercent > 0 && height > width) {
            top = height * portraitHeightMarginPercent / 100;
        }

        int contentWidth = width - left - right;
        if (maxWidth > 0 && contentWidth > maxWidth) {
            int extra = (contentWidth - maxWidth) / 2;
            left += extra;
            right += extra;
        } else if (minWidth > 0 && contentWidth < minWidth) {
            int spare = Math.max(0, (width - minWidth) / 2);
            left = spare;
            right = spare;
        }
        int contentHeight = height - top - bottom;
        if (maxHeight > 0 && contentHeight > maxHeight) {
            int extra = (contentHeight - maxHeight) / 2;
            top += extra;
            bottom += extra;
        } else if (minHeight > 0 && contentHeight < minHeight) {
            int spare = Math.max(0, (height - minHeight) / 2);
            top = spare;
            bottom = spare;
        }
        target.setPadding(left, top, right, bottom);
    }

    public void setPopoverContainerLayerType(int layerType) {
        if (popoverContainer != null) {
            popoverContainer.setLayerType(layerType, null);
        }
    }

    public void requestFocus(View view) {
        if (view != null) {
            view.requestFocus();
        }
    }

    /**
     * Dim alpha for a transition progress from 0 (hidden) to 1 (shown).
     */
    public int computeBasicAlphaEffect(float progress) {
        float clamped = Math.max(0f, Math.min(1f, progress));
        return Math.round(clamped * MAX_DIM_ALPHA);
    }

    /**
     * A tap outside the content closes the popover; anything else goes to the host. Touches are
     * swallowed while an animation runs.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (isAnimating()) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !behavior.isEmbedded() && behavior.isDismissible() && isOutsideContent(event)) {
            behavior.onPreDismiss();
            runDefaultExitAnimation();
            return true;
        }
        return behavior.handleTouchEvent(event);
    }

    public void runDefaultExitAnimation() {
        runExitAnimation(null, null);
    }

    /**
     * Runs the exit animation, then the runnable in place of finishing the host.
     */
    public void runExitAnimWithStartRunnable(Runnable onExitEnd) {
        runExitAnimation(onExitEnd, null);
    }

    /**
     * Runs the exit animation, finishes the host, then tells the listener (if any).
     */
    public void requestFinish(OnRequestFinishEndListener listener) {
        runExitAnimation(null, listener);
    }

    /**
     * Called as the host finishes: no window transition, the popover has animated out already.
     */
    public void finishAnimation(PopoverCustomBehavior host) {
        cancelAnimator();
        host.overridePendingTransition(0, 0);
        setAnimationState(AnimationState.ANIMATION_DONE);
    }

    public void onConfigurationChanged() {
        behavior.updateLayout();
    }

    public void onDestroy() {
        cancelAnimator();
    }

    private void runEnterAnimation() {
        cancelAnimator();
        setAnimationState(AnimationState.ANIMATING_ENTER);
        final boolean dim = behavior.shouldDimOnEnter();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ENTER_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyProgress((Float) animation.getAnimatedValue(), dim);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    applyProgress(1f, behavior.shouldDimOnCenter());
                    setAnimationState(AnimationState.ENTER_ANIMATION_DONE);
                }
            }
        });
        animator.start();
    }

    private void runExitAnimation(final Runnable onExitEnd, final OnRequestFinishEndListener listener) {
        if (animationState == AnimationState.ANIMATING_EXIT || animationState == AnimationState.ANIMATION_EXIT_DONE) {
            return;
        }
        cancelAnimator();
        setAnimationState(AnimationState.ANIMATING_EXIT);
        final boolean dim = behavior.shouldDimOnExit();
        animator = ValueAnimator.ofFloat(currentProgress(), 0f);
        animator.setDuration(EXIT_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyProgress((Float) animation.getAnimatedValue(), dim);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                setAnimationState(AnimationState.ANIMATION_EXIT_DONE);
                if (onExitEnd != null) {
                    onExitEnd.run();
                } else {
                    behavior.finishPopover();
                    if (!behavior.isFinishing()) {
                        behavior.finish();
                    }
                }
                if (listener != null) {
                    listener.onRequestFinishEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * Slides the content up from below its own height and fades it in; the background dims with
     * the progress when dim is set.
     */
    private void applyProgress(float progress, boolean dim) {
        View content = contentView();
        if (content != null) {
            int height = content.getHeight();
            content.setTranslationY((1f - progress) * (height > 0 ? height : 0));
            content.setAlpha(progress);
        }
        if (dimDrawable != null) {
            dimDrawable.setAlpha(dim ? behavior.computeDimAlpha(progress) : 0);
        }
    }

    private float currentProgress() {
        View content = contentView();
        return content != null ? content.getAlpha() : 1f;
    }

    private View contentView() {
        return popoverContainer != null ? popoverContainer : rootView;
    }

    private boolean isOutsideContent(MotionEvent event) {
        if (popoverContainer == null) {
            return false;
        }
        View content = popoverContainer.getChildCount() > 0 ? popoverContainer.getChildAt(0) : null;
        if (content == null) {
            return false;
        }
        Rect bounds = new Rect();
        content.getGlobalVisibleRect(bounds);
        return !bounds.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private boolean isAnimating() {
        return animationState == AnimationState.ANIMATING_ENTER || animationState == AnimationState.ANIMATING_EXIT;
    }

    private void setAnimationState(AnimationState state) {
        if (animationState != state) {
            animationState = state;
            behavior.onAnimationStateChanged(state);
        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * What the host of a popover supplies and decides.
     */
    public interface PopoverCustomBehavior {
        View createContentView(PopoverContainer container);

        void onViewCreated(View view);

        void prepareView();

        View findViewById3(int id);

        void applyMaxSize(int maxWidth, int maxHeight);

        void applyMinSize(int minWidth, int minHeight);

        void updateLayout();

        int computeDimAlpha(float progress);

        boolean handleTouchEvent(MotionEvent event);

        void finishPopover();

        void finish();

        boolean isFinishing();

        void overridePendingTransition(int enter, int exit);

        boolean isFullScreen();

        boolean isEmbedded();

        Context getContext2();

        void onScreenChanged(boolean screenOn);

        void onAnimationStateChanged(AnimationState state);

        void onPreDismiss();

        /**
         * Whether a tap outside the content closes the popover.
         */
        default boolean isDismissible() {
            return true;
        }

        boolean shouldDimOnEnter();

        boolean shouldDimOnExit();

        boolean shouldDimOnCenter();
    }

    public interface OnRequestFinishEndListener {
        void onRequestFinishEnd();
    }
}
