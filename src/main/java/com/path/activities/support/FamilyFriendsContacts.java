/*
 * Asks the user once, through a dialog, whether contacts may be used, caches the answer in a
 * static, and reports it to a ResultHandler. request shows the dialog only while no answer is
 * cached, and otherwise delivers at once. The dialog buttons set the cache, and dismissal then
 * delivers it. reset clears the cache so the next request asks again.
 */
package com.path.activities.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.path.R;
import com.path.dialogs.SafeDialog;
import com.path.util.ActivityHelper;
import com.path.util.AnalyticsReporter;
import com.path.util.AnalyticsReporter.Event;

public class FamilyFriendsContacts {

    public interface ResultHandler {
        void requestContacts(Activity activity);
        void onContactsResult(Activity activity, boolean contactsAllowed);
    }

    /**
     * null means not yet answered; shared by all instances for the life of the process.
     */
    static Boolean contactsAllowed;

    private final DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    contactsAllowed = true;
                    break;

                // Any other button counts as a refusal. Dismissing without a button leaves the
                // value null, so delivery asks the handler to request contacts.
                default:
                    contactsAllowed = false;
                    break;
            }
        }
    };

    private final Dialog dialog;

    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Resolves the dialog's context to its Activity for the handler.
            deliverResult(ActivityHelper.getActivity(((Dialog) dialog).getContext()), resultHandler);
        }
    };

    final ResultHandler resultHandler;

    public static void request(Activity activity, ResultHandler resultHandler) {
        if (contactsAllowed == null) {
            new FamilyFriendsContacts(activity, resultHandler).show();
        } else {
            deliverResult(activity, resultHandler);
        }
    }

    public static void reset() {
        contactsAllowed = null;
    }

    private FamilyFriendsContacts(Activity activity, ResultHandler resultHandler) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.family_friends_contacts_rationale)
                .setPositiveButton(R.string.btn_ok, buttonListener)
                .setNegativeButton(R.string.btn_no_thanks, buttonListener)
                .create();
        dialog.setOnDismissListener(dismissListener);

        this.resultHandler = resultHandler;
    }

    private void show() {
        SafeDialog.showSafely(dialog);
    }

    static void deliverResult(Activity activity, ResultHandler resultHandler) {
        // Logs false both for a refusal and for no answer.
        AnalyticsReporter.getInstance().track(Event.NUXContactsRequest, "Allowed", Boolean.TRUE.equals(contactsAllowed));

        if(resultHandler != null) {
            // With no cached answer the handler is asked to request contacts itself.
            if (contactsAllowed != null) {
                resultHandler.onContactsResult(activity, contactsAllowed);
            } else {
                resultHandler.requestContacts(activity);
            }
        }
    }
}
