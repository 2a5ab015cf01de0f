/*
 * PerfAnalyzer works out device-based performance limits once, when the class loads, from the CPU
 * count, the maximum heap size and each core's maximum frequency, and logs them. It sizes three
 * semaphores from those limits, and callers acquire and release them around web requests, JSON
 * parsing and response post-processing. Static getters expose the other limits to the rest of the
 * app. The tracing methods have empty bodies and elapsed returns 0. report merges a provider's
 * extras and tag into a JSON object and sends it as a slow-operation analytics event.
 */
package com.path.util.performance;
import com.path.base.pools.ReusableStringBuilderPool.ReusableStringBuilder;
import com.path.base.pools.ReusableStringBuilderPool;

import com.path.util.AnalyticsReporter;
import com.path.common.util.ApiVersions;
import com.path.util.IOUtils;
import com.path.util.JsonUtil;

import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Semaphore;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;
import android.os.Build;
import java.util.Stack;
import com.path.base.pools.ReusableStringBuilderPool;

/**
 * Device dependent performance limits and resource semaphores, plus slow operation tracing hooks
 * that are switched off.
 */
public class PerfAnalyzer {

    /**
     * Constant false, returned as is by isEnabled.
     */
    private static final boolean ENABLED = false;

    /**
     * Wall-clock milliseconds captured when the class is initialized.
     */
    private static long startTime = System.currentTimeMillis();

    /**
     * JSON key under which report stores the provider's tag.
     */
    private static final String TAG_KEY = "__tag";

    /* contains state for each thread */
    private static HashMap<Long, PerfAnalyzer.PerThread> threadStates = new HashMap<Long, PerfAnalyzer.PerThread>();

    private static Set<String> trackedKeys = new HashSet<String>();

    // device memory/cpu restrictions that may affect performance
    private static PerfAnalyzer.Limits LIMITS = computeLimits();
    static {
        // Static initializers run in textual order, so LIMITS is already assigned when this log
        // line and the semaphore block below run.
        Ln.i("PERF_TIMER %s", LIMITS.toString());
    }

    /* ---------------------- RESOURCE  LOCK ---------------------- */

    private static PerfAnalyzer.Semaphores semaphores = new PerfAnalyzer.Semaphores();
    static {
        // Permits come from LIMITS. The web request count is always 3, because neither Limits
        // constructor changes it. The other two counts are cpuCount times a factor of at least 1,
        // so every semaphore starts with at least one permit.
        semaphores.webRequest = new Semaphore(LIMITS.concurrentWebRequests);
        semaphores.responsePostProcess = new Semaphore(LIMITS.concurrentResponsePostProcess);
        semaphores.jsonParse = new Semaphore(LIMITS.concurrentJsonParse);
    }

    /* ---------------------- PUBLIC API ---------------------- */
    // tracing is switched off, so the trace calls do nothing
    public static void traceStart(String key) {
    }

    /**
     * Passes no limit and no provider to elapsed, so the result is 0.
     */
    public static long currentElapsed() {
        return elapsed(null, null);
    }

    /**
     * Returns 0 whatever the arguments are.
     */
    public static long elapsed(@Nullable Integer maxAllowedTimeLimitMillis, @Nullable PerfAnalyzer.SlowOperationInfoProvider exceptionProvider) {
        return 0;
    }

    public static void traceEnd(String expectedKey) {
    }

    public static void startRecording() {
    }

    public static void stopRecording() {
    }

    public static void traceMark(String lapseKey) {
    }

    /**
     * Blocks until a permit of this type is free and ignores interrupts. Every acquire must be
     * matched by a release of the same type, or permits leak and later callers wait forever. A
     * null type throws NullPointerException at the switch.
     */
    public static void acquire(PerfAnalyzer.ResourceType type) {
        switch (type) {
            case WEB_REQUEST:
                semaphores.webRequest.acquireUninterruptibly();
                break;
            case JSON_PARSE:
                semaphores.jsonParse.acquireUninterruptibly();
                break;
            case RESPONSE_POST_PROCESS:
                semaphores.responsePostProcess.acquireUninterruptibly();
                break;
        }
    }

