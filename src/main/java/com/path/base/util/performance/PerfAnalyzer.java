/*
 * Tunes and times the app's work from one static state built at class load. A PerfConfig is sized
 * from the CPU count, the VM's heap limit and each core's maximum frequency, and its permit counts
 * seed three semaphores that start and stop use to cap concurrent web requests, JSON parsing and
 * response post-processing. While perf logging is enabled, beginTimer and endTimer keep a
 * per-thread stack of named timers, and each finished timer is written to the log and to an
 * in-memory list that can be copied to the clipboard. Labelled timers reuse that stack to time
 * successive laps under one name.
 */
package com.path.base.util.performance;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.path.base.App;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.application.AppInitializationCompletedEvent;
import com.path.base.pools.PooledStringBuilder;
import com.path.base.pools.StringBuilderPool;
import com.path.base.prefs.BuildPrefs;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.AnalyticsReporter.Event;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONObject;

/**
 * This class is responsible for:
 * a) Building a perf config per device.
 * b) Providing methods to run timers and report them.
 */
public class PerfAnalyzer {
    /**
     * Stands in for the operation's exception when reportSlowOperation is given a null operation.
     */
    private static final SlowOperationException placeholderException;
    private static final PerfOperation baseOperation;

    /**
     * Set when the class loads, so every "since app start" figure counts from the first use of
     * PerfAnalyzer.
     */
    private static long appStartTime = System.currentTimeMillis();
    /**
     * Accessed only while holding its own lock, so concurrent first use by two threads is safe.
     */
    private static LongSparseArray<ThreadTimerState> threadStates = new LongSparseArray<ThreadTimerState>();
    /**
     * Events already logged since app start; each one is logged only once.
     */
    private static Set<String> loggedEvents = new HashSet<String>();
    /**
     * Every add and read here is synchronized on the list itself; getPerfLogs hands out this same
     * list, not a copy.
     */
    private static List<String> perfLogs = new LinkedList<String>();
    /**
     * Static initializers run in text order, so config exists before the static block reads its
     * permit counts.
     */
    private static PerfConfig config = createConfig();
    private static PerfSemaphores semaphores = new PerfSemaphores();
    private static boolean appInitialized;

    static {
        Logger.debug("PERF_TIMER %s", config.toString());
        // Permit counts are fixed here, once per process; later changes to config do not resize
        // the semaphores.
        semaphores.webRequestSemaphore = new Semaphore(config.concurrentWebRequests);
        semaphores.postProcessSemaphore = new Semaphore(config.concurrentResponsePostProcess);
        semaphores.jsonParseSemaphore = new Semaphore(config.concurrentJsonParse);
        placeholderException = new SlowOperationException("dummy");

        baseOperation = new BaseOperation();
    }

    /**
     * Falls back to the default PerfConfig when the CPU count is below 1, the memory figure is
     * negative, or anything on the way throws.
     */
    public static PerfConfig createConfig() {
        try {
            Runtime runtime = Runtime.getRuntime();
            int cpuCount = runtime.availableProcessors();

            if (cpuCount < 1) {
                return new PerfConfig();
            }

            long maxMemory = runtime.maxMemory();
            // maxMemory is the VM's heap limit in bytes; for example 268435456 bytes becomes 256
            // MB.
            long deviceMemoryInMB = maxMemory / (1024 * 1024);
            if (deviceMemoryInMB < 0) {
                return new PerfConfig();
            }

            return new PerfConfig(cpuCount, deviceMemoryInMB, measureCpuSpeeds(cpuCount));
        } catch (Throwable throwable) {
            return new PerfConfig();
        }
    }

