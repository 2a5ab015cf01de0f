/*
 * Provides a process-wide executor for work that must not use the network, wrapped with
 * performance tracking under the name "task_without_network". A single pool thread and an
 * unbounded queue make tasks run one at a time in submission order. isNoNetworkThread recognizes
 * pool threads by their name prefix.
 */
package com.path.base.tasks;

import com.path.util.ExecutorWithPerfTracking;
import com.path.common.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

@Singleton
public class NoNetworkTaskExecutor extends ExecutorWithPerfTracking {
    private static NoNetworkTaskExecutor instance;

    private NoNetworkTaskExecutor(ExecutorService executor) {
        super(
                executor,
                "task_without_network",
                250,
                500
        );
    }

    public static synchronized NoNetworkTaskExecutor getInstance() {
        if(instance == null) {
            instance = new NoNetworkTaskExecutor(
				    new ThreadPoolExecutor(1,
						    1,
						    60000L,
						    TimeUnit.MILLISECONDS,
						    new LinkedBlockingQueue<Runnable>(),
						    new NamedThreadFactory("no-network"))
            );
        }
        return instance;
    }

    /**
     * Matches by name prefix only, so any thread whose name begins with "no-network" counts.
     */
    public boolean isNoNetworkThread(Thread thread) {
        return thread.getName().startsWith("no-network");
    }
}
