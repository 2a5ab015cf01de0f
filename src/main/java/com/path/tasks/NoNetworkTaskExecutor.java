/*
 * Supplies one shared executor backed by a single-thread pool, so tasks submitted through it run
 * one at a time in the order they are submitted, wrapped in the performance tracking of its base
 * class under the task_without_network label.
 */
package com.path.tasks;

import com.google.inject.Singleton;
import com.path.util.ExecutorWithPerfTracking;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Singleton
public class NoNetworkTaskExecutor extends ExecutorWithPerfTracking {

    private static NoNetworkTaskExecutor instance;

    /**
     * Synchronized so that concurrent first calls create exactly one pool.
     */
    public synchronized static NoNetworkTaskExecutor getInstance() {
        if(instance == null) {
            instance = new NoNetworkTaskExecutor(Executors.newFixedThreadPool(1));
        }
        return instance;
    }

    private NoNetworkTaskExecutor(ExecutorService executorService) {
        super(executorService, "task_without_network", 250, 500);
    }
}