    /**
     * Classifies the maximum frequency of each of the cores.
     */
    public static CpuSpeed[] measureCpuSpeeds(int cpuCount) {
        String fileName;
        RandomAccessFile reader = null;
        long cpuSpeed;
        CpuSpeed[] speeds = new CpuSpeed[cpuCount];

        for (int i = 0; i < cpuCount; i++) {
            // Each core's maximum frequency is read from the Linux cpufreq file, whose value is in
            // kHz.
            fileName = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
            try {
                reader = new RandomAccessFile(fileName, "r");
                // A missing file or an empty or non-numeric line throws and is caught below,
                // leaving this core unclassified.
                cpuSpeed = Long.parseLong(reader.readLine());

                // CpuSpeed values are in ascending threshold order; each one whose threshold is
                // below the reading is assigned until the first one that is not. A reading of
                // 1000000 assigns SLOW, then NORMAL, then stops at FAST, giving NORMAL; exactly
                // 800000 stays SLOW.
                for (CpuSpeed speed : CpuSpeed.values()) {
                    if (cpuSpeed <= speed.beginThreshold) {
                        break;
                    }
                    speeds[i] = speed;
                }
            } catch (Throwable fnf) {
                Logger.error(fnf);
            } finally {
                FileUtils2.closeQuietly(reader);
            }

            // Cores that failed to read, or read 0, count as SLOW.
            if (speeds[i] == null) {
                speeds[i] = CpuSpeed.SLOW;
            }
        }

        return speeds;
    }

    /**
     * Starts timer in this thread (should be stopped using endTimer in the same thread)
     */
    public static void beginTimer(String name) {
        if (!BuildPrefs.isPerfLoggingEnabled()) {
            return;
        }
        ThreadTimerState timerState = getThreadState();
        // Names and start times are pushed together so both stacks always have the same depth for
        // the matching pop.
        timerState.names.push(name);
        timerState.startTimes.push(System.currentTimeMillis());
    }

    private static ThreadTimerState getThreadState() {
        long threadId = Thread.currentThread().getId();
        // The sparse array is not thread-safe, so lookup and insert happen under its lock; the
        // returned state is used only by its own thread.
        synchronized (threadStates) {
            if (threadStates.indexOfKey(threadId) < 0) {
                threadStates.put(threadId, new ThreadTimerState());
            }
            return threadStates.get(threadId);
        }
    }

    /**
     * Records time of current timer.
     *
     * @return Time lapsed in milliseconds.
     */
    public static long endTimer() {
        // With no threshold nothing is reported; only the log line is written.
        return endTimerWithReport(null, null);
    }

    public static boolean markAppInitialized() {
        // Returns true only on the first successful call; later calls, or a sticky initialization
        // event already posted elsewhere, return false.
        if (appInitialized) {
            return false;
        }
        //first time?
        EventBus bus = EventBus.getDefault();
        AppInitializationCompletedEvent appInitializationCompletedEvent = bus.getStickyEvent(AppInitializationCompletedEvent.class);
        if (appInitializationCompletedEvent != null) {
            return false;
        }
        appInitialized = true;
        // The sticky event carries the milliseconds since app start, so subscribers registering
        // later still receive it.
        bus.postSticky(new AppInitializationCompletedEvent(System.currentTimeMillis() - appStartTime));
        logEventSinceAppStart("app initialization complete");
        printStackTrace();
        return true;
    }

    public static void printStackTrace() {
        if (!BuildPrefs.isPerfLoggingEnabled()) {
            return;
        }
        try {
            // Throwing and catching captures the caller's stack trace so it can be printed.
            throw new Exception("printing stack trace upon request");
        } catch (Exception e) {
            System.out.println(ExceptionUtils.getStackTrace(e));
        }
    }

    public static List<String> getPerfLogs() {
        return perfLogs;
    }

