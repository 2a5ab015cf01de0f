/*
 * Shows a Nux alert card without dimming: a title, a message and up to two buttons, each tied to a
 * flow action. newInstance writes the content into the fragment's arguments through
 * NuxDimmedAlertCardFragment.bindArguments. onViewCreated reads it back with bindCard, which sets
 * the texts and wires the buttons to performAction, and performAction hands the action id to
 * NuxFlowController.
 */
package com.path.base.fragments.nux;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.controllers.NuxFlowController;

public class NuxAlertCardFragment extends NuxPopoverCardFragment implements NuxPopoverView {
    @BindView(R.id.nux_alert_title)
    TextView title;
    @BindView(R.id.nux_alert_message)
    TextView message;
    /**
     * Stays -1 until bindCard calls setNuxState with the stored NUX_STATE; getStep reports this
     * value.
     */
    private int nuxState = -1;
    private boolean showLeftButton = true;
    private boolean showRightButton = true;
    private static final String SHOW_LEFT_BUTTON = "nux_alert_show_left_button";
    private static final String SHOW_RIGHT_BUTTON = "nux_alert_show_right_button";

    public static NuxAlertCardFragment newInstance(int nuxState, int titleId, String
            messageText, int leftButtonTextId, int leftButtonActionId, int rightButtonTextId,
                                                   int rightButtonActionId) {
        NuxAlertCardFragment fragment = new NuxAlertCardFragment();
        // These flags are also stored in the arguments so a fragment recreated by the system keeps
        // its hidden buttons.
        if (leftButtonTextId == 0 || leftButtonActionId == 0) {
            // A button needs both ids to show. For example, text id 5 with action id 0 still hides
            // the left button.
            fragment.showLeftButton = false;
        }
        if (rightButtonTextId == 0 || rightButtonActionId == 0) {
            fragment.showRightButton = false;
        }
        // The flags are written only when getArguments() is non-null after the bundle from
        // buildArgs has been filled.
        NuxDimmedAlertCardFragment.bindArguments(nuxState, titleId, messageText, leftButtonTextId, leftButtonActionId,
                rightButtonTextId, rightButtonActionId, buildArgs(fragment));
        Bundle args = fragment.getArguments();
        if (args != null) {
            args.putBoolean(SHOW_LEFT_BUTTON, fragment.showLeftButton);
            args.putBoolean(SHOW_RIGHT_BUTTON, fragment.showRightButton);
        }
        return fragment;
    }

    @Override
    public boolean hasPrimaryButtonText() {
        Bundle args = getArguments();
        // The stored flag wins over the field. After the system recreates the fragment the field
        // is back to true, so only the argument keeps a hidden button hidden.
        return args != null ? args.getBoolean(SHOW_LEFT_BUTTON, showLeftButton) : showLeftButton;
    }

    @Override
    public boolean hasSecondaryButtonText() {
        Bundle args = getArguments();
        return args != null ? args.getBoolean(SHOW_RIGHT_BUTTON, showRightButton) : showRightButton;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Bundle args = getArguments();
        // With no arguments there is nothing to show, so the controller dismisses the card and
        // binding is skipped.
        if (args == null) {
            NuxFlowController.getInstance().dismissCard(this);
            return;
        }

        NuxDimmedAlertCardFragment.bindCard(this, args);
    }

    @Override
    public void performAction(int actionId) {
        // Button listeners set by bindCard call this with the action id they captured.
        NuxFlowController.getInstance().onCardAction(this, actionId);
    }

    @Override
    public void setNuxState(int state) {
        nuxState = state;
    }

    @Override
    public TextView getTitleView() {
        return title;
    }

    @Override
    public TextView getMessageView() {
        return message;
    }

    @Override
    public void setTitle(int titleId) {
        title.setText(titleId);
    }

    @Override
    public void setMessage(int messageId) {
        message.setText(messageId);
    }

    @Override
    public int getStep() {
        return nuxState;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nux_alert_upper_card;
    }

    @Override
    protected void runPendingAction(int actionId) {
    }
}
