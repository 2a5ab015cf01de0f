/*
 * Wraps an upload or download measurement whose time, size and timestamp are supplied by the
 * caller, so it can be handled through the same NetworkStatsJobProcessing interface as the ping
 * processor. All fields are final. The measuring, timeout and stats-response hooks do nothing,
 * success and server info are always reported, and the day part is always ANYTIME. onFinish stores
 * the stats id captured at construction under the per-type LAST_ key.
 */
package com.path.base.jobs.network;

import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.util.MyHttpRequest;
import com.path.base.util.network.NetworkStatsUtil;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.StatsResponse;

public class NetworkStatsSpeedJobProcessor implements NetworkStatsSpeedJob.NetworkStatsJobProcessing {
    private final long size;
    private final long time;
    private final long timeStamp;
    private final NetworkStatsUtil.StatType statType;
    private final SharedPreferences prefs;
    private final String statsId;
    private final String target;

    public NetworkStatsSpeedJobProcessor(long time, long size, long timeStamp, boolean download) {
        // Uses the host of MyHttpRequest.getApiEndpoint() as the target.
        this(MyHttpRequest.getApiEndpoint().host, time, size, timeStamp, download);
    }

    public NetworkStatsSpeedJobProcessor(String target, long time, long size, long timeStamp, boolean download) {
        this.time = time;
        this.size = size;
        this.timeStamp = timeStamp;
        // true gives DOWNLOAD, false gives UPLOAD; this type also names the preference key.
        this.statType = download ? NetworkStatsUtil.StatType.DOWNLOAD : NetworkStatsUtil.StatType.UPLOAD;
        this.prefs = App.getContext().getSharedPreferences("com.path.stats", 0);
        this.statsId = NetworkStatsUtil.getStatsId();
        this.target = target;
    }

    @Override
    public NetworkStatsUtil.StatType getStatType() {
        return this.statType;
    }

    @Override
    public long getTime() {
        return this.time;
    }

    @Override
    public long getTimeStamp() {
        return this.timeStamp;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public String getTarget() {
        return this.target;
    }

    @Override
    public String getLastStatKey() {
        // For example, UPLOAD gives the key LAST_UPLOAD, under which onFinish writes the stats id.
        return "LAST_" + this.statType.name();
    }

    /**
     * Nothing to measure: the values passed to the constructor are the result.
     */
    @Override
    public void measure() {
    }

    @Override
    public void onStatsResponse(StatsResponse statsResponse) {
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public boolean hasServerInfo() {
        return true;
    }

    @Override
    public void saveTimeout() {
    }

    @Override
    public void sendPendingTimeout(String uuid, String statsId) {
    }

    @Override
    public void onFinish() {
        this.prefs.edit().putString(getLastStatKey(), this.statsId).commit();
    }

    @Override
    public boolean isEnabled(Features features) {
        return features.isNetworkStatsEnabled();
    }

    @Override
    public NetworkStatsUtil.DayPart getDayPart() {
        return NetworkStatsUtil.DayPart.ANYTIME;
    }
}