    /**
     * Records time of current timer and passes a slow operation report on if it is over thresholdInMilliSec.
     *
     * @return Time lapsed in milliseconds.
     */
    public static long endTimerWithReport(Integer thresholdInMilliSec, PerfOperation operation) {
        if (!BuildPrefs.isPerfLoggingEnabled()) {
            return 0;
        }
        ThreadTimerState timerState = getThreadState();
        // Pops the innermost timer, so timers must be ended in reverse order on the same thread;
        // popping an empty java.util.Stack throws EmptyStackException.
        String perfTag = timerState.names.pop();
        Long startTime = timerState.startTimes.pop();
        long lapsedTime = System.currentTimeMillis() - startTime;
        long sinceAppStart = System.currentTimeMillis() - appStartTime;
        // For example: "PERF_TIMER[1500][12] time for load : 40", giving ms since app start,
        // thread id, tag and elapsed ms.
        String perfLog = String.format(Locale.US, "PERF_TIMER[%s][%s] time for %s : %s", sinceAppStart, Thread.currentThread().getId(), perfTag, lapsedTime);
        synchronized (perfLogs) {
            perfLogs.add(perfLog);
        }
        Logger.log(perfLog);
        // Only a time strictly over the threshold qualifies; with a threshold of 100, a time of
        // 100 does not.
        if (thresholdInMilliSec != null && (thresholdInMilliSec < lapsedTime)) {
            JSONObject jsonObject = AbstractPerfOperation.buildJson(
                    "thread_name", Thread.currentThread().getName(),
                    "runtime", lapsedTime,
                    "since_app_start", sinceAppStart,
                    "perf_tag", perfTag
            );

            sendSlowOperation(jsonObject, operation);
        }
        return lapsedTime;
    }

    public static void beginLabelledTimer(String timerName) {
        if (!BuildPrefs.isPerfLoggingEnabled()) {
            return;
        }
        ThreadTimerState timerState = getThreadState();
        // The first lap's timer is named timerName_0.
        OperationLabel operationLabel = new OperationLabel(timerName);
        timerState.labels.push(operationLabel);
        beginTimer(operationLabel.toString());
    }

    public static void lapTimer() {
        if (!BuildPrefs.isPerfLoggingEnabled()) {
            return;
        }
        // Needs a prior beginLabelledTimer on this thread; the label is peeked, not popped, so it
        // stays for further laps. After beginLabelledTimer("x"), a lap logs x_0 and starts x_1.
        OperationLabel operationLabel = getThreadState().labels.peek();
        endTimer();
        beginTimer(operationLabel.increment().toString());
    }

    public static void endLabelledTimer() {
        if (!BuildPrefs.isPerfLoggingEnabled()) {
            return;
        }
        ThreadTimerState timerState = getThreadState();
        // Drops the label and ends the current lap, so the last lap logged is the one lapTimer
        // last started.
        timerState.labels.pop();
        endTimer();
    }

    public static void logEventSinceAppStart(String event) {
        if (!BuildPrefs.isPerfLoggingEnabled()) {
            return;
        }
        synchronized (loggedEvents) {
            // Each event text is logged at most once per process; repeats return here.
            if (loggedEvents.contains(event)) {
                return;
            }
            loggedEvents.add(event);
        }
        long sinceAppStart = System.currentTimeMillis() - appStartTime;
        String perfLog = String.format(Locale.US, "PERF_TIMER[%s][%s] %s since app start.", sinceAppStart, Thread.currentThread().getId(), event);
        Logger.log(perfLog);
        synchronized (perfLogs) {
            perfLogs.add(perfLog);
        }
    }

    public static boolean isEnabled() {
        return BuildPrefs.isPerfLoggingEnabled();
    }

    /**
     * Size of the thread pool shared by the image processors.
     */
    public static int getThreadPoolSize() {
        // Three times the CPU count when measured, otherwise 2.
        return config.sharedThreadPoolSize;
    }

    public static int getMaxHistoryFetchBatchSize() {
        return config.maxHistoryFetchBatchSize;
    }

    public static boolean canPrefetchImages() {
        return config.canPrefetchImages;
    }

    public static int getMinimumFeedFetchLimit() {
        return config.minimumFeedFetchLimit;
    }

