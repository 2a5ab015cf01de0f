/*
 * Card in the NUX flow that reports its outcome to a NuxFlowController. sendEvent, proceed,
 * goToStep, goToNextStep and back presses store an event id and an optional Bundle, closePopover
 * runs, and onFinishCleanup later passes the stored pair to onCardAction. On resume the
 * controller's session state is kept as a pending step, which runPendingStep receives once the
 * enter animation ends. Loading and enabled state are mapped onto the progress bar and buttons
 * found by BaseCardFragment.
 */
package com.path.base.fragments.nux;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.path.base.R;
import com.path.base.activities.nux.NuxBaseActivity;
import com.path.base.controllers.NuxFlowController;
import com.path.base.popover.AnimationState;
import com.path.base.util.AnalyticsReporter;

import javax.inject.Inject;

public abstract class NuxBaseCardFragment extends BaseCardFragment implements NuxFlowElement, NuxCard {

    @Inject
    protected NuxFlowController flowController;

    public NuxFlowController getFlowController() {
        return flowController;
    }

    @Inject
    protected AnalyticsReporter analyticsReporter;

    /**
     * 0 means no step waits; otherwise it holds the session state read in the last onResume,
     * consumed by the next end of the enter animation.
     */
    private int pendingStep = 0;
    private int pendingEvent = 0;
    private Bundle pendingEventData = null;

    public void sendDefaultEvent() {
        sendEvent(7, null);
    }

    /**
     * Stores an event without closing the card; data from an earlier sendEvent stays in place.
     */
    protected void setPendingEvent(int event) {
        pendingEvent = event;
    }

    public void sendEvent(int eventId, Bundle data) {
        pendingEvent = eventId;
        pendingEventData = data;
        // The event is only stored here; onCardAction runs later from onFinishCleanup, so a second
        // sendEvent before then replaces the first.
        closePopover();
    }

    @Override
    public boolean onBackPressed() {
        // Marks the exit as event 1, the same id onFinishCleanup falls back to when nothing was
        // stored.
        pendingEvent = 1;
        return super.onBackPressed();
    }

    @Override
    protected void onFinishCleanup() {
        // Example: with nothing stored (0) the controller receives 1, as after a back press; after
        // sendEvent(7, b) it receives 7 and b. Both fields are reset before the controller is
        // called, so a later close starts empty.
        int event = pendingEvent==0?1:pendingEvent;
        Bundle data = pendingEventData;
        pendingEvent = 0;
        pendingEventData = null;

        getFlowController().onCardAction(this, event, data);
    }

    @Override
    protected boolean shouldDismissOnFinish() {
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        Log.d("NUX_DEBUG - dismiss : %s", String.valueOf(getCurrentStep()));
    }

    /**
     * Final so every resume records the session state; subclasses hook in through onFlowResumed,
     * which runs after pendingStep is set.
     */
    @Override
    public final void onResume() {
        super.onResume();
        pendingStep = getFlowController().getSessionState();
        onFlowResumed();
    }

    protected void onFlowResumed() {
    }

    public boolean isActivityAttached() {
        return getActivity()!=null && !getActivity().isFinishing();
    }

    @Override
    public NuxBaseActivity getNuxActivity() {
        Activity activity = getActivity();
        if (activity instanceof NuxBaseActivity) {
            return (NuxBaseActivity)activity;
        }
        throw new UnsupportedOperationException("invalid type of activity used with a Nux card");
    }

    @Override
    public void onAnimationStateChanged(AnimationState animationState) {
        super.onAnimationStateChanged(animationState);
        if (getHelper()==null) return;


        // Runs after super, whose call to clearPendingAnchor sees the step still pending and skips
        // the keyboard; pendingStep is cleared before runPendingStep, so each resume runs its step
        // at most once.
        if (animationState==AnimationState.ENTER_ANIMATION_DONE && hasPendingStep()) {
            int step = pendingStep;
            pendingStep = 0;
            runPendingStep(step);
        }
    }

    @Override
    protected void clearPendingAnchor() {
        if (getPendingAnchorView() != null) {
            // A pending step takes precedence over the anchor: the keyboard is skipped, but the
            // anchor is still cleared.
            if (!hasPendingStep()) {
                getHelper().showKeyboard(getPendingAnchorView());
            }
            setPendingAnchorView(null);
        }
    }

    private boolean hasPendingStep() {
        return pendingStep!=0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The condition reduces to isSecondaryEnabled(): the secondary button gets the bold
        // activated style whenever it is enabled, and the primary only when the secondary is not.
        if ((isPrimaryEnabled() && isSecondaryEnabled()) || isSecondaryEnabled()) {
            getSecondaryButton().setTextAppearance(getContext(), R.style.nux_button_bold_activated);
        } else if (isPrimaryEnabled()) {
            getPrimaryButton().setTextAppearance(getContext(), R.style.nux_button_bold_activated);
        }
    }

    protected abstract void runPendingStep(int step);

    /**
     * The NUX state this card stands for, e.g. 23 for the Deutsche Telekom card.
     */
    public abstract int getCardType();

    @Override
    public int getCurrentStep() {
        // The card type serves as both the current step and the step reported by getStep.
        return getCardType();
    }

    @Override
    public int getStep() {
        return getCurrentStep();
    }

    /**
     * Step numbers are the card actions of the flow controller, delivered like any other event.
     */
    @Override
    public void proceed(int step, Bundle arguments) {
        sendEvent(step, arguments);
    }

    @Override
    public void goToStep(int stepToGoto, Bundle step) {
        sendEvent(stepToGoto, step);
    }

    /**
     * The default event moves the flow on; the flow controller picks the card after this one.
     */
    @Override
    public void goToNextStep() {
        sendDefaultEvent();
    }

    @Override
    public boolean hasNextStep() {
        return true;
    }

    @Override
    public boolean isActivityAlive() {
        return isActivityAttached();
    }

    /**
     * Turns the card's buttons on or off, so a card waiting on the flow takes no second tap.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (getPrimaryButton() != null) {
            getPrimaryButton().setEnabled(enabled);
        }
        if (getSecondaryButton() != null) {
            getSecondaryButton().setEnabled(enabled);
        }
    }

    private boolean loading;

    /**
     * While loading the progress bar shows and the buttons take no taps.
     */
    @Override
    public void setLoading(boolean isLoading) {
        // Buttons are switched through setEnabled, so ending loading re-enables them even if
        // setEnabled(false) had been called separately.
        loading = isLoading;
        if (getProgressBar() != null) {
            getProgressBar().setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
        setEnabled(!isLoading);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }
}
