/*
 * Uploads the device's contacts through the contact access controller on a background task and
 * logs success or the error. The recommendations task also calls sendAllContacts directly, with
 * bot true.
 */
package com.path.tasks;

import com.path.base.App;
import com.path.base.tasks.BaseBackgroundTask;
import com.path.common.exceptions.HashException;
import com.path.common.util.Ln;
import com.path.controllers.KirbyContactAccessController;

public final class SendAllContactsToPathTask extends BaseBackgroundTask<Void> {

    @Override
    public void onResult(Void t) {
        Ln.i("Successfully sent contacts to Path.");
    }

    @Override
    public Void call() throws HashException {
        // The task itself always passes false for bot.
        sendAllContacts(false);
        return null;
    }

    @Override
    public void onException(Throwable ex) {
        Ln.e(ex, "Error sending contacts to Path.");
    }

    public static void sendAllContacts(boolean bot) throws HashException {
       App.get(KirbyContactAccessController.class).uploadContacts(bot);
    }
}
