/*
 * Runs a fan-out menu of composer buttons behind a plus button. Tapping plus or the close view
 * calls toggle, which opens or closes the group with sound, fan and fade animations. Tapping a
 * button in the group fades the group out and hands that button to the subclass through
 * onButtonPicked. The expanded, busy and activeButton flags are shared by the click and animation
 * listeners, and destroy nulls the views, so each entry point copies fields to locals and returns
 * if any are null. Event-bus events, back presses and feed callbacks also drive toggling and
 * plus-button visibility.
 */
package com.path.activities.support;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.path.MyApplication;
import com.path.R;
import com.path.activities.feed.FeedMode;
import com.path.activities.feed.FeedType;
import com.path.activities.feed.contract.FeedContract;
import com.path.activities.feed.contract.FeedContract.FeedModeListener;
import com.path.activities.feed.contract.FeedContract.FeedTypeListener;
import com.path.activities.feed.contract.FeedContract.FragmentLifecycleListener;
import com.path.events.tutorial.CloseComposerButtonsEvent;
import com.path.events.tutorial.OpenComposerButtonsEvent;
import com.path.base.util.Sounds;
import com.path.util.ViewUtils;
import com.path.views.ComposerPlusButton;
import com.path.views.InOutImageButton;
import com.path.views.animation.ComposerButtonFanAnimation;
import com.path.views.animation.ComposerPlusButtonDisplayAnimation;
import com.path.base.views.animation.InOutAnimation;
import com.path.base.views.animation.InOutAnimation.Direction;
import com.path.views.animation.PathAlphaAnimation;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

