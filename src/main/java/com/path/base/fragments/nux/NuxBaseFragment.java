/*
 * Common base for Nux card fragments. It ties each card to a NuxBaseActivity, calls onPrepare on
 * every onStart, and hands card actions to NuxFlowController after marking the card enabled.
 * dismiss is proceed with action 7 and no arguments.
 */
package com.path.base.fragments.nux;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.path.base.activities.nux.NuxBaseActivity;
import com.path.base.controllers.NuxFlowController;
import com.path.base.fragments.RxBaseFragment;

public abstract class NuxBaseFragment extends RxBaseFragment implements NuxCard {
    private boolean nuxStateSet;

    @Override
    public NuxBaseActivity getNuxActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof NuxBaseActivity) {
            return (NuxBaseActivity) activity;
        }
        // Any other host activity, or none at all, throws, so call this only while the card is
        // attached to a NuxBaseActivity.
        throw new UnsupportedOperationException("invalid type of activity used with a Nux card");
    }

    /**
     * Runs each time the card is shown, before it takes input; cards finish their set-up here.
     */
    public void onPrepare() {
    }

    @Override
    public void onStart() {
        super.onStart();
        onPrepare();
    }

    @Override
    public boolean isActivityAlive() {
        return (getActivity() != null && !getActivity().isFinishing());
    }

    @Override
    public void setEnabled(boolean nuxStateSet) {
        this.nuxStateSet = nuxStateSet;
    }

    @Override
    public void proceed(int actionId, Bundle arguments) {
        // The flag is set before the controller is told of the action.
        setEnabled(true);
        NuxFlowController.getInstance().onCardAction(this, actionId, arguments);
    }

    @Override
    public void dismiss() {
        proceed(7, null);
    }
}
