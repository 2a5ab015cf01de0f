/*
 * Runnable wrapper that measures how long a task sat in the executor queue before running and
 * reports it if the wait was too long. It also supplies the JSON for that report: the task's class
 * names and the submitter's stack.
 */
package com.path.base.util;

import com.path.base.util.json.JsonUtils;
import com.path.base.util.performance.AbstractPerfOperation;
import com.path.base.util.performance.PerfAnalyzer;

import org.json.JSONObject;

class TimedRunnable extends AbstractPerfOperation implements Runnable {
    final NamedExecutorBase owner;
    StackTraceElement[] stackTrace;
    Runnable task;
    long startTime;

    public TimedRunnable(NamedExecutorBase owner, StackTraceElement[] stackTrace, Runnable task) {
        this.owner = owner;
        this.stackTrace = stackTrace;
        this.task = task;
        // Timing starts at construction, which execute does just before queuing, so waitTime
        // measures queue delay, not run time.
        startTime = System.nanoTime();
    }

    @Override
    public void run() {
        final long waitTime = System.nanoTime() - startTime;
        // The slow report does not stop the task; the task runs right after it.
        if(waitTime > owner.slowThresholdNanos) {
            PerfAnalyzer.reportSlowOperation(new SlowTaskReport(this));
        }
        task.run();
    }

    @Override
    public String getName() {
        return owner.name;
    }

    @Override
    public JSONObject toJson() {
        JSONObject stats = new JSONObject();
        JsonUtils.putSafely(stats, "runnable_simple_class_name", task.getClass().getSimpleName());
        JsonUtils.putSafely(stats, "runnable_cannoical_class_name", task.getClass().getCanonicalName());
        // Top-level task classes have no enclosing class, so this key is left out for them.
        if(task.getClass().getEnclosingClass() != null) {
            JsonUtils.putSafely(stats, "runnable_enclosing_class", task.getClass().getEnclosingClass().getCanonicalName());
        }
        JsonUtils.putSafely(stats, "stack_trace", buildStackTrace(stackTrace, 5));
        return stats;
    }
}
