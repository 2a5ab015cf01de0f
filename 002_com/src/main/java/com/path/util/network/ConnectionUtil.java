package com.path.util.network;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.path.MyApplication;
import com.path.receivers.ConnectivityChangedReceiver;
import com.path.common.util.bugs.ErrorReporting;

public class ConnectionUtil {

    private static Context appContext;

    /**
     * Returns true when the connection state cannot be read, so callers are not blocked by a
     * missing system service.
     */
    public static boolean checkConnection(final boolean enableReceiverIfOffline) {
        if (appContext == null) {
            appContext = MyApplication.getContext();
        }
        ConnectivityManager connectivityManager = MyApplication.getSystemService(ConnectivityManager.class);
        if (connectivityManager == null) {
            ErrorReporting.report("could not get connectivity manager :/");
            return true;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnectedOrConnecting();
        if (connected) {
            return true;
        } else if (enableReceiverIfOffline) {
            PackageManager pm = appContext.getPackageManager();
            ComponentName compName = new ComponentName(appContext, ConnectivityChangedReceiver.class);
            // DONT_KILL_APP keeps the running process alive when the component state changes.
            pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        return false;
    }

}
