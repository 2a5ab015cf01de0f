/*
 * Guice module that binds the app's shared executors, environment, web service client, event bus
 * and, on Honeycomb and later, a rich notification helper. configure does nothing until the
 * application reports it is ready, so the module adds no bindings if it is installed before that.
 * The Executor and ExecutorService bindings share one lazily created static instance, so every
 * injection point that asks for either type gets the same pool.
 */
package com.path;

import android.os.Build;

import com.google.inject.AbstractModule;
import com.path.tasks.NoNetworkTaskExecutor;
import com.path.tasks.UITaskExecutor;
import com.path.base.util.AppTaskExecutor;
import com.path.util.RichNotificationUtil;
import com.path.util.RichNotificationUtilForHoneycomb;
import com.path.util.performance.PerfAnalyzer;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class ApplicationConfig extends AbstractModule{
	private final Environment environment = Environment.current;

    private static ExecutorService executor;

    /**
     * Creates the executor on the first call and reuses it afterwards, so repeated configure runs
     * bind the same instance.
     */
    private static ExecutorService getExecutor() {
        if (executor == null) {
            executor = AppTaskExecutor.getInstance();
        }
        return executor;
    }

    @Override
    protected void configure() {
    	if(!MyApplication.getInstance().isReady()){
    		return;
    	}
    	
        PerfAnalyzer.traceStart("ApplicationConfig.configure");
        final ExecutorService executor;
        bind(UITaskExecutor.class).toInstance(UITaskExecutor.getInstance());
        bind(NoNetworkTaskExecutor.class).toInstance(NoNetworkTaskExecutor.getInstance());
        bind(Environment.class).toInstance(environment);
        executor = getExecutor();
        bind(Executor.class).toInstance(executor);
        bind(ExecutorService.class).toInstance(executor);

        bind(WebServiceClient.class).to(RealWebServiceClient.class);

        bind(EventBus.class).toInstance(MyApplication.getInstance().getEventBus());

        // Below Honeycomb this module adds no binding for RichNotificationUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            bind(RichNotificationUtil.class).to(RichNotificationUtilForHoneycomb.class);
        }

        if (environment == Environment.DEBUG) {
            StrictModeWrapper.enableStrictMode();
        }
        PerfAnalyzer.currentElapsed();
    }
}
