/*
 * Adapts the job queue's three-argument cancel and retry callbacks to two simpler abstract hooks,
 * and carries transient service references that are not kept when a job is serialized. It also
 * adds throttling per job class: enablePeriodicThrottlingForClass registers a timeout,
 * setPeriodicThrottling_markSuccessfulRun records when the class may next run, and
 * periodicThrottling_ShouldRun checks that deadline. The throttling maps are static and
 * synchronized, so all instances of a job class share one deadline.
 */
package com.birbit.android.jobqueue;

import com.path.base.BaseWebServiceClient;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class PathBaseJob extends Job {

    protected PathBaseJob(Params params) {
        super(params);
    }

    /**
     * Called from the three-argument onCancel with the cancel reason and throwable dropped.
     */
    protected abstract void onCancel();

    /**
     * Return true to have the job retried, false to cancel it.
     */
    protected abstract boolean shouldReRunOnThrowable(Throwable throwable);

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        onCancel();
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return shouldReRunOnThrowable(throwable) ? RetryConstraint.RETRY : RetryConstraint.CANCEL;
    }

    /**
     * Set by the queue's dependency injector when the job is added or loaded back.
     */
    public transient BaseWebServiceClient webServiceClient;
    /**
     * Transient like webServiceClient, so it is not kept when the job is serialized and must be
     * set again on the loaded instance.
     */
    public transient EventBus eventBus;

    private String userId;

    /**
     * When true, periodicThrottling_ShouldRun returns true without looking at the deadline.
     */
    protected boolean periodicThrottling_forceRun;
    // per job class: System.nanoTime() after which the job may run again
    private static Map<Class, Long> periodicThrottling_lastRunBestBeforeMap = Collections.synchronizedMap(new HashMap<Class, Long>());
    /**
     * Timeout in nanoseconds for each job class, read by setPeriodicThrottling_markSuccessfulRun.
     */
    private static Map<Class, Long> periodicThrottling_TimeoutMap = Collections.synchronizedMap(new HashMap<Class, Long>());

    public final String getUserId() {
        if (userId == null) {
        }
        return userId;
    }

    public boolean canRunWithoutUser() {
        return false;
    }

    protected void setPeriodicThrottling_forceRun(boolean periodicThrottling_forceRun) {
        this.periodicThrottling_forceRun = periodicThrottling_forceRun;
    }

    /**
     * enablePeriodicThrottlingForClass must already have been called for this class, because the
     * timeout is unboxed from the map. With a 60-second timeout (60,000,000,000 ns) and nanoTime
     * N, the class may not run again until nanoTime passes N + 60,000,000,000.
     */
    protected void setPeriodicThrottling_markSuccessfulRun() {
        periodicThrottling_lastRunBestBeforeMap.put(getClass(), System.nanoTime() + periodicThrottling_TimeoutMap.get(getClass()));
    }

    /**
     * Clears only the deadline and keeps the timeout, so the next check for this class returns
     * true.
     */
    protected static void _resetPeriodicThrottling(Class clazz) {
        periodicThrottling_lastRunBestBeforeMap.remove(clazz);
    }

    protected static void enablePeriodicThrottlingForClass(Class clazz, long nanoTimeout) {
        periodicThrottling_TimeoutMap.put(clazz, nanoTimeout);
    }

    protected boolean periodicThrottling_ShouldRun() {
        if (periodicThrottling_forceRun) {
            return true;
        }

        Long lastRunBestBefore = periodicThrottling_lastRunBestBeforeMap.get(getClass());
        // A null deadline means the class was never marked or was reset, so the job runs.
        return lastRunBestBefore == null || lastRunBestBefore < System.nanoTime();
    }

    /**
     * Clears the deadlines of every class while leaving their registered timeouts in place.
     */
    public static void reset() {
        periodicThrottling_lastRunBestBeforeMap.clear();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
