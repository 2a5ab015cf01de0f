/*
 * Holds the tuning values the app reads through PerfAnalyzer. The no-argument constructor keeps
 * the fixed defaults for a device that could not be measured, and the measured constructor scales
 * concurrency and fetch sizes from CPU count, core speeds and heap size.
 */
package com.path.base.util.performance;

import com.path.common.util.FileUtils2;

public class PerfConfig {
    /**
     * The measured constructor leaves this at 3.
     */
    public int concurrentWebRequests = 3;
    public int concurrentJsonParse = 2;
    public int concurrentResponsePostProcess = 2;
    public int concurrentGraphics = 3;
    public int sharedThreadPoolSize = 2;
    public int savedFeedStateLimit = 5;
    public boolean canPrefetchImages = false;
    public int minimumFeedFetchLimit = 10;
    public int preCacheFeedFetchLimit = 20;
    public final long xmppBackgroundTimeout = 10 * 60 * 1000;
    public int prefetchCount = 5;
    /**
     * Conversations whose history one fetch job loads together.
     */
    public int maxHistoryFetchBatchSize = 20;

    public PerfConfig() {
    }

    public PerfConfig(int cpuCount, long deviceMemoryInMB, PerfAnalyzer.CpuSpeed[] cpuSpeeds) {
        // The factor is the rounded average core weight, from 1 for all-SLOW to 3 for all-FAST.
        int concurrencyFactor = computeConcurrencyFactor(cpuSpeeds);
        this.concurrentJsonParse = cpuCount * concurrencyFactor;
        this.concurrentResponsePostProcess = cpuCount * concurrencyFactor;
        this.concurrentGraphics = cpuCount * concurrencyFactor;
        this.sharedThreadPoolSize = cpuCount * 3;
        // For example a 256 MB heap gives 256 / 8 + 1 = 33.
        this.savedFeedStateLimit = (int) (deviceMemoryInMB / 8 + 1);
        this.canPrefetchImages = cpuCount > 1;
        if ( this.canPrefetchImages ){
            // Image prefetch needs more than one core and more than 50 of free cache space.
            this.canPrefetchImages = FileUtils2.getCacheFreeSpace() > 50;
        }
        // Clamped to 10–30; 4 cores with factor 2 give 8 parses, so 16, and a pre-cache limit of
        // 32.
        this.minimumFeedFetchLimit = Math.min(30, Math.max(10, this.concurrentJsonParse * 2));
        this.preCacheFeedFetchLimit = this.minimumFeedFetchLimit * 2;
    }

    private int computeConcurrencyFactor(PerfAnalyzer.CpuSpeed[] speeds) {
        int sum = 0;
        for (PerfAnalyzer.CpuSpeed speed : speeds) {
            sum += (speed.ordinal() + 1);
        }
        // Weights are ordinal + 1; cores FAST, FAST, SLOW, SLOW give (3+3+1+1) / 4 = 2.
        int round = Math.round(sum * 1f / speeds.length);
        return round < 1 ? 1 : round;
    }

    @Override
    public String toString() {

        return " CONCURRENT_WEB_REQUESTS:" + concurrentWebRequests
                + " CONCURRENT_JSON_PARSE:" + concurrentJsonParse
                + " CONCURRENT_RESPONSE_POST_PROCESS:" + concurrentResponsePostProcess
                + " CONCURRENT_GRAPHICS:" + concurrentGraphics
                + " SHARED_THREAD_POOL_SIZE:" + sharedThreadPoolSize
                + " SAVED_FEED_STATE_LIMIT:" + savedFeedStateLimit
                + " CAN_PREFETCH_IMAGES:" + canPrefetchImages
                + " MINIMUM_FEED_FETCH_LIMIT:" + minimumFeedFetchLimit
                + " PRE_CACHE_FEED_FETCH_LIMIT:" + preCacheFeedFetchLimit
                + " XMPP_CONNECTION_IN_BACKGROUND_TIMEOUT:" + xmppBackgroundTimeout
                + " MAX_HISTORY_FETCH_BATCH_SIZE:" + maxHistoryFetchBatchSize;

    }
}
