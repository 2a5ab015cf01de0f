/*
 * Runnable that the tracking executor hands to its delegate in place of the caller's task. It is
 * stamped with a start time at creation, so run can measure time spent queued. A wait above the
 * owner's threshold is recorded as a separate slow event sharing the same extras. The task then
 * runs between matching trace start and end calls.
 */
package com.path.util;

import com.path.util.performance.PerfAnalyzer;

import org.json.JSONObject;

class RunnableWrapper extends PerfAnalyzer.SlowOperationInfoProviderBaseImp implements Runnable {
    final ExecutorWithPerfTracking owner;
    StackTraceElement[] stackTrace;
    Runnable runnable;
    long startTime;

    public RunnableWrapper(ExecutorWithPerfTracking owner, StackTraceElement[] stackTrace, Runnable runnable) {
        this.owner = owner;
        this.stackTrace = stackTrace;
        this.runnable = runnable;
        // Set when execute builds the wrapper, so the difference in run is queue time, not run
        // time.
        this.startTime = System.nanoTime();
    }

    @Override
    public void run() {
        if (System.nanoTime() - startTime > owner.slowThresholdNanos) {
            PerfAnalyzer.record(new PerfAnalyzer.SlowOperationInfoProviderBaseImp() {
                @Override
                public String getTag() {
                    return owner.trackingName + "_waited_too_long";
                }

                @Override
                public JSONObject getExtras() {
                    return RunnableWrapper.this.getExtras();
                }
            });
        }

        PerfAnalyzer.traceStart(owner.trackingName);
        try {
            runnable.run();
        } finally {
            // In finally so the trace ends even when the task throws.
            PerfAnalyzer.traceEnd(owner.trackingName);
        }
    }

    @Override
    public String getTag() {
        return owner.trackingName;
    }

    /**
     * Identifies the task by its class names, plus the enclosing class for nested or anonymous
     * classes. It adds the submitting stack trace, passing 5 as the limit.
     */
    @Override
    public JSONObject getExtras() {
        JSONObject data = new JSONObject();
        JsonUtil.putSafely(data, "runnable_simple_class_name", runnable.getClass().getSimpleName());
        JsonUtil.putSafely(data, "runnable_cannoical_class_name", runnable.getClass().getCanonicalName());
        if (runnable.getClass().getEnclosingClass() != null) {
            JsonUtil.putSafely(data, "runnable_enclosing_class", runnable.getClass().getEnclosingClass().getCanonicalName());
        }

        JsonUtil.putSafely(data, "stack_trace", stackTraceString(stackTrace, 5));
        return data;
    }
}
