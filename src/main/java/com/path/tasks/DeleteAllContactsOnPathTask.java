/*
 * Runs a request that deletes all contacts through the web service client in the background; when
 * the result arrives, onResult passes it to onComplete, which does nothing unless a subclass
 * overrides it.
 */
package com.path.tasks;

import com.path.WebServiceClient;
import com.path.base.tasks.BaseBackgroundTask;

public class DeleteAllContactsOnPathTask extends BaseBackgroundTask<Void> {
    private final WebServiceClient webServiceClient;

    @Override
    public void onResult(final Void result) {
        onComplete(result);
    }

    public DeleteAllContactsOnPathTask(final WebServiceClient webServiceClient) {
        this.webServiceClient = webServiceClient;
    }

    @Override
    public Void call() {
        // The request's outcome is not inspected, and the task always returns null because its
        // result type is Void.
        webServiceClient.deleteAllContacts();
        return null;
    }

    public void onComplete(final Void result) {}
}
