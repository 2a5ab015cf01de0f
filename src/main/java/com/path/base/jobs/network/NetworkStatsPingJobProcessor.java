/*
 * Measures a ping to a stats server and keeps its state in the com.path.stats preferences. measure
 * takes the cached target, host and URL, fetching and caching them from the web service when any
 * is missing. It then records the ping result, the wall-clock time and a size of 0. The next
 * server comes from onStatsResponse. A timed-out run can be parked with saveTimeout and reported
 * later by sendPendingTimeout. onFinish records the run's stats id and clears the day part so the
 * next instance chooses again.
 */
package com.path.base.jobs.network;

import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.util.network.EchoClient;
import com.path.base.util.network.NetworkStatsUtil;
import com.path.common.util.Ln;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.StatsResponse;

public class NetworkStatsPingJobProcessor implements NetworkStatsSpeedJob.NetworkStatsJobProcessing {
    /**
     * -2 means measure has not set a value yet. isSuccess is false for it and hasServerInfo is
     * true.
     */
    private long time = -2;
    private long timeStamp = -2;
    private long size = -2;
    private String target;
    /**
     * Remainder of System.nanoTime() by 4, drawn once per instance and used as the stored DAY_PART
     * index when none is saved.
     */
    private int defaultDayPart = (int) (System.nanoTime() % 4L);
    private SharedPreferences prefs = App.getContext().getSharedPreferences("com.path.stats", 0);
    private final String statsId = NetworkStatsUtil.getStatsId();

    @Override
    public NetworkStatsUtil.StatType getStatType() {
        return NetworkStatsUtil.StatType.PING;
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
        return this.prefs.getString("LAST_PING", null);
    }

    @Override
    public void measure() {
        String[] serverInfo = getNextServerInfo(this.prefs);
        if (serverInfo == null) {
            Ln.e("Could not find server information for ping");
            // -3 marks a run without server information
            this.time = -3;
            return;
        }
        this.target = serverInfo[0];
        // The array order from getNextServerInfo is target, host, URL. The target is only
        // recorded, while host and URL go to EchoClient.ping.
        this.time = EchoClient.ping(serverInfo[1], serverInfo[2]);
        this.timeStamp = System.currentTimeMillis();
        this.size = 0;
    }

    private String[] getNextServerInfo(SharedPreferences prefs) {
        String target = prefs.getString("NEXT_TARGET", null);
        String host = prefs.getString("NEXT_HOST", null);
        String url = prefs.getString("NEXT_URL", null);
        // Any one missing key triggers a fresh fetch of all three, which are then cached. If the
        // response still lacks one, null is returned.
        if (target == null || host == null || url == null) {
            StatsResponse response = getWebServiceClient().fetchStatsTarget();
            target = response.getTarget();
            host = response.getHost();
            url = response.getUrl();
            saveNextServerInfo(target, host, url);
        }
        if (target == null || host == null || url == null) {
            return null;
        }
        return new String[]{target, host, url};
    }

    /**
     * Each key is committed separately. With SharedPreferences a null value removes that key, so
     * the next run fetches again.
     */
    private void saveNextServerInfo(String target, String host, String url) {
        this.prefs.edit().putString("NEXT_TARGET", target).commit();
        this.prefs.edit().putString("NEXT_HOST", host).commit();
        this.prefs.edit().putString("NEXT_URL", url).commit();
    }

    @Override
    public void onStatsResponse(StatsResponse response) {
        saveNextServerInfo(response.getTarget(), response.getHost(), response.getUrl());
    }

    @Override
    public boolean isSuccess() {
        return this.time >= 0;
    }

    @Override
    public boolean hasServerInfo() {
        return this.time != -3;
    }

    private void initDayPart() {
        // -1 is the unset marker, also written by onFinish.
        if (this.prefs.getInt("DAY_PART", -1) == -1) {
            this.prefs.edit().putInt("DAY_PART", this.defaultDayPart).commit();
        }
    }

    @Override
    public void saveTimeout() {
        this.prefs.edit().putString("TIMEOUT", String.valueOf(this.timeStamp)).commit();
        this.prefs.edit().putString("TIMEOUT_TARGET", this.target).commit();
    }

    @Override
    public void sendPendingTimeout(String uuid, String statsId) {
        String timeoutStr = this.prefs.getString("TIMEOUT", null);
        String timeoutTarget = this.prefs.getString("TIMEOUT_TARGET", null);
        // The stat is sent only when both keys exist, with time -1 and size 0, and uses the
        // statsId parameter rather than the field. Each key that exists is then removed, so a lone
        // TIMEOUT or TIMEOUT_TARGET is dropped unsent.
        if (!(timeoutStr == null || timeoutTarget == null)) {
            getWebServiceClient().sendNetworkStat(NetworkStatsUtil.StatType.PING, -1, timeoutTarget, timeoutStr, 0, statsId, uuid);
        }
        if (timeoutStr != null) {
            this.prefs.edit().remove("TIMEOUT").commit();
        }
        if (timeoutTarget != null) {
            this.prefs.edit().remove("TIMEOUT_TARGET").commit();
        }
    }

    private BaseWebServiceClient getWebServiceClient() {
        return App.get(BaseWebServiceClient.class);
    }

    @Override
    public void onFinish() {
        this.prefs.edit().putString("LAST_PING", this.statsId).commit();
        this.prefs.edit().putInt("DAY_PART", -1).commit();
    }

    @Override
    public boolean isEnabled(Features features) {
        return features.isNetworkStatsEnabled();
    }

    @Override
    public NetworkStatsUtil.DayPart getDayPart() {
        initDayPart();
        // After initDayPart the key is present, so the stored value indexes DayPart.values().
        return NetworkStatsUtil.DayPart.values()[this.prefs.getInt("DAY_PART", this.defaultDayPart)];
    }
}
