/*
 * Lazily builds one shared executor on a single named thread, so tasks run one at a time in
 * submission order, with performance tracking under the ui_task tag.
 */
package com.path.base.tasks;

import com.path.util.ExecutorWithPerfTracking;
import com.path.common.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Singleton;

@Singleton
public class UITaskExecutor extends ExecutorWithPerfTracking {
    private static UITaskExecutor instance;

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized UITaskExecutor getInstance() {
        if (instance == null) {
            instance = new UITaskExecutor(Executors.newFixedThreadPool(1, new NamedThreadFactory("ui-related-task")));
        }
        return instance;
    }

    private UITaskExecutor(ExecutorService executor) {
        super(executor, "ui_task", 500, 500);
    }
}