public abstract class ComposerButtonHelper implements
        FeedModeListener, FeedTypeListener, FragmentLifecycleListener {
    /**
     * Views and fan animation are set in the constructor and nulled by destroy; later callbacks
     * must recheck them.
     */
    @Nullable
    ComposerPlusButton plusButton;
    @Nullable
    InOutImageButton activeButton;
    @Nullable
    View closeView;
    @Nullable
    ViewGroup buttonGroup;
    @Nullable
    ComposerButtonFanAnimation fanAnimation;
    @Nullable
    View secondaryView;
    @Nullable
    private FeedContract feedContract;
    private Sounds soundPlayer;
    /**
     * Height 203dp converted to pixels at construction; a shorter group opens only if canOpen
     * agrees.
     */
    private final int minGroupHeight = ViewUtils.dipToPixels(MyApplication.getInstance(), 203.0f);

    /**
     * Its end is what clears busy and finishes a pick started by selectButton.
     */
    final Animation fadeOutAnimation;
    private final Animation plusShowAnimation;
    private final Animation plusHideAnimation;
    private final Animation viewFadeInAnimation;
    private final Animation viewFadeOutAnimation;

    /**
     * Ignores clicks once destroy has nulled the views. Plus and close both toggle, and only
     * InOutImageButtons that are direct children of the group select.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ComposerPlusButton plusButton = ComposerButtonHelper.this.plusButton;
            final View cancelView = closeView;
            final ViewGroup buttonGroup = ComposerButtonHelper.this.buttonGroup;

            if (plusButton == null
                    || cancelView == null
                    || buttonGroup == null) {
                return;
            }

            if (v == plusButton) {
                toggle();
            } else if (v == cancelView) {
                toggle();
            } else if (buttonGroup.indexOfChild(v) >= 0) {
                if (v instanceof InOutImageButton) {
                    selectButton((InOutImageButton) v);
                }
            }
        }
    };

    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            final ComposerPlusButton plusButton = ComposerButtonHelper.this.plusButton;
            final ComposerButtonFanAnimation fanAnimation = ComposerButtonHelper.this.fanAnimation;
            if (plusButton == null || fanAnimation == null)
                return;

            final InOutImageButton activeButton = ComposerButtonHelper.this.activeButton;
            // End of a pick: clear busy, run the collapse hook and reset plus. If activeButton is
            // still set, the pick is delivered now, which happens only on the plus-hiding path.
            if (animation == fadeOutAnimation) {
                busy = false;
                onCollapseFinished();
                plusButton.reset();
                if (activeButton != null) {
                    resetAfterFan(activeButton);
                }
            } else if (ComposerButtonFanAnimation.isFanAnimation(animation)) {
                fanAnimation.finishAnimation(animation);
                onAnimationDone();
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * The fan animation only gets a weak reference; the strong field above keeps the listener
     * alive as long as this helper is alive.
     */
    private final WeakReference<Animation.AnimationListener> animationListenerRef = new WeakReference<Animation.AnimationListener>(animationListener);

    /**
     * True from a pick until fadeOutAnimation ends; toggle and selectButton do nothing meanwhile.
     */
    boolean busy;

    private boolean expanded;

    private static final int[] soundIds = {R.raw.sfx_pop_in, R.raw.sfx_pop_out};

    public ComposerButtonHelper(ComposerPlusButton plusButton,
                                ViewGroup buttonGroup,
                                View closeView,
                                @Nullable View secondaryView,
                                float pivotX, float pivotY) {

        this.plusButton = plusButton;
        this.buttonGroup = buttonGroup;
        this.closeView = closeView;
        this.secondaryView = secondaryView;

        // Preloads both pop sounds played by toggle.
        this.soundPlayer = new Sounds(soundIds);

        fanAnimation = new ComposerButtonFanAnimation(pivotX, pivotY);
        fadeOutAnimation = PathAlphaAnimation.create(buttonGroup, 1.0f, 0.0f);
        fadeOutAnimation.setDuration(300L);
        fadeOutAnimation.setAnimationListener(animationListener);
        // Overshoot makes plus pop in past its size, and anticipate pulls it back before hiding.
        plusShowAnimation = new ComposerPlusButtonDisplayAnimation(Direction.IN, 300);
        plusShowAnimation.setInterpolator(new OvershootInterpolator(2f));
        plusHideAnimation = new ComposerPlusButtonDisplayAnimation(Direction.OUT, 300);
        plusHideAnimation.setInterpolator(new AnticipateInterpolator(2f));
        viewFadeInAnimation = new AlphaBlendAnimation(Direction.IN);
        viewFadeOutAnimation = new AlphaBlendAnimation(Direction.OUT);
        viewFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                // Reads the field once; destroy may have nulled secondaryView before the fade ends.
                final View fadedView = ComposerButtonHelper.this.secondaryView;
                if (fadedView != null) {
                    fadedView.setVisibility(View.GONE);
                }
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });

        plusButton.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        closeView.setVisibility(View.GONE);
        closeView.setEnabled(false);

        for (int i = 0; i < buttonGroup.getChildCount(); i++) {
            View view = buttonGroup.getChildAt(i);
            if (view instanceof InOutImageButton) {
                view.setOnClickListener(clickListener);
            }
        }

        // Delivers the two composer events to the onEvent methods below; destroy unregisters.
        MyApplication.getInstance().getEventBus().register(this,
                CloseComposerButtonsEvent.class,
                OpenComposerButtonsEvent.class
        );
    }

    /**
     * Registers for mode, type and lifecycle callbacks; destroy unregisters from the stored
     * contract.
     */
    public void attachFeed(FeedContract feedFragment) {
        this.feedContract = feedFragment;
        feedFragment.register(this);
    }

    /**
     * Toggles only when closed; toggle may still refuse while busy or when canOpen says no.
     */
    public void onEvent(OpenComposerButtonsEvent e) {
        if (!expanded) {
            toggle();
        }
    }

    public void onEvent(CloseComposerButtonsEvent e) {
        if (expanded) {
            toggle();
        }
    }

    /**
     * reset runs before showing so the button starts in its closed state.
     */
    public void showPlusButton(boolean animated) {
        final ComposerPlusButton plusButton = this.plusButton;
        if (plusButton != null) {
            plusButton.reset();
            if (animated) {
                plusButton.startAnimation(plusShowAnimation);
            } else {
                plusButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Consumes the back press only to close an open menu.
     */
    @Override
    public boolean onBackPressed() {
        if (expanded) {
            toggle();
            return true;
        }
        return false;
    }

    /**
     * Must run at most once, because it calls the views before nulling them. After it runs, the
     * listeners' null checks make late clicks and animation ends do nothing.
     */
    public void destroy() {
        plusButton.setOnClickListener(null);
        closeView.setOnClickListener(null);
        for (int i = 0; i < buttonGroup.getChildCount(); i++) {
            View view = buttonGroup.getChildAt(i);
            if (view instanceof InOutImageButton)
                view.setOnClickListener(null);
        }
        plusButton = null;
        buttonGroup = null;
        closeView = null;
        activeButton = null;
        secondaryView = null;
        fanAnimation.destroy();
        fanAnimation = null;

        MyApplication.getInstance().getEventBus().unregister(this);

        final FeedContract feedContract = this.feedContract;
        if (feedContract != null)
            feedContract.unregister(this);
        this.feedContract = null;
    }

    protected void onCollapseFinished() {}

    protected abstract void onOpening();
    protected abstract void onClosing();
    protected abstract void onAnimationDone();
    protected abstract boolean canOpen();
    protected abstract void onButtonPicked(View button);

    /**
     * Refuses while a pick is fading out or after destroy. Otherwise it runs the subclass hook,
     * plays the sound, switches the close view, fans the group in or out, and flips plus.
     */
    final void toggle() {
        final ComposerPlusButton plusButton = this.plusButton;
        final View closeView = this.closeView;
        final ViewGroup buttonGroup = this.buttonGroup;
        final ComposerButtonFanAnimation fanAnimation = this.fanAnimation;
        final View secondaryView = this.secondaryView;

        if (busy
                || plusButton == null
                || closeView == null
                || buttonGroup == null
                || fanAnimation == null) {
            return;
        }

        // Workaround: the ViewGroup may have faded out, but now
        // we need to show it again. So reset the alpha value.
        PathAlphaAnimation.setAlpha(buttonGroup, 1.0f);
        if (expanded) {
            onClosing();

            soundPlayer.play(R.raw.sfx_pop_in);
            closeView.setVisibility(View.GONE);
            closeView.setEnabled(false);
            fanAnimation.animate(buttonGroup, Direction.OUT, animationListenerRef);
            plusButton.close();
            if (secondaryView != null) {
                secondaryView.startAnimation(viewFadeOutAnimation);
            }
        } else {
            // Example: at density 2 the minimum is 406px, so a 300px group opens only if canOpen
            // returns true.
            if (!isGroupTallEnough() && !canOpen()) {
                return;
            }
            onOpening();

            soundPlayer.play(R.raw.sfx_pop_out);
            closeView.setVisibility(View.VISIBLE);
            closeView.setEnabled(true);
            fanAnimation.animate(buttonGroup, Direction.IN, animationListenerRef);
            plusButton.open();
            if (secondaryView != null) {
                secondaryView.setVisibility(View.VISIBLE);
                secondaryView.startAnimation(viewFadeInAnimation);
            }
        }

        // Reached only when a branch ran; the early return in the open path leaves expanded false.
        expanded = !expanded;
    }

    /**
     * Missing layout params count as tall enough.
     */
    private boolean isGroupTallEnough() {
        return buttonGroup.getLayoutParams() == null ||
                buttonGroup.getHeight() >= minGroupHeight;
    }

    /**
     * Marks the menu closed at once and sets busy until the group fade ends. Every group button is
     * made visible again and marked picked or not picked.
     */
    private void selectButton(InOutImageButton topButton) {
        final ComposerPlusButton plusButton = this.plusButton;
        final ViewGroup buttonGroup = this.buttonGroup;
        final View secondaryView = this.secondaryView;

        if (busy
                || plusButton == null
                || buttonGroup == null) {
            return;
        }

        expanded = false;
        busy = true;
        activeButton = topButton;

        for (int i = 0; i < buttonGroup.getChildCount(); i++) {
            View view = buttonGroup.getChildAt(i);
            if (view instanceof InOutImageButton) {
                view.setVisibility(View.VISIBLE);
                if (view == topButton) {
                    ((InOutImageButton) view).markPicked();
                } else {
                    ((InOutImageButton) view).markNotPicked();
                }
            }
        }

        buttonGroup.startAnimation(fadeOutAnimation);
        if (secondaryView != null) {
            secondaryView.startAnimation(viewFadeOutAnimation);
        }

        // If the button hides plus, plus animates out and the pick is delivered when the fade
        // ends. Otherwise it is delivered now, and resetAfterFan clears activeButton so the fade
        // end does not deliver it twice.
        if (topButton.hidesPlusButton()) {
            plusButton.startAnimation(plusHideAnimation);
            plusButton.closeAnimated(plusHideAnimation.getDuration(), plusHideAnimation.getInterpolator());
        } else {
            plusButton.close();
            resetAfterFan(topButton);
        }
    }

    /**
     * activeButton is cleared before the null check, so a pick is delivered at most once. After
     * destroy nothing is delivered.
     */
    final void resetAfterFan(InOutImageButton activeButton) {
        final ComposerPlusButton plusButton = this.plusButton;
        final View closeView = this.closeView;

        this.activeButton = null;
        if (plusButton == null
                || closeView == null) {
            return;
        }

        closeView.setVisibility(View.GONE);
        closeView.setEnabled(false);
        onButtonPicked(activeButton);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        updateVisibility();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroyView() {
        // The fragment's view teardown is what releases all views and registrations.
        destroy();
    }

    @Override
    public void onFeedModeChanged(FeedMode oldMode, FeedMode newMode) {
        updateVisibility();
    }

    @Override
    public void onFeedTypeChanged(FeedType newFeedType) {
        updateVisibility();
    }

    @Override
    public void onFragmentCreated() {}

    /**
     * Plus is shown only outside SEARCH mode and only for the MIXED feed type.
     */
    private void updateVisibility() {
        final FeedContract feedContract = this.feedContract;
        final ComposerPlusButton plusButton = this.plusButton;
        if (feedContract == null
                || plusButton == null) {
            return;
        }

        if (feedContract.getFeedMode() == FeedMode.SEARCH
                || feedContract.getFeedType() != FeedType.MIXED) {
            plusButton.setVisibility(View.GONE);
        } else {
            plusButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plain 300ms alpha fade, in or out, used for the secondary view.
     */
    static class AlphaBlendAnimation extends InOutAnimation {

        public AlphaBlendAnimation(Direction direction) {
            super(direction, 300L);
        }

        @Override
        protected void buildInAnimation(View... views) {
            addAnimation(new AlphaAnimation(0.0f, 1.0f));
        }

        @Override
        protected void buildOutAnimation(View... views) {
            addAnimation(new AlphaAnimation(1.0f, 0.0f));
        }
    }
}
