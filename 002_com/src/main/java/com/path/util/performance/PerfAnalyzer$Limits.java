package com.path.util.performance;

import android.os.Build;

import com.path.util.IOUtils;

class PerfAnalyzer$Limits {
    public int concurrentWebRequests = 3;
    public int concurrentJsonParse = 2;
    public int concurrentResponsePostProcess = 2;
    public int concurrentGraphics = 3;

    public int sharedThreadPoolSize = 2;
    public int savedFeedStateLimit = 5;

    public boolean canPrefetchImages = false;
    public int minimumFeedFetchLimit = 10;
    public int preCacheFeedFetchLimit = 20;

    public boolean backgroundConnectionSupported = false;
    public long xmppBackgroundTimeout = 3 * 60 * 1000;

    public PerfAnalyzer$Limits() {
        // default limits, used when the device values can't be read
    }

    /**
     * A 4-core device with 256 MB, averaging factor 2, gets JSON parse 8, thread pool 12, saved
     * feed states 33 and minimum fetch 16.
     */
    public PerfAnalyzer$Limits(int cpuCount, long memoryMBytes, PerfAnalyzer$CpuSpeed[] cpuSpeeds) {
        int performanceFactor = averageSpeedFactor(cpuSpeeds);
        concurrentJsonParse = cpuCount * performanceFactor;
        concurrentResponsePostProcess = cpuCount * performanceFactor;
        concurrentGraphics = cpuCount * performanceFactor;
        sharedThreadPoolSize = cpuCount * 3;
        savedFeedStateLimit = (int) (memoryMBytes / 8 + 1);

        canPrefetchImages = cpuCount > 1;
        if (canPrefetchImages) {
            // Images are prefetched only with more than one core and over half the storage free.
            canPrefetchImages = IOUtils.getFreeSpacePercent() > 50;
        }

        minimumFeedFetchLimit = cpuCount * performanceFactor * 2;
        preCacheFeedFetchLimit = minimumFeedFetchLimit * 2;

        // background connections only above API level 10
        backgroundConnectionSupported = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;

        // Two minutes per core: 4 cores gives 480000 ms.
        xmppBackgroundTimeout = 1000 * 60 * cpuCount * 2;
    }

    /**
     * Maps SLOW to 1, NORMAL to 2 and FAST to 3, then rounds the mean. For example, speeds 2,2,3,3
     * give 2.5, which rounds to 3. The result is at least 1.
     */
    private int averageSpeedFactor(PerfAnalyzer$CpuSpeed[] cpuSpeeds) {
        int sum = 0;
        for (PerfAnalyzer$CpuSpeed cpuSpeed : cpuSpeeds) {
            sum += cpuSpeed.ordinal()+1;
        }
        return Math.max(1, Math.round(1f * sum/cpuSpeeds.length));
    }

    @Override public String toString() {
        return " CONCURRENT_WEB_REQUESTS:"+concurrentWebRequests
                +" CONCURRENT_JSON_PARSE:"+concurrentJsonParse
                +" CONCURRENT_RESPONSE_POST_PROCESS:"+concurrentResponsePostProcess
                +" CONCURRENT_GRAPHICS:"+concurrentGraphics
                +" SHARED_THREAD_POOL_SIZE:"+sharedThreadPoolSize
                +" SAVED_FEED_STATE_LIMIT:"+ savedFeedStateLimit
                +" CAN_PREFETCH_IMAGES:"+canPrefetchImages
                +" MINIMUM_FEED_FETCH_LIMIT:"+minimumFeedFetchLimit
                +" PRE_CACHE_FEED_FETCH_LIMIT:"+preCacheFeedFetchLimit
                +" XMPP_CONNECTION_IN_BACKGROUND_TIMEOUT:"+xmppBackgroundTimeout;
    }

}
