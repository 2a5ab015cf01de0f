/*
 * Base task for screens that need the user's contacts. call() fetches them, onResult stores them
 * and strips phone contacts when the subclass does not want phones, and onFinish passes a non-null
 * result to onContactsFound. A forced sync uploads the address book if it was not sent before and
 * asks the server to match it; otherwise a local response is built from the device contacts.
 * Cancelling the progress dialog sets a flag that stops both result callbacks and calls
 * dispatchStart.
 */
package com.path.activities.share;

import android.app.Activity;
import android.content.DialogInterface;

import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.ContactAccessController;
import com.path.base.task.ActivityTask;
import com.path.common.exceptions.HashException;
import com.path.server.path.model.Contact;
import com.path.server.path.response.SearchContactsResponse;
import com.path.tasks.ContactUploadTask;

public abstract class ContactsSyncTask extends ActivityTask<SearchContactsResponse> {
    private SearchContactsResponse response;
    private final boolean withPhoneAccess;
    private final boolean forceSync;
    /**
     * Set by the dialog cancel listener; once true, onResult and onFinish no longer deliver the
     * response.
     */
    private boolean cancelled;

    public ContactsSyncTask(Activity a, String progressBarMessage, boolean forceSync) {
        super(a, progressBarMessage);
        withPhoneAccess = false;
        this.forceSync = forceSync;
        DialogInterface.OnCancelListener listener = (di) -> onDialogCancelled(di);
        setCancelListener(listener);
    }

    /**
     * Calls dispatchStart right away, so a subclass reacts to the cancel without waiting for a
     * result.
     */
    private void onDialogCancelled(DialogInterface dialog) {
        cancelled = true;
        dispatchStart();
    }

    public ContactsSyncTask(Activity a, String progressBarMessage, boolean forceSync, boolean withPhoneAccess) {
        super(a, progressBarMessage);
        this.withPhoneAccess = withPhoneAccess;
        this.forceSync = forceSync;
        DialogInterface.OnCancelListener listener = (di) -> onDialogCancelled(di);
        setCancelListener(listener);
    }

    @Override
    public SearchContactsResponse call() throws HashException {
        // The flag is set only for the fetch; it is reset in a finally, even on an exception.
        NuxSession.getInstance().forceAccessContacts = true;

        SearchContactsResponse response;
        try {
            // forceSync is passed as includePhones, so it chooses between the server address-book
            // search and the local contact list.
            response = fetchContactsResponse(forceSync);
        } finally {
            NuxSession.getInstance().forceAccessContacts = false;
        }
        return response;
    }

    @Override
    public void onResult(SearchContactsResponse response) {
        if (cancelled) {
            return;
        }
        this.response = response;
        // Phone contacts are removed when shouldFilterPhones returns false. A null response is
        // left as is and later skipped by onFinish.
        if (!shouldFilterPhones() && this.response != null) {
            this.response.removeContactTypes(Contact.Type.PHONE);
        }
    }

    @Override
    public final void onFinish() {
        super.onFinish();

        if (cancelled) {
            return;
        }

        if (response != null) {
            onContactsFound(response);
        }
    }

    public static SearchContactsResponse fetchContactsResponse(boolean includePhones) throws HashException {
        SearchContactsResponse response;

        if (includePhones) {
            // Contacts are uploaded only when the session says they were not yet sent, and before
            // the search, so the server has the address book to match against.
            if (!UserSession.getInstance().isSentContacts()) {
                ContactUploadTask.uploadContacts(true);
            }

            response = PathApiClient.getInstance().searchAddressBook();
        } else {
            response = SearchContactsResponse.createLocalInstance(ContactAccessController.getInstance().getContacts());
        }

        return response;
    }

    /**
     * Called at most once per task, only when the task was not cancelled and the response is
     * non-null.
     */
    public abstract void onContactsFound(SearchContactsResponse response);

    /**
     * Called when the progress dialog is cancelled.
     */
    public abstract void dispatchStart();

    /**
     * Return true to keep phone contacts in the response.
     */
    public abstract boolean shouldFilterPhones();
}
