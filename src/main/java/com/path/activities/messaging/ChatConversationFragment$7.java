/*
 * Feeds a Clock helper for the fragment's message list, using the fragment's handler and the
 * current time. Each position's timestamp and location come from the message adapter through
 * getMessage. That method clamps indices just outside the range and swallows lookup failures, so
 * callers fall back to the current time or a null location.
 */
package com.path.activities.messaging;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.path.server.path.model2.Message;
import com.path.util.TimeUtil;
import com.path.base.views.ObservableListView;
import com.path.base.views.helpers.Clock;

import java.util.Date;

import javax.annotation.Nullable;

class ChatConversationFragment$7 extends Clock {
    /**
     * Pixel size read once from resources in the constructor and subtracted in getVisibleOffset.
     */
    private final int bottomOffset;
    final ChatConversationFragment fragment;

    ChatConversationFragment$7(ChatConversationFragment chatConversationFragment, ViewGroup viewGroup) {
        super(viewGroup);
        this.fragment = chatConversationFragment;
        this.bottomOffset = this.fragment.getResources().getDimensionPixelSize(2131362036);
    }

    @Override
    protected Handler getHandler() {
        return this.fragment.handler;
    }

    @Override
    protected Date currentTime() {
        return TimeUtil.now();
    }

    @Override
    protected Date getTimeAt(int sequence) {
        Message message = getMessage(sequence);
        if (message != null) {
            return message.getTimestamp();
        }
        // With no message at this position, the position is treated as now.
        return currentTime();
    }

    @Nullable
    private Message getMessage(int sequence) {
        Message message = null;
        try {
            // Clamp positions just outside the adapter range to the nearest message
            if (sequence == this.fragment.messageAdapter.getCount()) {
                // With 20 messages, sequence 20 becomes 19 and -3 becomes 0, while 25 passes
                // through unchanged to the adapter.
                sequence--;
            } else {
                if (sequence < 0) {
                    sequence = 0;
                }
            }
            // Any Throwable from the lookup, such as an index the adapter rejects, leaves message
            // null.
            message = this.fragment.messageAdapter.getMessage(sequence);
        } catch (Throwable th) {
        }
        return message;
    }

    @Override
    protected String getLocationAt(int sequence) {
        Message message = getMessage(sequence);
        return message != null ? message.getLocation() : null;
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        if (!isVisible) {
            // When the clock is hidden, the clocks are updated against the current message list.
            updateClocks(this.fragment.messageList);
        }
    }

    @Override
    protected int getVisibleOffset(ObservableListView listView, View firstView) {
        // Example: an 800 px list, a 100 px first view and a 40 px bottom offset give 660.
        return (listView.getHeight() - firstView.getHeight()) - this.bottomOffset;
    }
}
