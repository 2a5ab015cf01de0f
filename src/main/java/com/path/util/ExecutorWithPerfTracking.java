/*
 * Wraps an ExecutorService and passes every call to it unchanged, except execute. When
 * PerfAnalyzer is enabled, execute captures the caller's stack and wraps the task in a
 * RunnableWrapper that measures queue wait and traces the run. submit, invokeAll and invokeAny go
 * straight to the delegate, so tasks sent through them are not wrapped. RunnableWrapper reads
 * trackingName and slowThresholdNanos from this owner.
 */
package com.path.util;

import com.path.base.util.TimeUtil;
import com.path.util.performance.PerfAnalyzer;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ExecutorWithPerfTracking implements ExecutorService {
    ExecutorService delegate;
    final int trackingId;
    /**
     * Longest queue wait tolerated before RunnableWrapper records a "waited too long" event;
     * converted once from the millisecond constructor argument.
     */
    final long slowThresholdNanos;
    final String trackingName;

    public ExecutorWithPerfTracking(ExecutorService delegate, String trackingName, int trackingId, int slowNsecThresholdMillis) {
        this.delegate = delegate;
        this.trackingId = trackingId;
        slowThresholdNanos = TimeUtil.millisToNanos(slowNsecThresholdMillis);
        this.trackingName = trackingName;
    }

    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return delegate.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return delegate.submit(task, result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return delegate.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return delegate.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return delegate.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(tasks, timeout, unit);
    }

    @Override
    public void execute(Runnable command) {
        if (!PerfAnalyzer.isEnabled()) {
            delegate.execute(command);
        } else {
            // The stack is taken here, on the submitting thread, so the report shows who queued
            // the task rather than the worker thread's frames.
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            RunnableWrapper runnableWrapper = new RunnableWrapper(this, stackTraceElements, command);
            delegate.execute(runnableWrapper);
        }
    }
}
