package com.path.base.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import com.path.base.BaseWebServiceClient;
import com.path.base.R;
import com.path.base.UserSession;

/**
 * Asks the user for the address book: sharing it (sync) goes through the send-contacts prompt, whose answer
 * the session keeps; reading it on the phone only is asked each time. The answer goes to the callback.
 */
public class ContactAccessRequests {

    public static void requestSyncAccess(Activity activity, BaseWebServiceClient webServiceClient, UserSession userSession, AccessCallback callback) {
        SendContactsDialog.start(activity, webServiceClient, userSession, new SendContactsDialog.UserResponseListener() {
            @Override
            public void onContactsAccepted() {
                callback.onAccessResult(true, true);
            }

            @Override
            public void onContactsDeclined() {
                callback.onAccessResult(true, false);
            }
        });
    }

    public static void requestReadAccess(Activity activity, BaseWebServiceClient webServiceClient, UserSession userSession, AccessCallback callback) {
        // A shared address book may also be read.
        if (Boolean.TRUE.equals(userSession.getOptedInToSendContacts())) {
            callback.onAccessResult(false, true);
            return;
        }
        SafeDialog.show(new AlertDialog.Builder(activity)
                .setTitle(R.string.get_your_contacts_from_device)
                .setMessage(R.string.family_friends_contacts_rationale)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> callback.onAccessResult(false, true))
                .setNegativeButton(R.string.nux_find_friends_do_not_allow_contact, (dialog, which) -> callback.onAccessResult(false, false))
                .create());
    }
}
