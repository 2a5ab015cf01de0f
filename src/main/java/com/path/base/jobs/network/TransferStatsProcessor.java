/*
 * Reports an upload or download that was already measured: the constructor receives the result,
 * count and timestamp. measure, saveTimeout, saveResponse and recordTimeout therefore do nothing,
 * and hasResult and isReachable always return true. NetworkStatsSpeedJob sends the values on its
 * first pass at any time of day, then marks the stat type done under its own key. Without an
 * explicit target, the reported target is the configured host.
 */
package com.path.base.jobs.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.prefs.BuildPrefs;
import com.path.base.util.network.NetworkStatsUtil;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.StatsResponse;

public class TransferStatsProcessor implements NetworkStatsProcessor {

    private final String target;
    private final long result;
    private final long timestamp;
    private final long count;
    private final NetworkStatsUtil.StatType statType;
    private final SharedPreferences prefs;
    private final String todayKey;

    public TransferStatsProcessor(long result, long count, long timestamp, boolean download) {
        // Without an explicit target, the host from BuildPrefs' host config is reported.
        this(BuildPrefs.getHostConfig().host, result, count, timestamp, download);
    }

    public TransferStatsProcessor(String target, long result, long count, long timestamp, boolean download) {
        this.result = result;
        this.timestamp = timestamp;
        this.count = count;
        // The boolean picks the stat type, DOWNLOAD or UPLOAD, which also forms the prefs key
        // name.
        this.statType = download ? NetworkStatsUtil.StatType.DOWNLOAD : NetworkStatsUtil.StatType.UPLOAD;
        this.prefs = App.getAppContext().getSharedPreferences("com.path.stats", Context.MODE_PRIVATE);
        this.todayKey = NetworkStatsUtil.getTodayKey();
        this.target = target;
    }

    @Override
    public NetworkStatsUtil.StatType getStatType() {
        return statType;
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
        return target;
    }

    @Override
    public String getPrefsKey() {
        // Returns a key name such as "LAST_DOWNLOAD", not a stored date. The job compares this
        // name with today's key, so a transfer report is sent on every run where the two differ.
        return "LAST_" + statType.name();
    }

    @Override
    public void saveTimeout() {
        /* we do not permit saving a timeout for file stats */
    }

    @Override
    public void saveResponse(StatsResponse statsResponse) {
        /* we do not save response for file stats */
    }

    @Override
    public void recordTimeout(String networkType, String networkKey) {
        /* we do not record a timeout for file stats */
    }

    @Override
    public void measure() {
        /* we do not measure anything for file stats */
    }

    @Override
    public boolean hasResult() {
        return true;
    }

    @Override
    public boolean isReachable() {
        return true;
    }

    @Override
    public void markDone() {
        // Writes today's key under LAST_DOWNLOAD or LAST_UPLOAD in the same "com.path.stats" prefs
        // the ping processor uses.
        prefs.edit().putString(getPrefsKey(), todayKey).commit();
    }

    @Override
    public boolean isEnabled(Features features) {
        return features.networkStatsEnabled;
    }

    @Override
    public NetworkStatsUtil.DayPart getDayPart() {
        // ANYTIME makes isPartOfDayDue return true without checking the clock.
        return NetworkStatsUtil.DayPart.ANYTIME;
    }
}
