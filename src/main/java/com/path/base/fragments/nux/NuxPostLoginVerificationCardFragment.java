/*
 * Runs the post-login phone verification card by reusing VerificationFragment's flow, adding a
 * top-right skip control and analytics events tagged "post_login". Closing always goes through the
 * exit animation: dismiss calls proceed, proceed starts the animation, and onExitStarted reports
 * action 7 to NuxFlowController instead of finishing the activity. While the user is entering a
 * phone number, the primary button is relabelled as skip and retry dismisses the card, so the card
 * can be left from that state.
 */
package com.path.base.fragments.nux;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.activities.nux.NuxBaseActivity;
import com.path.base.controllers.NuxFlowController;
import com.path.base.fragments.settings.VerificationFragment;
import com.path.base.util.AnalyticsReporter;

public class NuxPostLoginVerificationCardFragment extends VerificationFragment implements NuxCard {

    /**
     * Set only by the skip control, before the card is dismissed.
     */
    boolean skipped = false;

    @BindView(R.id.nux_skip_top_right)
    TextView skip;

    View.OnClickListener skipClickListener = v -> {
        skipped = true;
        dismiss();
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXVerificationSkipped, "source", "post_login");
    };

    public static NuxPostLoginVerificationCardFragment newInstance() {
        return new NuxPostLoginVerificationCardFragment();
    }

    @Override
    public NuxBaseActivity getNuxActivity() {
        // Throws UnsupportedOperationException when the card is hosted by any activity that is not
        // a NuxBaseActivity.
        final FragmentActivity activity = getActivity();
        if (activity instanceof NuxBaseActivity) {
            return (NuxBaseActivity)activity;
        }
        throw new UnsupportedOperationException("invalid type of activity used with a Nux card");
    }

    @Override
    public boolean isActivityAlive() {
        return (getActivity() != null && !getBaseActivity2().isFinishing());
    }

    @Override
    public void proceed(int action, Bundle extras) {
        startExitAnimation();
    }

    @Override
    public void dismiss() {
        // Action 7 is passed to proceed, which ignores the action and only starts the exit
        // animation.
        proceed(7, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        skip.setOnClickListener(skipClickListener);
    }

    @Override
    protected void onSendStarted() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXSendAgainButtonTapped, "source", "post_login");
        super.onSendStarted();
    }

    @Override
    protected void onVerifyStarted() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXVerifyMeButtonTapped, "source", "post_login");
        super.onVerifyStarted();
    }

    @Override
    protected void onVerifySucceeded() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXVerificationSuccessful, "source", "post_login");
        super.onVerifySucceeded();
    }

    @Override
    protected void retry() {
        // In the phone-entry state, the primary button reads as skip, so its retry leaves the card
        // instead of resending.
        if (getFlowState() == VerificationFragment.FlowState.ENTER_PHONE) {
            dismiss();
        } else {
            super.retry();
        }
    }

    @Override
    protected void showEnterPhoneState() {
        super.showEnterPhoneState();
        getPrimaryButton().setText(R.string.nux_skip_top_right);
        // Only one skip control is shown at a time: the primary button in the phone-entry state
        // and the top-right link once a code is sent.
        skip.setVisibility(View.GONE);
    }

    @Override
    protected void showCodeSentState() {
        super.showCodeSentState();
        skip.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean shouldFinishAfterExit() {
        return false;
    }

    @Override
    protected void onExitStarted() {
        NuxFlowController.getInstance().onCardAction(this, 7, null);
    }

    @Override
    public int getStep() {
        return 25;
    }

    @Override
    public boolean hasPrimaryButtonText() {
        return true;
    }
}
