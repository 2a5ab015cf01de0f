/*
 * Shows an alert card over a dimmed popover: a title, a message and up to two buttons, each tied
 * to a Nux flow action. newInstance writes all content into one argument bundle through
 * bindArguments. onViewCreated reads it back with bindCard, which sets the texts and makes each
 * button click call performAction, and performAction passes the action id to NuxFlowController.
 * Both static helpers take any NuxPopoverView, so other cards can reuse them with the same bundle
 * keys.
 */
package com.path.base.fragments.nux;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.controllers.NuxFlowController;
import com.path.base.popover.PopoverAnimationHelper;
import com.path.base.views.PopoverContainer;

public class NuxDimmedAlertCardFragment extends BaseNuxCardFragment implements NuxPopoverView {
    @BindView(R.id.nux_alert_title)
    TextView title;
    @BindView(R.id.nux_alert_message)
    TextView message;
    private int nuxState = -1;
    private boolean showLeftButton = true;
    private boolean showRightButton = true;
    private static final String SHOW_LEFT_BUTTON = "nux_alert_show_left_button";
    private static final String SHOW_RIGHT_BUTTON = "nux_alert_show_right_button";

    @Override
    protected PopoverAnimationHelper createPopoverHelper() {
        return new PopoverAnimationHelper(this, R.layout.nux_popover_view, Color.BLACK);
    }

    public static NuxDimmedAlertCardFragment newInstance(int state, int titleId, String
            messageText, int leftButtonTextId, int leftButtonActionId, int rightButtonTextId,
                                                         int rightButtonActionId) {
        NuxDimmedAlertCardFragment fragment = new NuxDimmedAlertCardFragment();
        // Every key below is written into this one bundle from buildArgs.
        Bundle bundle = buildArgs(fragment);
        // A button shows only when both its text id and its action id are non-zero.
        if (leftButtonTextId == 0 || leftButtonActionId == 0) {
            fragment.showLeftButton = false;
        }
        if (rightButtonTextId == 0 || rightButtonActionId == 0) {
            fragment.showRightButton = false;
        }
        bindArguments(state, titleId, messageText, leftButtonTextId, leftButtonActionId,
                rightButtonTextId, rightButtonActionId, bundle);
        // Storing the flags keeps hidden buttons hidden after the system recreates the fragment,
        // when the fields are back to true.
        bundle.putBoolean(SHOW_LEFT_BUTTON, fragment.showLeftButton);
        bundle.putBoolean(SHOW_RIGHT_BUTTON, fragment.showRightButton);
        return fragment;
    }

    @Override
    public boolean hasPrimaryButtonText() {
        Bundle args = getArguments();
        // The stored flag wins. The field is used only when there are no arguments or no stored
        // flag.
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
        // Missing arguments leave nothing to show, so the controller dismisses the card instead of
        // binding it.
        if (args == null) {
            NuxFlowController.getInstance().dismissCard(this);
            return;
        }

        // Dimmed clipping is set only when a popover container exists; binding goes ahead either
        // way.
        if (getPopoverContainer() != null) {
            getPopoverContainer().setClippingType(PopoverContainer.ClippingType.DIMMED);
        }
        bindCard(this, args);
    }

    @Override
    public void performAction(int actionId) {
        NuxFlowController.getInstance().onCardAction(this, actionId);
    }

    @Override
    public int getStep() {
        return nuxState;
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

    /**
     * Button keys are written only for a positive text id. Otherwise they are left out and
     * bindCard reads 0 for them. For example, text id 0 with action id 9 stores neither
     * CARD_LEFT_BTN_ACTION nor CARD_LEFT_BTN_CAPTION.
     */
    protected static void bindArguments(int state, int titleId, String messageText, int
            leftButtonTextId, int leftButtonActionId, int rightButtonTextId, int rightButtonActionId,
                                        Bundle bundle) {
        bundle.putInt("CARD_TITLE", titleId);
        bundle.putString("CARD_MESSAGE", messageText);
        if (leftButtonTextId > 0) {
            bundle.putInt("CARD_LEFT_BTN_ACTION", leftButtonActionId);
            bundle.putInt("CARD_LEFT_BTN_CAPTION", leftButtonTextId);
        }
        if (rightButtonTextId > 0) {
            bundle.putInt("CARD_RIGHT_BTN_ACTION", rightButtonActionId);
            bundle.putInt("CARD_RIGHT_BTN_CAPTION", rightButtonTextId);
        }
        bundle.putInt("NUX_STATE", state);
    }

    protected static void bindCard(final NuxPopoverView card, Bundle bundle) {
        // NUX_STATE is read from card.getArguments(), not from bundle. Both callers here pass
        // those same arguments.
        card.setNuxState(card.getArguments().getInt("NUX_STATE"));
        int leftBtnCapId = bundle.getInt("CARD_LEFT_BTN_CAPTION"), rightBtnCapId = bundle.getInt("CARD_RIGHT_BTN_CAPTION");
        // A button is set up only when its flag allows it and a caption id was stored. Otherwise
        // its text and listener are left as they were.
        if (card.hasPrimaryButtonText() && leftBtnCapId != 0) {
            card.getPrimaryButton().setText(leftBtnCapId);
            final int leftBtnActionId = bundle.getInt("CARD_LEFT_BTN_ACTION");
            // The action id is fixed at bind time, so each click sends the id that was stored when
            // the card was bound.
            card.getPrimaryButton().setOnClickListener(view -> onLeftButtonClick(card, leftBtnActionId, view));
        }

        if (card.hasSecondaryButtonText() && rightBtnCapId != 0) {
            card.getSecondaryButton().setText(rightBtnCapId);
            final int rightBtnActionId = bundle.getInt("CARD_RIGHT_BTN_ACTION");
            card.getSecondaryButton().setOnClickListener(view -> onRightButtonClick(card, rightBtnActionId, view));
        }
        // The title is stored as a resource id and the message as a plain string.
        card.getTitleView().setText(bundle.getInt("CARD_TITLE"));
        card.getMessageView().setText(bundle.getString("CARD_MESSAGE"));
    }

    private static void onLeftButtonClick(final NuxPopoverView card,
                                          final int leftBtnActionId, View view) {
        // Both button helpers go through performAction, so each card decides where the id goes.
        // Both cards here pass it to NuxFlowController.
        card.performAction(leftBtnActionId);
    }

    private static void onRightButtonClick(final NuxPopoverView card,
                                           final int rightBtnActionId, View view) {
        card.performAction(rightBtnActionId);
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
