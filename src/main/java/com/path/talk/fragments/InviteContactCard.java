/*
 * Shows a popover card asking the user to invite one or more contacts by text message. show stores
 * the contact names and the origin's ordinal in the fragment arguments. onViewCreated reads them
 * back, builds a readable list of names, sets the message and wires the secondary button to
 * onClick. onClick records analytics, opens the SMS app addressed to every contact with an invite
 * message, then plays the exit animation. With no arguments the card exits at once.
 */
package com.path.talk.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.fragments.BaseFragment;
import com.path.base.fragments.nux.PopoverContentFragment;
import com.path.base.popover.AnimationState;
import com.path.base.popover.PopoverAnimationHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.SmsUtils;
import com.path.base.views.PopoverContainer;
import com.path.common.util.IntentBuilder;
import com.path.common.util.bugs.ErrorReporting;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InviteContactCard extends PopoverContentFragment implements View.OnClickListener {

    @BindView(R.id.invite_contact_text) TextView inviteContactText;
    /**
     * Read from the arguments in onViewCreated; onClick assumes it was set there.
     */
    private List<String> contactNames;
    private InviteContactCard.Origin origin;

    /**
     * The origin is stored by ordinal, so reordering the Origin constants changes how saved
     * arguments are read.
     */
    public static void show(BaseActivity activity, ArrayList<String> contactNames, InviteContactCard.Origin origin) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("contact_list", contactNames);
        bundle.putInt("origin", origin.ordinal());
        BaseFragment.showFragment(activity, InviteContactCard.class, "INVITE_CONTACT", bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            contactNames = bundle.getStringArrayList("contact_list");
            // A missing origin key defaults to ordinal 0, which is ADD_PEOPLE.
            origin = InviteContactCard.Origin.values()[bundle.getInt("origin", 0)];

            int index = 0;
            StringBuilder contacts = new StringBuilder();
            for (String name : contactNames) {
                contacts.append(name);
                // Builds a natural list: "Ann", "Bo", "Cy" gives "Ann, Bo" then the conjunction
                // string and "Cy"; two names get only the conjunction; one name gets nothing
                // appended.
                if (index == contactNames.size() - 2) {
                    contacts.append(" ").append(getString(R.string.generic_last_list_element_conjunction)).append(" ");
                } else if (index != contactNames.size() - 1) {
                    contacts.append(", ");
                }
                index++;
            }
            // with a single contact, the name is put into the message
            if (contactNames.size() == 1) {
                inviteContactText.setText(getResources().getQuantityString(R.plurals.invite_contact_card_message, contactNames.size(), contacts.toString()));
            } else {
                inviteContactText.setText(getResources().getQuantityString(R.plurals.invite_contact_card_message, contactNames.size()));
            }
            getSecondaryButton().setText(R.string.invite_contact_card_button_invite);
            // The card itself handles the secondary button's click.
            getSecondaryButton().setOnClickListener(this);
        } else {
            // bail
            startExitAnimation();
        }
        // Runs on both paths, including the early exit.
        getPopoverContainer().setClippingType(PopoverContainer.ClippingType.DIMMED);
    }

    @Override
    public void onAnimationStateChanged(AnimationState state) {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.invite_contact_card;
    }

    @Override
    public boolean hasPrimaryButtonText() {
        // Only the secondary button carries text on this card.
        return false;
    }

    @Override
    protected PopoverAnimationHelper createPopoverHelper() {
        return new PopoverAnimationHelper(this, R.layout.nux_popover_view, 0xFF000000);
    }

    @Override
    public void onClick(View v) {
        showContainer();

        // An empty list sends nothing, but the card still exits below.
        if (contactNames.size() > 0) {
            // Tracks the contact count and a source label chosen from the origin.
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.TalkUserSentInvite, "Count", contactNames.size(), "Source", origin == InviteContactCard.Origin.ADD_PEOPLE ? "chat_compose" : "add_person");

            String canonicalUrl = "https://invite.example/download";
            String message = getString(R.string.invite_contact_native_sms_text, canonicalUrl);
            try {
                Activity activity = getActivity();
                if (activity != null) {
                    // All recipients go into one SMS intent, joined with SmsUtils.listSeparator.
                    activity.startActivity(IntentBuilder.smsIntent(StringUtils.join(contactNames, SmsUtils.listSeparator), message).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } catch (Exception e) {
                ErrorReporting.report("failed to send sms via native", e);
            }
        }

        startExitAnimation();
    }

/**
 * Stored by ordinal in the fragment arguments, so the order of the constants matters.
 */
public enum Origin {
        ADD_PEOPLE,
        COMPOSE
    }
}