    public static int getPreCacheFeedFetchLimit() {
        return config.preCacheFeedFetchLimit;
    }

    /**
     * @return that 10 minutes
     */
    public static long getXmppBackgroundTimeout() {
        // 10 * 60 * 1000 = 600000 ms in every config.
        return config.xmppBackgroundTimeout;
    }

    public static int getConcurrentGraphicsCount() {
        return config.concurrentGraphics;
    }

    public static int getPrefetchCount() {
        return config.prefetchCount;
    }

    /**
     * Copies the perf logs contained in {@link com.path.base.util.performance.PerfAnalyzer#perfLogs} field to system
     * clipboard.
     */
    public static void copyLogsToClipboard(Context context) {
        PooledStringBuilder stringBuilder = StringBuilderPool.getInstance().get();
        synchronized (perfLogs) {
            // Holding the list's lock keeps timers ending on other threads from adding lines while
            // it is copied.
            for (String perfLog : getPerfLogs()) {
                stringBuilder.append("\n").append(perfLog);
            }
        }
        String logs = stringBuilder.toStringAndRelease();
        App.getClipboardManager().setText(logs);
        System.out.println(logs);
        ToastHelper.showText("copied perf logs to clipboard");
    }

    /**
     * Reports the operation's JSON description to analytics.
     */
    public static void reportSlowOperation(PerfOperation operation) {
        if (!BuildPrefs.isPerfLoggingEnabled()) {
            return;
        }
        JSONObject jsonObject = null;

        Exception exception = operation == null ? placeholderException : operation.createException();
        if (operation != null) {
            jsonObject = operation.toJson();
        }

        // A null operation, or one such as BaseOperation whose toJson gives null, ends here with
        // nothing tracked.
        if (jsonObject == null) {
            return;
        }
        AnalyticsReporter.getInstance().track(Event._SlowOperation, jsonObject);
    }

    private static void sendSlowOperation(JSONObject jsonObject, PerfOperation operation) {
    }

    public enum CpuSpeed {
        /**
         * Thresholds are in kHz: above 800000 is NORMAL, above 1200000 is FAST. PerfConfig uses
         * the ordinals 0–2 as weights.
         */
        SLOW(0), NORMAL(800000), FAST(1200000);
        public final long beginThreshold;

        private CpuSpeed(long beginThreshold) {
            this.beginThreshold = beginThreshold;
        }
    }

    public static class SlowOperationException extends Exception {
        public SlowOperationException(String message) {
            super(message);
        }
    }

    /**
     * Work whose concurrency is bounded by the config: each type has its own semaphore.
     */
    public enum ResourceType {
        WEB_REQUEST, JSON_PARSE, RESPONSE_POST_PROCESS
    }

    /**
     * Waits, ignoring interrupts, until the type has a free permit. Each start must be paired with
     * a stop of the same type.
     */
    public static void start(ResourceType type) {
        // Blocks until a permit is free and keeps waiting through interrupts; the paired stop must
        // release the same type or the permit is lost.
        semaphoreOf(type).acquireUninterruptibly();
    }

    public static void stop(ResourceType type) {
        semaphoreOf(type).release();
    }

    private static Semaphore semaphoreOf(ResourceType type) {
        // WEB_REQUEST takes the default branch.
        switch (type) {
            case JSON_PARSE:
                return semaphores.jsonParseSemaphore;
            case RESPONSE_POST_PROCESS:
                return semaphores.postProcessSemaphore;
            default:
                return semaphores.webRequestSemaphore;
        }
    }

    /**
     * Work that a slow operation report can be about (the app's background tasks).
     */
    public interface SlowOperationInfoProvider {
    }

    /**
     * A slow operation report that is also such a provider; its subclasses name the operation and describe it.
     */
    public static abstract class SlowOperationInfoProviderBaseImp extends AbstractPerfOperation implements SlowOperationInfoProvider {
    }
}
