/*
 * Handles a tap on a message-type option by reading the option's MessageType from the tapped
 * view's tag, reporting it to the dropdown's selection listener, then starting the dropdown's
 * animated dismiss.
 */
package com.path.talk.views.messaging;

import android.view.View;

import com.path.common.util.ViewTags;

class MessageTypeClickListener implements View.OnClickListener {

    final MessageTypeDropdown dropdown;

    MessageTypeClickListener(MessageTypeDropdown dropdown) {
        this.dropdown = dropdown;
    }

    @Override
    public void onClick(View v) {
        dropdown.listener.onMessageTypeSelected((MessageTypeDropdown.MessageType) ViewTags.getTag(v));
        dropdown.animateDismiss(false);
    }
}
