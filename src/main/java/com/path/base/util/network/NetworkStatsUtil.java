/*
 * Reports the current connection type, the SIM's carrier code and the calendar day and time-of-day
 * bucket, and queues network measurement jobs. The send and ping methods each wrap a transfer or
 * ping processor in a NetworkStatsSpeedJob and add it to the shared NormalJobManager, so the
 * measuring runs in that job and not on the caller's thread.
 */
package com.path.base.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.path.base.App;
import com.path.base.jobs.network.NetworkStatsSpeedJob;
import com.path.base.jobs.network.PingStatsProcessor;
import com.path.base.jobs.network.TransferStatsProcessor;
import com.path.base.util.CarrierInfo;
import com.path.jobs.NormalJobManager;

import java.net.URL;
import java.util.Calendar;

public class NetworkStatsUtil {

    public final static String WIFI_TYPE = "WIFI";
    public final static String PREF_NAME = "com.path.stats";
    /**
     * Passed to TransferStatsProcessor as its direction flag: true for a download, false (UPLOAD)
     * for an upload.
     */
    public static final boolean DOWNLOAD = true;
    public static final boolean UPLOAD = false;
    /**
     * 512 * 1024 = 524288 bytes.
     */
    public static final int MIN_SIZE_FOR_STATS = 512 * 1024;

    public NetworkStatsUtil(){}

    public static String getNetworkType() {

        ConnectivityManager systemService = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
        // Stays "UNKNOWN" when there is no active network, it is not connected or connecting, or
        // it is neither Wi-Fi nor mobile.
        String type = "UNKNOWN";
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            // On mobile the subtype name (such as "LTE") is returned in place of a fixed label.
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) type = WIFI_TYPE;
            else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                type = systemService.getActiveNetworkInfo().getSubtypeName();
        }

        return type;
    }

    public static String getSimMCCMNC() {
        return CarrierInfo.getMccMnc();
    }

    public static String getTodayKey() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // Calendar months start at zero, so 1 is added to get 1 for January through 12 for
        // December.
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);

        // Zero padding gives a fixed-width yyyymmdd key, so two keys compare as text in the same
        // order as the days they stand for.
        return String.format("%04d", year) + String.format("%02d", month) + String.format("%02d", day);
    }

    /**
     * The id a stat is recorded under: the day's key, so a processor that stores it as its last
     * stat lets the job tell a new day from one already measured.
     */
    public static String getStatsId() {
        return getTodayKey();
    }

    public enum StatType {
        PING("p"), UPLOAD("u"), DOWNLOAD("d");
        String key;

        StatType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    public static DayPart getTodayPartOfTheDay() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // The strict comparisons give hours 19–23 evening, 13–18 afternoon, 7–12 morning and 0–6
        // night; hour 18 is still afternoon. ANYTIME is never returned here.
        if ( hour > 18 ) {
            return DayPart.EVENING;
        } else if ( hour > 12 ) {
            return DayPart.AFTERNOON;
        } else if ( hour > 6 ) {
            return DayPart.MORNING;
        } else {
            return DayPart.NIGHT;
        }
    }

    public enum DayPart {
        NIGHT, MORNING, AFTERNOON, EVENING, ANYTIME
    }

    public static void sendDownloadStats(URL url, long downloadSize, long downloadDurationMS, long timestampMS){
        // Only the URL's host is passed on to the processor.
        NormalJobManager.getInstance().addJob(new NetworkStatsSpeedJob(new TransferStatsProcessor(url.getHost(), downloadSize, downloadDurationMS, timestampMS, DOWNLOAD)));
    }

    public static void sendUploadStats(long downloadSize, long downloadDurationMS, long timestampMS){
        NormalJobManager.getInstance().addJob(new NetworkStatsSpeedJob(new TransferStatsProcessor(downloadSize, downloadDurationMS, timestampMS, UPLOAD)));
    }

    public static void pingServer() {
        NormalJobManager.getInstance().addJob(new NetworkStatsSpeedJob(new PingStatsProcessor()));
    }
}
