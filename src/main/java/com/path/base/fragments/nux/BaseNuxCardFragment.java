/*
 * Base class for Nux cards shown as popovers. Every way of leaving a card (proceed, dismiss, back)
 * records a step and optional arguments and starts the exit animation. When the exit starts, that
 * step is reported to the flow controller's onCardAction. onPrepare reads the controller's session
 * state into a pending action. That action runs once the enter animation is done, and while it
 * waits it keeps clearSelectedView from opening the keyboard. Tasks given to registerTask are
 * cancelled in onDestroy, and subclasses supply runPendingAction and may override
 * applyButtonTexts.
 */
package com.path.base.fragments.nux;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.path.R;
import com.path.base.activities.nux.NuxBaseActivity;
import com.path.base.controllers.NuxFlowController;
import com.path.base.dialog.DialogHelper;
import com.path.base.fragments.Cancellable;
import com.path.base.popover.AnimationState;
import com.path.base.util.ActivityHelper;
import com.path.common.util.bugs.ErrorReporting;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNuxCardFragment extends PopoverContentFragment implements NuxCard {

    /**
     * Zero means no pending action. It is set in onPrepare from the controller's session state and
     * reset to zero just before runPendingAction is called.
     */
    private int pendingAction = 0;
    /**
     * The step to report when the exit starts. Zero means none was requested, and onExitStarted
     * then sends 1.
     */
    private int pendingStep = 0;
    private Bundle pendingArgs = null;
    /**
     * Tasks that belong to this card; each one is cancelled in onDestroy.
     */
    private final List<Cancellable> registeredTasks = new ArrayList<Cancellable>();

    @Override
    public void dismiss() {
        // Dismissing is proceeding to step 7 with no arguments, so it uses the same exit animation
        // and controller report as any other step.
        proceed(7, null);
    }

    /**
     * Moves the input focus to the field and opens the keyboard on it.
     */
    protected void focusView(View view) {
        view.requestFocus();
        ActivityHelper helper = getActivityHelper();
        if (helper != null) {
            helper.showKeyboard(view);
        }
    }

    /**
     * Shows the message in an alert with an OK button; without a message the connection error is
     * shown.
     */
    protected void showErrorDialog(String message) {
        if (getActivity() == null) {
            return;
        }
        DialogHelper.showSafely(new AlertDialog.Builder(getActivity())
                .setMessage(message != null ? message : getString(R.string.error_connection))
                .setPositiveButton(R.string.dialog_ok, null)
                .create());
    }

    /**
     * Ties a running task to the card: the task is cancelled when the card is destroyed.
     */
    protected void registerTask(Cancellable task) {
        registeredTasks.add(task);
    }

    @Override
    public void onDestroy() {
        // Tasks are cancelled before super.onDestroy, and the list is then cleared so this card
        // does not cancel the same task a second time.
        for (Cancellable task : registeredTasks) {
            task.cancel();
        }
        registeredTasks.clear();
        super.onDestroy();
    }

    protected void setPendingStep(int step) {
        pendingStep = step;
    }


    @Override
    public void proceed(int step, Bundle args) {
        // The step is only stored here. The controller hears of it from onExitStarted, once the
        // exit begins.
        pendingStep = step;
        pendingArgs = args;
        startExitAnimation();
    }

    @Override
    public boolean onBackPressed() {
        // Back always reports step 1 and replaces any step stored earlier.
        this.pendingStep = 1;
        return super.onBackPressed();
    }

    @Override
    protected void onExitStarted() {
        // A step of 0 means none was requested; fall back to 1.
        int stepToSend = pendingStep == 0 ? 1 : pendingStep;
        // The stored values are copied and reset before the controller is called, so the next exit
        // starts from nothing. For example, proceed(7, null) sends 7 with null, back sends 1, and
        // an exit with no step set sends 1.
        Bundle argsToSend = pendingArgs;
        pendingStep = 0;
        pendingArgs = null;
        NuxFlowController.getInstance().onCardAction(this, stepToSend, argsToSend);
    }

    @Override
    protected void onExitFinished() {
        super.onExitFinished();
        Log.d("NUX_DEBUG-dismiss : %s", String.valueOf(getStep()));
    }

    @Override
    public final void onPrepare() {
        super.onPrepare();
        // Reads the controller's session state. A non-zero value is handed to runPendingAction
        // after the enter animation finishes.
        pendingAction = NuxFlowController.getInstance().getSessionState();
        applyButtonTexts();
    }

    @Override
    public boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public NuxBaseActivity getNuxActivity() {
        FragmentActivity activity = getActivity();
        // A detached card has a null activity, which also fails this instanceof test and throws.
        if (activity instanceof NuxBaseActivity == false) {
            throw new UnsupportedOperationException("invalid type of activity used with a Nux card");
        }
        return (NuxBaseActivity) activity;
    }

    @Override
    public void onAnimationStateChanged(AnimationState animationState) {
        super.onAnimationStateChanged(animationState);
        // Runs only while attached and after the enter animation. The field is cleared before the
        // call, so the same action cannot run twice if runPendingAction leads to another state
        // change.
        if (getActivity() != null && animationState == AnimationState.ENTER_ANIMATION_DONE) {
            if (hasPendingAction()) {
                int action = pendingAction;
                pendingAction = 0;
                runPendingAction(action);
            }
        }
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

    /**
     * Hook called from onPrepare after the pending action has been read.
     */
    protected void applyButtonTexts() {
        // no-op
    }

    @Override
    protected void clearSelectedView() {
        if (getSelectedView() != null) {
            // The keyboard opens on the selected view only when no action is waiting. The
            // selection is cleared in both cases.
            if (!hasPendingAction()) {
                ActivityHelper.getHelper(getActivity()).showKeyboard(getSelectedView());
            }
            setSelectedView(null);
        }
    }

    private boolean hasPendingAction() {
        return pendingAction != 0;
    }

    @Override
    public void onViewCreated(View v, Bundle state) {
        super.onViewCreated(v, state);
        try {
            // This test holds whenever the secondary button has text. The secondary button gets
            // the bold style if it has text, otherwise the primary button does if it has text. Any
            // failure is reported rather than thrown.
            if ((hasPrimaryButtonText() && hasSecondaryButtonText()) || hasSecondaryButtonText()) {
                getSecondaryButton().setTextAppearance(getContext(), R.style.nux_button_bold_activated);
            } else if (hasPrimaryButtonText()) {
                getPrimaryButton().setTextAppearance(getContext(), R.style.nux_button_bold_activated);
            }
        } catch (Throwable e) {
            ErrorReporting.report(e);
        }
    }

    protected abstract void runPendingAction(int pendingAction);

    @Override
    protected boolean shouldFinishAfterExit() {
        return false;
    }
}