    /**
     * Semaphore accepts a release without an earlier acquire, so an unmatched call raises the
     * permit count above the computed limit.
     */
    public static void release(PerfAnalyzer.ResourceType type) {
        switch (type) {
            case WEB_REQUEST:
                semaphores.webRequest.release();
                break;
            case JSON_PARSE:
                semaphores.jsonParse.release();
                break;
            case RESPONSE_POST_PROCESS:
                semaphores.responsePostProcess.release();
                break;
        }
    }

    public static boolean isEnabled() {
        return ENABLED;
    }

    public static void record(PerfAnalyzer.SlowOperationInfoProvider contentProvider) {
    }

    /**
     * With a null provider the event carries only the given json and no tag.
     */
    private static void report(JSONObject json, @Nullable PerfAnalyzer.SlowOperationInfoProvider contentProvider) {
        Exception exception = contentProvider == null ? dummyException : contentProvider.createException();
        JSONObject extras = contentProvider == null ? null : contentProvider.getExtras();
        // Extras overwrite any same-named keys already in json. A key whose put fails is logged
        // and skipped, and the copy goes on.
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    json.put(key, extras.get(key));
                }catch (JSONException e) {
                    Ln.e(e);
                }
            }
        }
        try {
            // org.json's get throws JSONException for a missing key rather than returning null. A
            // tag already present, including one copied from extras, is therefore kept, and the
            // catch below is the path that normally writes the provider's tag.
            if (contentProvider != null && json.get(TAG_KEY) == null) {
                json.put(TAG_KEY, contentProvider.getTag());
            }
        }catch (JSONException e) {
            // Reached when json has no tag yet. contentProvider is non-null here, because the null
            // check short-circuits before get can throw.
            JsonUtil.putQuietly(json, TAG_KEY, contentProvider.getTag());
        }
        // Sends the merged object as a slow-operation event.
        AnalyticsReporter.getInstance().trackEvent(AnalyticsReporter.Event._SlowOperation, json);
    }

    /**
     * Creates per-thread state on first use, keyed by thread id, and returns the same instance on
     * later calls from that thread.
     */
    private static PerfAnalyzer.PerThread currentThreadState() {
        final long id = Thread.currentThread().getId();
        if (!threadStates.containsKey(id)) {
            threadStates.put(id, new PerfAnalyzer.PerThread());
        }
        return threadStates.get(id);
    }

    public static boolean supportsApi10() {
        return ApiVersions.aboveEq(10);
    }

    /* ---------------------- LIMITS ---------------------- */

    public static int getSharedThreadPoolSize() {
        return LIMITS.sharedThreadPoolSize;
    }

    public static int getSavedFeedStateLimit() {
        return LIMITS.savedFeedStateLimit;
    }

    public static int getMinimumFeedFetchLimit() {
        return LIMITS.minimumFeedFetchLimit;
    }

    public static int getPreCacheFeedFetchLimit() {
        return LIMITS.preCacheFeedFetchLimit;
    }

    public static boolean isBackgroundConnectionSupported() {
        return LIMITS.backgroundConnectionSupported;
    }

    /**
     * Milliseconds: 180000 by default, or two minutes per CPU when device values are known.
     */
    public static long getXmppBackgroundTimeout() {
        return LIMITS.xmppBackgroundTimeout;
    }

    public static int getConcurrentGraphics() {
        return LIMITS.concurrentGraphics;
    }

    public static boolean canPrefetchImages() {
        return LIMITS.canPrefetchImages;
    }

    // reports
    private static final PerfAnalyzer.SlowOperationException dummyException = new PerfAnalyzer.SlowOperationException("dummy");

    // default provider with the "BASE" tag and no extras
    private static final PerfAnalyzer.SlowOperationInfoProvider baseInfoProvider = new PerfAnalyzer.SlowOperationInfoProviderBaseImp() {
        @Override
        public String getTag() {
            return "BASE";
        }

        @Override
        public JSONObject getExtras() {
            // A null result makes report add no extras.
            return null;
        }
    };

    /* ---------------------- LIMIT COMPUTATION ---------------------- */

    public static PerfAnalyzer.Limits computeLimits(){
        // Any failed read or impossible value falls back to the default limits, so class loading
        // does not fail here.
        try {
            // calculate CPU count
            Runtime runtime = Runtime.getRuntime();
            int cpuCount = runtime.availableProcessors();
            if (cpuCount < 1) {
                return new PerfAnalyzer.Limits();
            }

            // max heap in megabytes
            long memories = runtime.maxMemory();
            // Converts bytes to whole mebibytes, for example 67108864 / 1048576 = 64.
            long memoryMBytes = memories / (1024 * 1024);
            if (memoryMBytes < 0) {
                return new PerfAnalyzer.Limits();
            }

            // Each entry is the speed class of one core and is never null.
            PerfAnalyzer.CpuSpeed[] cpuSpeeds = readCpuSpeeds(cpuCount);
            return new PerfAnalyzer.Limits(cpuCount, memoryMBytes, cpuSpeeds);
        } catch (Throwable t) {
            // fall back to default limits if the device values can't be read
            return new PerfAnalyzer.Limits();
        }
    }

    /**
     * Reads each core's sysfs maximum frequency (in kHz) and keeps the last CpuSpeed whose
     * threshold it strictly exceeds. For example, 1000000 passes SLOW and NORMAL but not FAST,
     * giving NORMAL, and exactly 1200000 also gives NORMAL.
     */
    public static PerfAnalyzer.CpuSpeed[] readCpuSpeeds(int cpuCount) {
        PerfAnalyzer.CpuSpeed[] cpuSpeeds = new PerfAnalyzer.CpuSpeed[cpuCount];
        for (int i = 0; i < cpuCount; i++) {
            // find max freq for each core
            RandomAccessFile freqFile = null;
            try {
                freqFile = new RandomAccessFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq", "r");
                long currentFreq = Long.parseLong(freqFile.readLine());
                // This relies on values() being declared in ascending threshold order. The break
                // stops at the first threshold that is not exceeded.
                for (PerfAnalyzer.CpuSpeed cpuSpeed : PerfAnalyzer.CpuSpeed.values()) {
                    if (currentFreq > cpuSpeed.beginThreshold) {
                        cpuSpeeds[i] = cpuSpeed;
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                Ln.e(t);
            } finally {
                // freqFile is null if opening failed.
                IOUtils.closeQuietly(freqFile);
            }

            // An unreadable file, a parse error or a frequency of 0 or below leaves the slot
            // empty, and it becomes SLOW.
            if (cpuSpeeds[i]==null) {
                cpuSpeeds[i] = PerfAnalyzer.CpuSpeed.SLOW;
            }
        }
        return cpuSpeeds;
    }

/**
 * averageSpeedFactor turns ordinal + 1 into a factor of 1 to 3, so the declaration order is part
 * of the limit math.
 */
public enum CpuSpeed {
    SLOW(0L), NORMAL(800000L), FAST(1200000L);

    /**
     * Exclusive lower bound in kHz.
     */
    public final long beginThreshold;

    CpuSpeed(long beginThreshold) {
        this.beginThreshold = beginThreshold;
    }
}

/**
 * Counts the marks made under one key.
 */
static class Lapse {
    private String key;
    private int count;

    public Lapse(String key) {
        this.key = key;
        this.count = 0;
    }

    @Override public String toString() {
        // For example, key "load" after two increments gives "load_2".
        return key+"_"+count;
    }

    /**
     * Returns this so calls can be chained.
     */
    public PerfAnalyzer.Lapse increment() {
        this.count++;
        return this;
    }
}

/**
 * Field initializers are the defaults. The no-arg constructor keeps them all, and the device
 * constructor overwrites all but concurrentWebRequests.
 */
static class Limits {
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

    public Limits() {
        // default limits, used when the device values can't be read
    }

    /**
     * Example: 4 CPUs, all NORMAL, and 128 MB give factor 2. JSON parse, post-process and graphics
     * are then 8 each, the pool is 12, saved feed states are 17, the minimum fetch is 16,
     * pre-cache is 32 and the timeout is 480000 ms.
     */
    public Limits(int cpuCount, long memoryMBytes, PerfAnalyzer.CpuSpeed[] cpuSpeeds) {
        int performanceFactor = averageSpeedFactor(cpuSpeeds);
        concurrentJsonParse = cpuCount * performanceFactor;
        concurrentResponsePostProcess = cpuCount * performanceFactor;
        concurrentGraphics = cpuCount * performanceFactor;
        sharedThreadPoolSize = cpuCount * 3;
        savedFeedStateLimit = (int) (memoryMBytes / 8 + 1);

        // Free disk space is only checked on multi-core devices. It must be above 50 percent for
        // prefetching.
        canPrefetchImages = cpuCount > 1;
        if (canPrefetchImages) {
            canPrefetchImages = IOUtils.getFreeSpacePercent() > 50;
        }

        minimumFeedFetchLimit = cpuCount * performanceFactor * 2;
        preCacheFeedFetchLimit = minimumFeedFetchLimit * 2;

        // background connections only above API level 10
        backgroundConnectionSupported = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;

        // Two minutes per CPU, in milliseconds.
        xmppBackgroundTimeout = 1000 * 60 * cpuCount * 2;
    }

    /**
     * Rounded mean of ordinal + 1, at least 1. For example, SLOW, SLOW and FAST give 5 / 3 ≈ 1.67,
     * which rounds to 2.
     */
    private int averageSpeedFactor(PerfAnalyzer.CpuSpeed[] cpuSpeeds) {
        int sum = 0;
        for (PerfAnalyzer.CpuSpeed cpuSpeed : cpuSpeeds) {
            sum += cpuSpeed.ordinal()+1;
        }
        // An empty array would give NaN, which Math.round turns into 0 and max lifts to 1.
        // computeLimits always passes at least one entry.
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

/**
 * Three stacks, created empty for each thread by currentThreadState.
 */
static class PerThread {
    private Stack<String> keyStack;
    private Stack<Long> timeStack;

    private Stack<PerfAnalyzer.Lapse> lapseStack;

    PerThread() {
        keyStack = new Stack<String>();
        timeStack = new Stack<Long>();
        lapseStack = new Stack<PerfAnalyzer.Lapse>();
    }
}

/**
 * Each value selects one semaphore in acquire and release.
 */
public enum ResourceType {
    WEB_REQUEST, JSON_PARSE, RESPONSE_POST_PROCESS
}

/**
 * Filled in by the static block once LIMITS exists.
 */
static class Semaphores {
    public Semaphore webRequest;
    public Semaphore jsonParse;
    public Semaphore responsePostProcess;
}

public static class SlowOperationException extends Exception {
    public SlowOperationException(String detailMessage) {
        super(detailMessage);
    }
}

/**
 * Used by report: getExtras may return null, and a null provider is also handled there.
 */
public interface SlowOperationInfoProvider {
    public String getTag();
    public JSONObject getExtras();
    public Exception createException();
}

public static abstract class SlowOperationInfoProviderBaseImp implements PerfAnalyzer.SlowOperationInfoProvider {
    /**
     * Character cap on stackTraceString output. It is checked after each append, so the result can
     * exceed it by one frame.
     */
    protected static final int MAX_STACK_TRACE_LENGTH = 2560000;

    /**
     * Reads arguments as key, value pairs and turns keys into strings with String.valueOf. An odd
     * final argument is ignored, so ("a", 1, "b") gives {"a":1}. A pair whose put fails is logged
     * and skipped.
     */
    public static JSONObject toJson(Object... args) {
        JSONObject res = new JSONObject();
        for (int i=0; i<args.length-1; i+=2) {
            try {
                res.put(String.valueOf(args[i]), args[i+1]);
            }catch (JSONException e) {
                Ln.e(e);
            }
        }
        return res;
    }

    /**
     * Joins frames from index from onward, each followed by ">". The pooled builder is released on
     * both return paths. A from at or past the end gives an empty string.
     */
    public static String stackTraceString(StackTraceElement[] stackTrace, int from) {
        ReusableStringBuilderPool.ReusableStringBuilder sb = ReusableStringBuilderPool.getInstance().obtain();
        for (int i=from; i<stackTrace.length; i++) {
            sb.append(stackTrace[i].toString()).append(">");
            if (sb.length() > MAX_STACK_TRACE_LENGTH) {
                return sb.toStringAndRelease();
            }
        }
        return sb.toStringAndRelease();
    }

    @Override
    public Exception createException() {
        // The new exception's message is the provider's tag.
        return new PerfAnalyzer.SlowOperationException(getTag());
    }
}
}
