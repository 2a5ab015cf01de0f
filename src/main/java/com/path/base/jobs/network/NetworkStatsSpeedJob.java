/*
 * Runs one network stats processor. When stats are enabled in the features and the processor's key
 * is not today's, it measures at the assigned part of the day and sends the result to the API, or
 * saves a timeout. When the key is today's, it forwards a pending timeout instead. Missing
 * settings fall back to a default Features, and failures are not retried.
 */
package com.path.base.jobs.network;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.controllers.SettingsController;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.network.NetworkStatsUtil;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.StatsResponse;
import com.path.server.path.response2.SettingsResponse;

public class NetworkStatsSpeedJob extends PathBaseJob {
    private final static boolean DEBUG_NET_STATS = false;

    /**
     * The processor decides the stat type, the target and where its state is stored.
     */
    private final NetworkStatsProcessor networkStatsJobProcessor;

    public NetworkStatsSpeedJob(NetworkStatsProcessor networkStatsJobProcessor) {
        // Not persisted: the processors hold their SharedPreferences, which the job queue's
        // serializer can't write (it failed and stopped the queue's thread).
        super(new JobParamsBuilder(JobPriority.LOW));
        this.networkStatsJobProcessor = networkStatsJobProcessor;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        if (!networkStatsJobProcessor.isEnabled(loadFeatures())) {
            return;
        }

        // networkKey stays null on Wi-Fi and holds the SIM's MCC/MNC code otherwise, so cellular
        // stats carry the operator code.
        String today = NetworkStatsUtil.getTodayKey();
        String networkType = NetworkStatsUtil.getNetworkType();
        String networkKey = null;
        if (!"WIFI".equals(networkType)) networkKey = NetworkStatsUtil.getSimMCCMNC();
        // Example: a ping processor whose last stored date is yesterday's sees a new day and
        // measures. After markDone stores today's key, later runs that day take the else branch. A
        // transfer processor returns a fixed name instead of a date, so it counts as new whenever
        // that name differs from today's key.
        if(isNewDay(networkStatsJobProcessor.getPrefsKey(), today)) {
            // check if it's our time of the day to perform our assigned measurement
            if (!isPartOfDayDue(networkStatsJobProcessor.getDayPart())) {
                return;
            }

            networkStatsJobProcessor.measure();
            // Unreachable (for ping, no target could be loaded) returns without marking the day
            // done, so a later run tries again.
            if (!networkStatsJobProcessor.isReachable()) {
                return;
            }

            if (networkStatsJobProcessor.hasResult()) {
                StatsResponse statsResponse = PathApiClient.getInstance().sendStats(networkStatsJobProcessor.getStatType(),
                        networkStatsJobProcessor.getResult(), networkStatsJobProcessor.getTarget(),
                        String.valueOf(networkStatsJobProcessor.getTimestamp()), networkStatsJobProcessor.getCount(),
                        networkKey, networkType);
                networkStatsJobProcessor.saveResponse(statsResponse);
            } else {
                // No usable result: the processor stores a timeout, which a later run on the same
                // day forwards through recordTimeout.
                networkStatsJobProcessor.saveTimeout();
            }
            // Runs on both the send path and the timeout path, ending measurement for today.
            networkStatsJobProcessor.markDone();
        } else {
            networkStatsJobProcessor.recordTimeout(networkType, networkKey);
        }
    }

    private static boolean isNewDay(String latestPingDate, String todayKey) {
        // A null latestPingDate, meaning never measured, counts as a new day. todayKey must not be
        // null, since equals is called on it.
        return !todayKey.equals(latestPingDate);
    }

    private Features loadFeatures() {
        SettingsResponse.Settings settings = SettingsController.getInstance().fetchSettings(false);
        Features features = (settings == null) ? null : settings.getFeatures();
        // Null settings or null features yield a default Features, so isEnabled always receives an
        // object.
        return (features == null) ? new Features() : features;
    }

    public boolean isPartOfDayDue(NetworkStatsUtil.DayPart type) {
        // ANYTIME skips the clock. Any other part is due only while the current part of the day
        // matches it; otherwise the job returns early and retries on a later run.
        if(type == NetworkStatsUtil.DayPart.ANYTIME) return true;
        final NetworkStatsUtil.DayPart today = NetworkStatsUtil.getTodayPartOfTheDay();
        return today == type;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Failed runs are dropped; the next scheduled run starts afresh.
        return false;
    }
}
