/*
 * On a boot broadcast, starts the upload service with its boot-completed intent and the daemon
 * service. It then resets per-session state: the cover-info-created and Google-contacts-fetched
 * flags on the shared user session, and the cached announcements.
 */
package com.path.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.path.base.UserSession;
import com.path.base.controllers.AnnouncementController;
import com.path.services.DaemonService;
import com.path.services.UploadService;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(UploadService.createBootCompletedIntent(context));
        context.startService(DaemonService.getServiceIntent(context));
        UserSession session = UserSession.getInstance();
        session.clearCoverInfoCreated();
        session.clearGoogleContactsFetched();
        AnnouncementController.getInstance().clearAnnouncements();
    }
}
