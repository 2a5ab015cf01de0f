/*
 * Clock overlay for the conversation list that shows the time of the message at a scroll position.
 * Message times come from the fragment's adapter, with the current minute used whenever no message
 * is found. The clock runs on the fragment's handler.
 */
package com.path.talk.fragments;

import android.os.Handler;
import android.view.ViewGroup;

import com.path.base.util.TimeUtil;
import com.path.base.views.helpers.Clock;
import com.path.base.views.helpers.CurrentTimeValue;
import com.path.server.path.model2.Message;

class ConversationClock extends Clock {
    final ChatConversationFragment fragment;

    ConversationClock(ChatConversationFragment chatConversationFragment, ViewGroup viewGroup) {
        super(viewGroup);
        this.fragment = chatConversationFragment;
    }

    @Override
    protected Handler getHandler() {
        return this.fragment.getHandler();
    }

    @Override
    protected long getCurrentTimeMillis() {
        return TimeUtil.getCurrentMinute().getTime();
    }

    @Override
    protected Clock.Value createValue(int position) {

        Message message = this.getMessageAt(position);
        if (message != null) {
            return message.getClockValue();
        }
        return CurrentTimeValue.getInstance();
    }

    @Override
    protected void setTimeVisible(boolean visible) {
        // Hiding the time attaches the clock to the list view again; showing it needs no work
        // here.
        if (!visible) {
            this.attachTo(this.fragment.listView);
        }
    }

    private Message getMessageAt(int position) {
        try {
            // A position equal to the count, one past the last row, maps to the last message, and
            // a negative position maps to the first. With 10 rows, position 10 reads message 9 and
            // position -1 reads message 0.
            if (position == this.fragment.adapter.getCount()) {
                return this.fragment.adapter.getMessage(position - 1);
            }
            if (position < 0) {
                return this.fragment.adapter.getMessage(0);
            }
            return this.fragment.adapter.getMessage(position);
        }
        catch (Throwable throwable) {
            return null;
        }
    }
}
