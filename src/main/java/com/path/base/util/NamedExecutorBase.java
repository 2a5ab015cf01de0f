/*
 * Wraps an ExecutorService and forwards every call to it unchanged except execute. When response
 * logging is enabled, execute wraps each command in a TimedRunnable that records when it was
 * queued and the submitting thread's stack. If the task waits longer than the threshold before
 * running, a SlowTaskReport named after this executor goes to PerfAnalyzer. Only execute is timed;
 * submit and invoke calls pass straight to the delegate.
 */
package com.path.base.util;

import com.path.base.prefs.BuildPrefs;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class NamedExecutorBase implements ExecutorService {
    ExecutorService delegate;
    private final int priority;
    /**
     * The queue-wait limit is kept in nanoseconds so it compares directly with System.nanoTime
     * differences in TimedRunnable.
     */
    final long slowThresholdNanos;
    /**
     * Serves as the perf operation name and as the prefix of slow-task report names.
     */
    final String name;

    public NamedExecutorBase(ExecutorService delegate, String name, int priority, int slowThresholdMs) {
        this.delegate = delegate;
        this.priority = priority;
        slowThresholdNanos = TimeUtil.millisToNanos(slowThresholdMs);
        this.name = name;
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
        // The preference is checked on each call, so a change affects only tasks queued
        // afterwards.
        if(!BuildPrefs.isResponseLoggingEnabled()) {
            delegate.execute(command);
            return;
        }
        // The stack is captured here on the submitting thread, because inside run it would only
        // show the worker thread.
        delegate.execute(new TimedRunnable(this, Thread.currentThread().getStackTrace(), command));
    }
}
