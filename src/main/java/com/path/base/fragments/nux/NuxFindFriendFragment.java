/*
 * Shows a welcome bubble that also carries a message and a title greeting the signed-in user by
 * first name. newInstance sets the bubble arguments through putArguments and adds MESSAGE_ID and
 * TITLE_ID to them. onViewCreated reads both ids back after the parent has built the view.
 */
package com.path.base.fragments.nux;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;

import com.path.base.UserSession;

public class NuxFindFriendFragment extends NuxWelcomeBubbleFragment {
    @BindView(R.id.nux_welcome_to_message)
    TextView message;

    public static NuxFindFriendFragment newInstance(String buttonText, int stateValue,
                                                    final int actionId, final int skipActionId, final int skipTextId,
                                                    final int bubbleOffset, final int messageId, final int titleId) {
        NuxFindFriendFragment fragment = new NuxFindFriendFragment();
        fragment.putArguments(buttonText, stateValue, actionId, skipActionId, skipTextId, true,
                true, bubbleOffset);

        // This relies on putArguments having set the arguments, since the bundle is used without a
        // null check.
        Bundle bundle = fragment.getArguments();
        bundle.putInt("MESSAGE_ID", messageId);
        bundle.putInt("TITLE_ID", titleId);
        return fragment;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        String name = UserSession.getInstance().getFirstName();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A value of 0 means no message id was stored, and the layout's own text stays.
            int messageId = bundle.getInt("MESSAGE_ID", 0);
            if (messageId != 0) {
                message.setText(messageId);
            }
            int titleId = bundle.getInt("TITLE_ID");
            if (titleId != 0) {
                // The title resource is used as a format string, with the user's first name as its
                // one argument.
                title.setText(getString(titleId, name));
            }
        }
    }

    /**
     * The find-friends card shown over this bubble was left with back, so the bubble hidden for
     * it comes back.
     */
    public void onParentBackPressed() {
        showBubble();
    }
}
