/*
 * Routes reminder broadcasts sent within the app to the owning DaemonService and handles the
 * login, logout and clear-notification actions itself. Actions that ReminderType.fromAction
 * recognises either count a notification dismissal, turn a reminder type off, or apply a reminder
 * through the service. The other three actions cancel both reminder notifications or save and
 * restore the posting state in PostingPrefs. The service calls register and unregister, and the
 * registered flag turns repeated calls into no-ops.
 */
package com.path.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.common.util.SdkVersion;
import com.path.prefs.PostingPrefs;

class ReminderReceiver extends BroadcastReceiver {
    final DaemonService service;
    private boolean registered = false;

    ReminderReceiver(DaemonService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent extraIntent) {
        String action = extraIntent.getAction();
        // An action that maps to UNKNOWN falls through to the clear, login and logout checks
        // below.
        DaemonService.ReminderType reminderType = DaemonService.ReminderType.fromAction(action);

        if (reminderType != DaemonService.ReminderType.UNKNOWN) {
            int count = 0;

            boolean isPostingChange = extraIntent.getBooleanExtra("extra_posting_change", false);

            // Intents flagged as coming from a notification dismissal either count a swipe-away
            // (the dismiss actions) or turn that reminder type off (any other reminder action).
            if (extraIntent.getBooleanExtra("extra_from_notification_dismiss", false)) {
                if ("action_dismiss_posting_photos".equals(action) || "action_dismiss_posting_music".equals(action)) {
                    switch (reminderType) {
                        case PHOTO:
                            count = PostingPrefs.getInstance().incrementPhotosDismissCount();
                            break;
                        case MUSIC:
                            count = PostingPrefs.getInstance().incrementMusicDismissCount();
                            break;
                    }

                    // The count stays 0 unless a case above ran, so the toast and reminder update
                    // fire only on exactly the fifth dismissal, and only on SDK levels before 16.
                    if (SdkVersion.isSdkBefore(16) && count == 5) {
                        ToastHelper.showResource(R.string.notify_posting_disabled_message);
                        service.updateReminder(reminderType, isPostingChange);
                    }
                } else {
                    // The photo reminder uses notification id 548372 and every other reminder type
                    // uses 548373; these are the same two ids that the clear-all action cancels.
                    service.notificationManager.cancel(reminderType == DaemonService.ReminderType.PHOTO ?
                            548372 : 548373);
                    ToastHelper.showResource(R.string.notify_posting_disabled_message);
                    service.updateReminder(reminderType, isPostingChange);
                }
            } else {
                // Broadcasts not flagged as a dismissal apply the reminder through the service
                // instead of changing it.
                service.applyReminder(reminderType, isPostingChange);
            }
        } else if ("action_clear_all_notifications".equals(action)){
            service.notificationManager.cancel(548372);
            service.notificationManager.cancel(548373);
        } else if ("action_user_login".equals(action)){
            PostingPrefs.getInstance().restorePostingState();
        } else if ("action_user_logout".equals(action)){
            PostingPrefs.getInstance().saveAndDisablePosting();
        }
    }

    public void register() {
        if (!registered) {
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction("action_posting_photos");
            intentFilter.addAction("action_posting_music");
            intentFilter.addAction("action_dismiss_posting_photos");
            intentFilter.addAction("action_dismiss_posting_music");
            intentFilter.addAction("action_disable_posting_photos");
            intentFilter.addAction("action_disable_posting_music");
            intentFilter.addAction("action_user_login");
            intentFilter.addAction("action_user_logout");
            intentFilter.addAction("action_clear_all_notifications");

            // From SDK 33 on, the flag RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps
            // from reaching this receiver.
            if (SdkVersion.isSdkBefore(33)) {
                service.registerReceiver(this, intentFilter);
            } else {
                service.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }

            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered, so the flag check comes first.
            service.unregisterReceiver(this);
            registered = false;
        }
    }
}
