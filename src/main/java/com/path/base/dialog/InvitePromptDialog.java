/*
 * Asks once whether the user allows sending contacts for invites, saves the answer in UserSession
 * and reports it as an analytics event. Each button handler sets the accepted flag, and the
 * dismiss listener, which fires after either button, calls the listener with the final choice.
 * showIfNeeded skips the dialog when a stored answer settles it and calls the listener directly.
 */
package com.path.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.util.AnalyticsReporter;

public class InvitePromptDialog extends AlertDialog {

    private final InvitePromptListener listener;

    /**
     * Stays false unless OK was pressed, so back or outside-tap dismissals count as declined.
     */
    private boolean accepted;

    private InvitePromptDialog(Activity activity, InvitePromptListener listener) {
        super(activity);
        this.listener = listener;

        setTitle(R.string.invite_by_contacts_prompt_title);
        setMessage(activity.getString(R.string.invite_by_contacts_prompt_message));
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.invite_by_contacts_prompt_decline), (dialog, which) -> onDeclined(dialog, which));
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.dialog_ok), (dialog, which) -> onAccepted(dialog, which));
        // Runs after every dismissal, so the listener hears exactly one outcome per shown dialog.
        setOnDismissListener((dialog) -> onDismissed(dialog));
    }

    private void onDeclined(DialogInterface dialog, int which) {
        UserSession.getInstance().setOptedInToSendContacts(false);
        accepted = false;
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AddressBookPrompt, "confirmed", false);
    }

    private void onAccepted(DialogInterface dialog, int which) {
        UserSession.getInstance().setOptedInToSendContacts(true);
        accepted = true;
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AddressBookPrompt, "confirmed", true);
    }

    private void onDismissed(DialogInterface dialog) {
        if (accepted) {
            listener.onPromptAccepted();
        } else {
            listener.onPromptDeclined();
        }
    }

    public static void showIfNeeded(Activity activity, InvitePromptListener listener) {
        // With no stored answer the prompt shows; declined and not on Facebook shows again;
        // declined with Facebook reports declined; true reports accepted.
        if (shouldShowPrompt(UserSession.getInstance())) {
            showPrompt(activity, listener);
        } else if(isDeclined(UserSession.getInstance())) {
            listener.onPromptDeclined();
        } else {
            listener.onPromptAccepted();
        }
    }

    public static void showPrompt(Activity activity, InvitePromptListener listener) {
        Dialog dialog = new InvitePromptDialog(activity, listener);
        DialogHelper.showSafely(dialog);
    }

    private static boolean shouldShowPrompt(UserSession session) {
        return (isDeclined(session)
                && !session.isConnectedWithFacebook())
                || session.getOptedInToSendContacts() == null;
    }

    public static boolean isDeclined(UserSession session) {
        Boolean optedIn = session.getOptedInToSendContacts();
        // A null answer means never asked, which is not counted as declined.
        return optedIn != null && !optedIn;
    }
}
