/*
 * Uploads the device contacts in the background and then records in the user session that the user
 * opted in to sending contacts. call runs the upload with the prompt enabled, and both success and
 * errors are only logged.
 */
package com.path.tasks;

import com.path.base.UserSession;
import com.path.base.controllers.ContactAccessController;
import com.path.base.task.BackgroundTask;
import com.path.common.exceptions.HashException;
import com.path.common.util.Logger;

public final class ContactUploadTask extends BackgroundTask<Void> {

    public static void uploadContacts(boolean skipPrompt) throws HashException {
        ContactAccessController.getInstance().uploadContacts(skipPrompt);
        // Mark that we've uploaded at some point
        UserSession.getInstance().setOptedInToSendContacts(true);
    }

    public Void dispatchStart() throws HashException {
        ContactUploadTask.uploadContacts(false);
        return null;
    }

    public void onUploadSuccess(Void v) {
        Logger.info("Successfully sent contacts to Path.");
    }

    @Override
    public void onError(Throwable e) {
        Logger.info(e, "Error sending contacts to Path.");
    }

    @Override
    public void onResult(Void aVoid) {
        onUploadSuccess(aVoid);
    }

    @Override
    public Void call() throws HashException {
        return dispatchStart();
    }
}
