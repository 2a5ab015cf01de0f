/*
 * Shows a popover card whose colored upper part has an optional icon, title, message and two
 * button captions, all chosen through fragment arguments that hold resource ids. onCreateView
 * reads the arguments, adds the icon and sets the button texts; onViewCreated then applies the
 * stored title and message ids and the colors that subclasses supply. A zero id in any argument
 * means that part is left out.
 */
package com.path.base.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.fragments.nux.PopoverContentFragment;
import com.path.base.popover.PopoverAnimationHelper;
import com.path.base.util.card.CardStyle;
import com.path.base.util.card.CardStyles;

public abstract class SimpleColoredCardFragment extends PopoverContentFragment {

    /**
     * These four fields are filled from the card view by SimpleColoredCardFragment_ViewBinding and
     * cleared in its unbind.
     */
    @BindView(R.id.simple_colored_card_title) TextView title;
    @BindView(R.id.simple_colored_card_message) TextView message;
    @BindView(R.id.colored_upper_card_icon) ViewGroup iconLayout;
    @BindView(R.id.popover_container) ViewGroup popoverContainer;

    /**
     * Set in onCreateView and read in onViewCreated; 0 means no title or message text is applied.
     */
    private int titleResId;
    private int messageResId;

    @Override
    protected PopoverAnimationHelper createPopoverHelper() {
        return new PopoverAnimationHelper(this);
    }

    @Override
    protected CardStyle createViewIds() {
        return CardStyles.coloredStyle;
    }

    /**
     * The colored upper part of the card: icon, title and message.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.simple_colored_card;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View cardView = super.onCreateView(inflater, container, savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments, no icon, texts or captions are set, and the title and message ids
        // stay 0.
        if (arguments != null) {
            this.titleResId = arguments.getInt("TITLE_RES_ID", 0);
            messageResId = arguments.getInt("MESS_RES_ID", 0);
            int iconLayoutId = arguments.getInt("ICON_LAYOUT_ID", 0);
            int leftButtonResId = arguments.getInt("LEFT_BUTTON_ACTION_CAPTION_ID", 0);
            int rightButtonResId = arguments.getInt("RIGHT_BUTTON_ACTION_CAPTION_ID", 0);
            // The icon layout is inflated into the icon container without attaching, then added,
            // so the container's layout params apply.
            if (iconLayoutId != 0) {
                ViewGroup iconLayout = (ViewGroup) cardView.findViewById(R.id.colored_upper_card_icon);
                iconLayout.addView(inflater.inflate(iconLayoutId, iconLayout, false));
            }
            // A caption id of 0 leaves that caption null.
            String rightButtonCaption = null;
            if (rightButtonResId != 0) {
                rightButtonCaption = getString(rightButtonResId);
            }
            String leftButtonCaption = null;
            if (leftButtonResId != 0) {
                leftButtonCaption = getString(leftButtonResId);
            }
            this.setButtonTexts(leftButtonCaption, rightButtonCaption);
        }
        return cardView;
    }

    @Override
    public void onViewCreated(View cardView, Bundle savedInstanceState) {
        super.onViewCreated(cardView, savedInstanceState);

        // The card background color comes from the subclass's applyButtonTexts.
        popoverContainer.setBackgroundColor(applyButtonTexts());

        // Title and message become VISIBLE only when an id was given; otherwise they keep the
        // visibility set in the layout.
        if (titleResId != 0) {
            this.title.setText(titleResId);
            this.title.setVisibility(View.VISIBLE);
        }
        // The title color defaults to white through checkAnnouncement; the message color must come
        // from the subclass.
        this.title.setTextColor(checkAnnouncement());

        if (messageResId != 0) {
            this.message.setText(messageResId);
            this.message.setVisibility(View.VISIBLE);
        }
        this.message.setTextColor(getMessageColor());

    }

    public TextView getTitleView() {
        return this.title;
    }

    public TextView getMessageView() {
        return this.message;
    }

    protected int checkAnnouncement() {
        return Color.WHITE;
    }

    protected abstract int getMessageColor();
    protected abstract int applyButtonTexts();

}
