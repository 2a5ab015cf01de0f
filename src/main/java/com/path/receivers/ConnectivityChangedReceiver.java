/*
 * Reacts to connectivity broadcasts by checking whether the active network is connected or
 * connecting. When it is, the receiver resets its own enabled state to the manifest default, asks
 * for an immediate message connection check and starts UploadService. Every broadcast, connected
 * or not, is also posted to EventBus as a ConnectivityChangedEvent.
 */
package com.path.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.path.base.events.network.ConnectivityChangedEvent;
import com.path.talk.controllers.message.MessageController;
import com.path.services.UploadService;

import de.greenrobot.event.EventBus;

public class ConnectivityChangedReceiver extends BroadcastReceiver {
    public static final String TAG = "com.path.action.retry_upload";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        boolean connected = netInfo != null && netInfo.isConnectedOrConnecting();
        if(connected) {
            PackageManager pm = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, ConnectivityChangedReceiver.class);
            // COMPONENT_ENABLED_STATE_DEFAULT returns this receiver to the state declared in the
            // manifest, and DONT_KILL_APP keeps the running process alive through the change.
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            // Checks the message connection and restarts uploads now instead of waiting for retry
            // timers.
            MessageController.getInstance().scheduleCheckConnectionNow();
            context.startService(UploadService.createIntent(context));
        }
        // Posted on loss of connection too, so subscribers see connected as false.
        EventBus.getDefault().post(new ConnectivityChangedEvent(connected));
    }
}
