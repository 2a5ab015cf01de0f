/*
 * Holds the arguments of a deferred simple notification so the rich notification helper can run it
 * later; run passes them unchanged to postNotification, which raises the shared counter only at
 * that moment.
 */
package com.path;

import android.content.Context;
import android.content.Intent;

import com.path.C2DMNotifier.NotificationType;
import com.path.util.InternalUri;

class NotificationRunnable implements Runnable {
    final C2DMNotifier notifier;

    final Context context;
    final Intent intent;
    final NotificationType type;
    final String message;
    final InternalUri uri;

    NotificationRunnable(C2DMNotifier c2DMNotifier, Context context, Intent intent, NotificationType type, String message, InternalUri uri) {
        notifier = c2DMNotifier;
        this.context = context;
        this.intent = intent;
        this.type = type;
        this.message = message;
        this.uri = uri;
    }

    @Override
    public void run() {
        notifier.postNotification(context, intent, type, message, uri);
    }
}
