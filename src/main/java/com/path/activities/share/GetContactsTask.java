/*
 * Loads the user's contacts, either from the server's address-book search or from the device, and
 * hands them to subclass hooks. call returns the fetched response, onResult stores it through
 * setResponse, and the final onFinally passes it on to onResponse. Cancelling the loading dialog
 * sets isCancelled. setResponse and onFinally both check that flag, so a cancelled load is
 * reported only through onCancel.
 */
package com.path.activities.share;

import android.app.Activity;

import com.path.KirbyWebServiceClient;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.tasks.BackgroundTask;
import com.path.common.exceptions.HashException;
import com.path.controllers.KirbyContactAccessController;
import com.path.server.path.model.Contact;
import com.path.server.path.response.SearchContactsResponse;
import com.path.tasks.SendAllContactsToPathTask;
import android.content.DialogInterface;

public abstract class GetContactsTask extends BackgroundTask {

    /**
     * Collaborators are looked up through App.get when the task is constructed.
     */
    private KirbyContactAccessController contactAccessController =App.get(KirbyContactAccessController.class);
    private final KirbyWebServiceClient webServiceClient = App.get(KirbyWebServiceClient.class);
    private final UserSession userSession = App.get(UserSession.class);

    private final boolean useServer;
    private SearchContactsResponse searchResponse;
    /**
     * Package-private so CancelListener can set it. It is checked before storing a response and
     * again before reporting one.
     */
    boolean isCancelled;

    @Override
    public Object call() throws HashException {
        return loadContacts();
    }

    @Override
    public void onResult(Object result) {
        setResponse((SearchContactsResponse) result);
    }

    public GetContactsTask(Activity activity, String loadingMessage, boolean useServer) {
        super(activity, loadingMessage);
        this.useServer = useServer;
        // Cancelling the task's dialog routes to CancelListener, which marks this task and calls
        // onCancel.
        setOnCancelListener(new CancelListener(this));
    }

    public SearchContactsResponse loadContacts() throws HashException {
        return fetchContacts(webServiceClient, userSession, contactAccessController, useServer);
    }

    /**
     * When phone contacts are excluded, PHONE-type entries are removed from the stored response
     * itself before onResponse sees it.
     */
    public void setResponse(SearchContactsResponse searchResponse) {
        if (!isCancelled) {
            this.searchResponse = searchResponse;
            if (!shouldIncludePhoneContacts()) {
                this.searchResponse.removeContactTypes(Contact.Type.PHONE);
            }
        }
    }

    @Override
    public final void onFinally() {
        super.onFinally();
        if (!isCancelled && searchResponse != null) {
            onResponse(searchResponse);
        }
    }

    public abstract void onCancel();

    public abstract boolean shouldIncludePhoneContacts();

    /**
     * Whether the screen loading the contacts runs them under an A/B test; screens without one
     * answer false.
     */
    public boolean isAbTestEnabled() {
        return false;
    }

    public abstract void onResponse(SearchContactsResponse searchContactsResponse);
    /**
     * Static, so it can run without a task. useServer=true queries the server, and false builds
     * the response from contacts on the device.
     */
    public static SearchContactsResponse fetchContacts(KirbyWebServiceClient client, UserSession userSession, KirbyContactAccessController contactAccessController, boolean useServer) throws HashException {
        SearchContactsResponse searchResponse;
        if (useServer) {
            // Upload the address book first if that has not happened yet
            if (!userSession.isSentContacts()) {
                // The upload runs here on the task's thread, before the search below.
                SendAllContactsToPathTask.sendAllContacts(true);
            }
            searchResponse = client.searchAddressBook();
        } else {
            searchResponse = SearchContactsResponse.createLocalInstance(contactAccessController.getLocalContacts());
        }
        return searchResponse;
    }

static class CancelListener implements android.content.DialogInterface.OnCancelListener {
    final GetContactsTask task;

    CancelListener(GetContactsTask getContactsTask) {
        task = getContactsTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The flag is set before onCancel, so the subclass hook already sees the task as
        // cancelled.
        task.isCancelled = true;
        task.onCancel();
    }
}
}
