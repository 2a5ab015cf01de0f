/*
 * Keeps a launcher badge total equal to unread messages plus a pending count, and rebroadcasts it
 * on every change. The constructor seeds the unread count from MessageController, subscribes to
 * ActivityController's unread count for the pending value, and registers with the default EventBus
 * for three event types. Each input updates one or both counts and then calls sendBadgeUpdate,
 * which sends a BADGE_COUNT_UPDATE broadcast naming this package and the entry activity. Logging
 * out zeroes both counts.
 */
package com.path.util;

import android.content.Intent;

import com.path.base.App;
import com.path.base.events.user.UserLoggedOutEvent;
import com.path.controllers.ActivityController;
import com.path.talk.controllers.message.MessageController;
import com.path.events.messaging.UnreadMessageCountChangedEvent;
import com.path.events.messaging.UpdatedConversationEvent;

import de.greenrobot.event.EventBus;

public class BadgeCountManager {
    private long unreadMessageCount;
    private long pendingCount;
    private String packageName;

    /**
     * Package-private: the single instance comes from BadgeCountManagerHolder. pendingCount stays
     * 0 until the listener first delivers a value.
     */
    BadgeCountManager() {
        packageName = App.getAppContext().getPackageName();
        unreadMessageCount = MessageController.getInstance().countUnreadMessages();
        ActivityController.instance.getUnreadCount().addListener(this::refreshCounts);
        EventBus.getDefault().register(this, UnreadMessageCountChangedEvent.class, UserLoggedOutEvent.class, UpdatedConversationEvent.class);
    }

    /**
     * Listener callback: it stores the new pending count and recounts unread messages from
     * MessageController rather than keeping the cached value.
     */
    private void refreshCounts(Long pendingCount) {
        unreadMessageCount = MessageController.getInstance().countUnreadMessages();
        this.pendingCount = pendingCount;
        sendBadgeUpdate();
    }

    public static BadgeCountManager getInstance() {
        return BadgeCountManagerHolder.instance;
    }

    public void onEventMainThread(UnreadMessageCountChangedEvent event) {
        this.unreadMessageCount = event.getCount();
        sendBadgeUpdate();
    }


    public void onEventMainThread(UpdatedConversationEvent event) {
        // Other update types leave the counts unchanged and send no broadcast.
        if (event.getUpdateType() == UpdatedConversationEvent.UpdateType.LAST_MESSAGE_CHANGED) {
            this.unreadMessageCount = MessageController.getInstance().countUnreadMessages();
            sendBadgeUpdate();
        }
    }

    public void onEventMainThread(UserLoggedOutEvent event) {
        this.pendingCount = 0;
        this.unreadMessageCount = 0;
        sendBadgeUpdate();
    }

    private void sendBadgeUpdate() {
        final Intent mBadgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // The badge shows the sum: for example, 3 unread messages and 2 pending give 5.
        mBadgeIntent.putExtra("badge_count", unreadMessageCount + pendingCount);
        mBadgeIntent.putExtra("badge_count_package_name", packageName);
        mBadgeIntent.putExtra("badge_count_class_name", "com.path.activities.EntryPointActivity");
        App.getAppContext().sendBroadcast(mBadgeIntent);
    }
}
