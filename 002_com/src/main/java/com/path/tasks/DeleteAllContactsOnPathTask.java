package com.path.tasks;

import com.path.WebServiceClient;

public class DeleteAllContactsOnPathTask extends BaseBackgroundTask<Void> {
    private final WebServiceClient webServiceClient;

    @Override
    public void onSuccess(final Void result) {
        onComplete(result);
    }

    public DeleteAllContactsOnPathTask(final WebServiceClient webServiceClient) {
        this.webServiceClient = webServiceClient;
    }

    @Override
    public Void call() {
        webServiceClient.deleteAllContacts();
        return null;
    }

    public void onComplete(final Void result) {}
}
