/*
 * Contract between NetworkStatsSpeedJob and one kind of network measurement. The job asks whether
 * the measurement is enabled and due, triggers measure, and reads the result, target, timestamp
 * and count to send. It then stores the server response or a timeout and marks the day done.
 */
package com.path.base.jobs.network;

import com.path.base.util.network.NetworkStatsUtil;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.StatsResponse;

public interface NetworkStatsProcessor {

    /**
     * The job compares this value with today's key, and any other value, including null, counts as
     * a new day.
     */
    String getPrefsKey();
    boolean isEnabled(Features features);
    NetworkStatsUtil.DayPart getDayPart();               // measurement should take place at this part of the day
    void saveTimeout();
    void saveResponse(StatsResponse statsResponse);
    void recordTimeout(String networkType, String networkKey);
    void markDone();

    String getTarget();

    NetworkStatsUtil.StatType getStatType();

    long getResult();
    long getTimestamp();
    long getCount();

    boolean hasResult();
    boolean isReachable();

    void measure();
}
