/*
 * Answers connectivity questions from the system ConnectivityManager: whether any network is up,
 * whether the connected one is Wi-Fi or another type, and whether media may auto-play under an
 * AutoPlayMode on a given connection. Each call looks the manager up again through
 * App.getContext(). hasConnection also caches the application context and, when offline, can
 * switch on ConnectivityChangedReceiver.
 */
package com.path.base.util.network;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.path.base.App;
import com.path.common.util.bugs.ErrorReporting;
import com.path.receivers.ConnectivityChangedReceiver;
import com.path.server.path.response2.AutoPlayMode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConnectionUtil {

    /**
     * The kinds of connection getConnectionStatus reports.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkStat {
    }

    /**
     * Values returned by getConnectionStatus and expected as the connectionStatus argument of
     * isPlayable.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * Set on the first hasConnection call and used only there, to reach the PackageManager.
     */
    private static Context appContext;

    /**
     * A network that is still connecting counts as connected here, unlike in getConnectionStatus.
     * When no ConnectivityManager is available, the failure is reported and the method returns
     * true.
     */
    public static boolean hasConnection(final boolean enableReceiverIfOffline) {
        if (appContext == null) {
            appContext = App.getContext();
        }
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            ErrorReporting.report("could not get connectivity manager :/");
            return true;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnectedOrConnecting();
        if (connected) {
            return true;
        } else if (enableReceiverIfOffline) {
            // Offline with the flag set: the method enables ConnectivityChangedReceiver with
            // DONT_KILL_APP, so the app keeps running, and still returns false.
            PackageManager pm = appContext.getPackageManager();
            ComponentName compName = new ComponentName(appContext, ConnectivityChangedReceiver.class);
            pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        return false;
    }

    /**
     * NETWORK_WIFI, NETWORK_MOBILE for any other connected network, or NETWORK_NONE.
     */
    @NetworkStat
    public static int getConnectionStatus() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        // Unlike hasConnection, a missing manager here counts as no connection.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than TYPE_WIFI is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static boolean isWifiConnected() {
        return getConnectionStatus() == NETWORK_WIFI;
    }

    /**
     * Whether media may play by itself under the given setting on the given connection.
     */
    public static boolean isPlayable(AutoPlayMode mode, @NetworkStat int connectionStatus) {
        if (mode == null) {
            return false;
        }
        // For example, wifiOnly with NETWORK_MOBILE gives false, while all with NETWORK_MOBILE
        // gives true. Any other mode is never playable.
        switch (mode) {
            case all:
                return connectionStatus != NETWORK_NONE;
            case wifiOnly:
                return connectionStatus == NETWORK_WIFI;
            default:
                return false;
        }
    }

    private static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
