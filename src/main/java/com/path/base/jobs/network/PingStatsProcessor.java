/*
 * Measures latency by pinging a target learned from the stats API. The target, the chosen part of
 * day, the last completed date and a pending timeout are kept in the "com.path.stats"
 * SharedPreferences. measure reads target, host and url from prefs, fetching and saving them when
 * any is missing, then pings host and url with EchoClient. The result field doubles as status: -2
 * means not measured, -3 means no target, and only values of zero or more count as results. Each
 * sent response's target replaces the stored one for the next measurement.
 */
package com.path.base.jobs.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.util.network.EchoClient;
import com.path.base.util.network.NetworkStatsUtil;
import com.path.common.util.Logger;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.StatsResponse;

public class PingStatsProcessor implements NetworkStatsProcessor {

    /**
     * Index into DayPart.values() derived from System.nanoTime() % 4, used only when no part is
     * stored yet.
     */
    private int dayPartSeed;
    private String target;
    private long result;
    private long timestamp;
    private long count;
    private SharedPreferences prefs;
    private final String todayKey;

    public PingStatsProcessor() {
        // -2 marks "not measured yet", which hasResult treats as no result.
        this.result = -2;
        this.timestamp = -2;
        this.count = -2;
        this.dayPartSeed = (int) (System.nanoTime() % 4L);
        this.prefs = App.getAppContext().getSharedPreferences("com.path.stats", Context.MODE_PRIVATE);
        this.todayKey = NetworkStatsUtil.getTodayKey();
    }

    @Override
    public NetworkStatsUtil.StatType getStatType() {
        return NetworkStatsUtil.StatType.PING;
    }

    @Override
    public long getResult() {
        return result;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public long getCount() {
        return count;
    }

    @Override
    public String getTarget() {
        // Null until measure loads a target.
        return target != null ? target : null;
    }

    @Override
    public String getPrefsKey() {
        // Stored date of the last completed ping, or null before the first one, which the job
        // treats as a new day.
        return prefs.getString("LAST_PING", null);
    }

    @Override
    public void measure() {
        String[] targetInfo = loadTarget(prefs);
        if (targetInfo == null) {
            Logger.error("Could not find server information for ping");
            // -3 makes isReachable false, so the job returns without sending, saving a timeout or
            // marking the day done. timestamp and count stay at -2.
            result = -3;
        } else {
            // targetInfo holds {target, host, url}: host and url go to the ping, and target is
            // what gets reported.
            target = targetInfo[0];
            result = EchoClient.ping(targetInfo[1], targetInfo[2]);
            timestamp = System.currentTimeMillis();
            // Pings are always sent with a count of 0.
            count = 0;
        }
    }

    private String[] loadTarget(SharedPreferences prefs) {
        String target = prefs.getString("NEXT_TARGET", null);
        String host = prefs.getString("NEXT_HOST", null);
        String url = prefs.getString("NEXT_URL", null);

        // Any missing key triggers a refetch of all three values from getStats, which are saved
        // even if some come back null. The array is returned only when all three are present.
        if (target == null || host == null || url == null) {
            StatsResponse statsResponse = PathApiClient.getInstance().getStats();
            target = statsResponse.target;
            host = statsResponse.host;
            url = statsResponse.url;
            saveTarget(target, host, url);
        }

        return (target == null || host == null || url == null) ? null : new String[] {target, host, url};
    }

    private void saveTarget(String target, String host, String url) {
        // Each value is committed in its own edit, giving three separate synchronous writes.
        prefs.edit().putString("NEXT_TARGET", target).commit();
        prefs.edit().putString("NEXT_HOST", host).commit();
        prefs.edit().putString("NEXT_URL", url).commit();
    }

    @Override
    public void saveResponse(StatsResponse statsResponse) {
        // The server's reply names the next target, so the next measure pings it without calling
        // getStats.
        saveTarget(statsResponse.target, statsResponse.host, statsResponse.url);
    }

    @Override
    public boolean hasResult() {
        // Zero counts as a result; -2, -3 and any other negative value do not.
        return result >= 0;
    }

    @Override
    public boolean isReachable() {
        return result != -3;
    }

    private void ensureDayPart() {
        // The seed is stored only while DAY_PART is unset (-1), so the chosen part stays fixed
        // across instances until markDone resets it.
        if (prefs.getInt("DAY_PART", -1) == -1) {
            prefs.edit().putInt("DAY_PART", dayPartSeed).commit();
        }
    }

    @Override
    public void saveTimeout() {
        // Stores the measure time and target so that recordTimeout, on a later run the same day,
        // can report them.
        prefs.edit().putString("TIMEOUT", String.valueOf(timestamp)).commit();
        prefs.edit().putString("TIMEOUT_TARGET", target).commit();
    }

    @Override
    public void recordTimeout(String networkType, String networkKey) {
        String timeout = prefs.getString("TIMEOUT", null);
        String timeoutTarget = prefs.getString("TIMEOUT_TARGET", null);

        if (timeout != null && timeoutTarget != null) {
            // Reported as a PING stat with result -1 and count 0, stamped with the stored measure
            // time.
            PathApiClient.getInstance().sendStats(NetworkStatsUtil.StatType.PING, -1, timeoutTarget, timeout, 0, networkKey, networkType);
        }

        // The keys are removed separately, so a leftover lone key is cleared even though it was
        // not sent.
        if (timeout != null) {
            prefs.edit().remove("TIMEOUT").commit();
        }

        if (timeoutTarget != null) {
            prefs.edit().remove("TIMEOUT_TARGET").commit();
        }
    }

    @Override
    public void markDone() {
        // Today's key stops further measuring today, and resetting DAY_PART to -1 lets the next
        // day store a fresh seed.
        prefs.edit().putString("LAST_PING", todayKey).commit();
        prefs.edit().putInt("DAY_PART", -1).commit();
    }

    @Override
    public boolean isEnabled(Features features) {
        return features.networkStatsEnabled;
    }

    @Override
    public NetworkStatsUtil.DayPart getDayPart() {
        ensureDayPart();
        // Reads the stored index, which ensureDayPart has just written if it was unset, and maps
        // it to a DayPart.
        return NetworkStatsUtil.DayPart.values()[prefs.getInt("DAY_PART", dayPartSeed)];
    }
}
