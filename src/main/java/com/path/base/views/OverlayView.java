/*
 * Base layout for an overlay that opens from an anchor view inside a Dialog and animates in two
 * stages each way. attach must come before show or hide, since taps use the player and
 * setVisibility shows or dismisses the dialog. show binds the content and starts animateOpen
 * either at once or from onLayout once the back container has a size; opening runs a
 * MusicViewAnimation OUT on the back container, then an OverlayPlayerAnimation IN on the overlay
 * container, then calls the complete listener. hide fades the background and runs
 * OverlayPlayerAnimation OUT, then MusicViewAnimation IN, after which the view goes GONE and the
 * pending action runs. One shared animation listener moves each step on by animation type and
 * direction.
 */
package com.path.base.views;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.path.base.dialogs.SafeDialog;
import com.path.base.views.animation.InOutAnimation;
import com.path.base.views.animation.MusicViewAnimation;
import com.path.base.views.animation.OverlayPlayerAnimation;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.internaluri.InternalUriProvider;

public abstract class OverlayView<T> extends RelativeLayout {
    /**
     * Supplies the ids of the back container, overlay container and background, which ensureViews
     * looks up.
     */
    Config config;

    private int[] anchorLocation;
    /**
     * Set by attach; the overlay tap handler and subclasses' tap handlers call it, so it must be
     * set before any tap.
     */
    protected OverlayPlayer player;

    View overlayContainer;
    View backContainer;
    View anchorView;
    View backgroundView;
    private Dialog dialog;
    OnAnimationCompleteListener completeListener;
    private OnHideOverlayViewListener hideListener;
    /**
     * The opening animation starts from onLayout only while both flags are true and the back
     * container has a non-zero size; both are cleared once it starts.
     */
    private boolean needsMeasure = true;
    private boolean awaitingMeasure = false;
    private String itemId;
    /**
     * Set by hide and run once, after the closing animation ends, then cleared so it cannot run
     * twice.
     */
    Runnable pendingAction = null;
    Animation.AnimationListener animationListener;

    /**
     * Asked at hide time for the anchor matching the item id given to show, so the closing
     * animation targets the anchor found then rather than the one from show.
     */
    public static interface OnHideOverlayViewListener {
        View getAnchorView(String itemId);

    }

    public static interface OnAnimationCompleteListener {
        void onAnimationComplete();
    }

    public static class Config {
        public int backContainerId;
        public int overlayContainerId;
        public int backgroundId;

        /**
         * Protected, so only subclasses and this package can build a Config.
         */
        protected Config() {
        }
    }

    public OverlayView(Context context, AttributeSet attrs, Config config) {
        super(context, attrs);
        this.config = config;
    }

