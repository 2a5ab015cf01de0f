/*
 * Asks whether to send address-book contacts, stores the answer in the user session and reports it
 * to a listener. prompt() shows the dialog only when sync is unset, or when it is off and the
 * prompt was never answered; otherwise it calls the listener at once from the stored setting. The
 * negative button turns sync off and runs DeleteAllContactsOnPathTask on the activity's task
 * executor. The positive button turns sync on. Each button sets confirmed, and the dismiss
 * listener reads that flag to choose between onAccepted and onDeclined.
 */
package com.path.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.path.R;
import com.path.base.UserSession;
import com.path.WebServiceClient;
import com.path.tasks.DeleteAllContactsOnPathTask;
import com.path.util.ActivityHelper;
import com.path.util.AnalyticsReporter;

public class SendContactsDialog extends AlertDialog {
    boolean confirmed;
    final Activity activity;
    final SendContactsDialog.UserResponseListener listener;
    final UserSession userSession;
    final WebServiceClient webServiceClient;

    private SendContactsDialog(Activity activity, WebServiceClient webServiceClient, UserSession userSession, SendContactsDialog.UserResponseListener listener) {
        super(activity);
        this.activity = activity;
        this.webServiceClient = webServiceClient;
        this.userSession = userSession;
        this.listener = listener;
        this.setTitle(R.string.send_contacts_title);
        this.setMessage(activity.getString(R.string.send_contacts_message));
        // -2 is DialogInterface.BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE.
        this.setButton(-2, activity.getString(R.string.dont_send), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DeleteAllContactsOnPathTask(SendContactsDialog.this.webServiceClient).execute(ActivityHelper.from(SendContactsDialog.this.activity).getTaskExecutor());
                SendContactsDialog.this.userSession.setContactsSyncEnabled(false);
                SendContactsDialog.this.confirmed = false;
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AddressBookPrompt, "confirmed", "0");
            }
        });
        this.setButton(-1, activity.getString(R.string.send), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SendContactsDialog.this.userSession.setContactsSyncEnabled(true);
                SendContactsDialog.this.confirmed = true;
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AddressBookPrompt, "confirmed", "1");
            }
        });
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A button's click handler runs before the dialog dismisses, so confirmed already
                // holds the choice here. If the dialog closes without a button press, confirmed
                // stays false and the listener gets onDeclined, while the session and analytics
                // are left as they were.
                if(SendContactsDialog.this.confirmed) {
                    SendContactsDialog.this.listener.onAccepted();
                } else {
                    SendContactsDialog.this.listener.onDeclined();
                }

            }
        });
    }

    /**
     * Example: sync is false and the prompt was answered, so no dialog is shown and the listener
     * gets onDeclined. When sync is true, the listener gets onAccepted.
     */
    public static void prompt(Activity activity, WebServiceClient webServiceClient, UserSession userSession, SendContactsDialog.UserResponseListener listener) {
        if(shouldShowDialog(userSession)) {
            showDialog(activity, webServiceClient, userSession, listener);
        } else if(isSyncDisabled(userSession)) {
            listener.onDeclined();
        } else {
            listener.onAccepted();
        }

    }

    public static void showDialog(Activity activity, WebServiceClient webServiceClient, UserSession userSession, SendContactsDialog.UserResponseListener listener) {
        SafeDialog.showSafely(new SendContactsDialog(activity, webServiceClient, userSession, listener));
    }

    private static boolean shouldShowDialog(UserSession userSession) {
        // && binds tighter than ||, so the dialog shows when sync is off and the prompt is
        // unanswered, or when sync is unset (null).
        return isSyncDisabled(userSession) && !userSession.hasAnsweredContactsPrompt() || userSession.getContactsSyncEnabled() == null;
    }

    public static boolean isSyncDisabled(UserSession userSession) {
        Boolean syncEnabled = userSession.getContactsSyncEnabled();
        // An unset (null) setting does not count as disabled.
        return syncEnabled != null && !syncEnabled;
    }

public interface UserResponseListener {
    void onAccepted();

    void onDeclined();
}
}
