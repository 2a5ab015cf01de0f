/*
 * Lazily builds one shared executor on a cached thread pool, which reuses idle threads and starts
 * new named ones when needed, so tasks may run in parallel, with performance tracking under
 * app_bg_task.
 */
package com.path.base.util;

import com.path.common.util.NamedThreadFactory;
import com.path.util.ExecutorWithPerfTracking;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppTaskExecutor extends ExecutorWithPerfTracking {
    private static AppTaskExecutor instance;

    public static synchronized AppTaskExecutor getInstance() {
        if (instance == null) {
            instance = new AppTaskExecutor(Executors.newCachedThreadPool(new NamedThreadFactory("app-task-executor")));
        }
        return instance;
    }

    private AppTaskExecutor(ExecutorService executorService) {
        super(executorService, "app_bg_task", 500, 500);
    }
}