    /**
     * Must run before show or hide, since setVisibility and the tap handlers rely on the dialog
     * and player.
     */
    public void attach(Dialog dialog, OverlayPlayer player) {
        this.dialog = dialog;
        this.player = player;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    private void ensureViews() {
        // Views are looked up, and listeners bound, only while one of the three is still missing;
        // it runs from both onFinishInflate and onLayout, so a lookup that failed at inflate is
        // tried again on layout.
        if (backContainer == null || overlayContainer == null || backgroundView == null) {
            backContainer = findViewById(config.backContainerId);
            overlayContainer = findViewById(config.overlayContainerId);
            backgroundView = findViewById(config.backgroundId);
            bindListeners();
        }
    }

    private void bindListeners() {
        overlayContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                player.finishPlayback();
            }
        });

        animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                    // The cast works because the check has just confirmed a MusicViewAnimation,
                    // which is handled as an InOutAnimation. At the start of the opening stage the
                    // anchor is hidden, and the end of the closing stage shows it again.
                    if (animation instanceof MusicViewAnimation) {
                        InOutAnimation anim = (InOutAnimation) animation;
                        if (anim.direction == InOutAnimation.Direction.OUT) {
                            if (anchorView != null)
                                anchorView.setVisibility(View.INVISIBLE);
                        }
                    }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The opening fade in animateOpen has no listener, so only the closing fade from
                // hide reaches this branch and removes the background.
                if (animation instanceof AlphaAnimation) {
                    backgroundView.setVisibility(View.GONE);
                } else if (animation instanceof MusicViewAnimation) {
                    // IN here is the last closing stage: restore the anchor, hide the containers
                    // and set this view GONE, which also dismisses the dialog, then run the
                    // pending action.
                    if (((InOutAnimation) animation).direction == InOutAnimation.Direction.IN) {
                        if (anchorView != null)
                            anchorView.setVisibility(View.VISIBLE);
                        backContainer.setVisibility(View.INVISIBLE);
                        OverlayView.this.setVisibility(View.GONE);
                        if (pendingAction != null) {
                            pendingAction.run();
                            pendingAction = null;
                        }
                    } else {
                        // OUT here is the first opening stage: the overlay container becomes
                        // visible and its IN animation starts with the same listener, so its end
                        // reaches the complete listener below.
                        overlayContainer.setVisibility(View.VISIBLE);
                        backContainer.setVisibility(View.INVISIBLE);
                        Animation inAnim = new OverlayPlayerAnimation(InOutAnimation.Direction.IN, overlayContainer, backContainer, anchorView);
                        inAnim.setAnimationListener(animationListener);
                        overlayContainer.startAnimation(inAnim);
                    }
                } else if (animation instanceof OverlayPlayerAnimation) {
                    // OUT here is the first closing stage; the back container returns and its IN
                    // animation carries the sequence on to the final branch above.
                    if (((InOutAnimation) animation).direction == InOutAnimation.Direction.OUT) {
                        overlayContainer.setVisibility(View.INVISIBLE);
                        backContainer.setVisibility(View.VISIBLE);
                        Animation inAnim = new MusicViewAnimation(InOutAnimation.Direction.IN, overlayContainer, backContainer, anchorView);
                        inAnim.setAnimationListener(animationListener);
                        backContainer.startAnimation(inAnim);
                    } else {
                        if (completeListener != null)
                            completeListener.onAnimationComplete();
                    }
                }
            }
        };
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (dialog != null) {
            if (visibility == View.VISIBLE) {
                try {
                    SafeDialog.show(dialog);
                } catch (Throwable t) {
                }
            } else {
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                }
            }
        }
    }

    protected abstract void bindContent(T content, InternalUriProvider uriProvider);

    /**
     * Needs attach and the container lookups to have run, since it uses the container fields and
     * setVisibility drives the dialog.
     */
    protected void show(T content, String from, View view, InternalUriProvider uriProvider, OnAnimationCompleteListener completeListener, final OnHideOverlayViewListener hideListener) {
        itemId = from;
        anchorView = view;
        this.completeListener = completeListener;
        this.hideListener = hideListener;
        // The overlay stays invisible until the first opening stage ends and the listener reveals
        // it.
        overlayContainer.setVisibility(View.INVISIBLE);
        backgroundView.setVisibility(View.VISIBLE);
        bindContent(content, uriProvider);
        int[] loc = new int[2];
        anchorView.getLocationInWindow(loc);
        if (anchorLocation != loc) {
            needsMeasure = true;
            anchorLocation = loc;
        }
        // Making this view visible also shows the dialog through the setVisibility override.
        setVisibility(View.VISIBLE);
        backContainer.setVisibility(View.VISIBLE);
        // When a measure is needed, the open animation is started from onLayout instead
        if (!needsMeasure) {
            animateOpen();
        } else {
            // invalidate leads to a new layout pass, where onLayout starts the opening animation
            // once the back container has a size.
            awaitingMeasure = true;
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ensureViews();
        int[] location = new int[2];
        backContainer.getLocationInWindow(location);
        // A zero width or height means the back container is not laid out yet, so the check waits
        // for a later pass.
        if (needsMeasure && awaitingMeasure && backContainer.getWidth() > 0 && backContainer.getHeight() > 0) {
            needsMeasure = false;
            awaitingMeasure = false;
            animateOpen();
        }
    }

    private void animateOpen() {
        Animation transitionAnim = new MusicViewAnimation(InOutAnimation.Direction.OUT, overlayContainer, backContainer, anchorView);
        transitionAnim.setAnimationListener(animationListener);
        backContainer.startAnimation(transitionAnim);
        // The background fades in over 500 ms alongside the first opening stage.
        AlphaAnimation overlayAlphaAnim = new AlphaAnimation(0.f, 1.f);
        overlayAlphaAnim.setDuration(500);
        backgroundView.startAnimation(overlayAlphaAnim);
    }

    /**
     * Needs a hide listener, set by show, because it is asked for the anchor view before the
     * closing animation is built.
     */
    public void hide(Runnable pendingAction) {
        this.pendingAction = pendingAction;
        AlphaAnimation overlayAlphaAnim = new AlphaAnimation(1.f, 0.f);
        overlayAlphaAnim.setDuration(500);
        overlayAlphaAnim.setAnimationListener(animationListener);
        backgroundView.startAnimation(overlayAlphaAnim);
        anchorView = hideListener.getAnchorView(itemId);
        Animation outAnim = new OverlayPlayerAnimation(InOutAnimation.Direction.OUT, overlayContainer, backContainer, anchorView);
        outAnim.setAnimationListener(animationListener);
        overlayContainer.startAnimation(outAnim);
    }
}
