package com.path.base.util;

/**
 * Takes a simple notification down when its time is up.
 */
class CancelNotificationRunnable implements Runnable {
    final BaseRichNotificationUtil owner;
    final int notificationId;

    CancelNotificationRunnable(BaseRichNotificationUtil owner, int notificationId) {
        this.owner = owner;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        owner.cancelSimpleNotification(notificationId);
    }
}
