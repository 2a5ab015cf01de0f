/*
 * Extends the job-queue library's manager so that every job added here is checked and stamped
 * before it is queued. The constructor configures 2 to 5 consumers with a keep-alive of 60, and
 * sends library logging to Ln and library errors to ErrorReporting. addJob moves off the calling
 * thread and the main thread, and drops jobs that need a login when no user is logged in. It
 * stamps the user id and holds jobs in pendingJobs until the sticky
 * AppInitializationCompletedEvent flushes them. pendingJobs and appInitialized share the
 * BaseJobManagerImpl.class monitor.
 */
package com.path.base.jobs;

import android.app.Application;
import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.PathBaseJob;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.di.DependencyInjector;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.birbit.android.jobqueue.network.NetworkEventProvider;
import com.birbit.android.jobqueue.network.NetworkUtil;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.events.application.AppInitializationCompletedEvent;
import com.path.base.events.network.ConnectivityChangedEvent;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.ConnectionUtil;
import com.path.common.util.Ln;
import com.path.common.util.bugs.ErrorReporting;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BaseJobManagerImpl extends com.birbit.android.jobqueue.JobManager implements JobManager {

    @Inject UserSession userSession;
    /**
     * Filled only while appInitialized is false, and read or changed only under the class-level
     * lock rather than the instance lock.
     */
    List<PathBaseJob> pendingJobs = new ArrayList<>();
    boolean appInitialized = false;

    @Inject
    public BaseJobManagerImpl(Application application, final PathNetworkUtil networkUtil, final PathDependencyInjector injector, EventBus eventBus) {
        super(new Configuration.Builder(application).injector(injector)
                .networkUtil(networkUtil).minConsumerCount(2).maxConsumerCount(5)
                .consumerKeepAlive(60)
                .customLogger(new CustomLogger() {
                    @Override
                    public boolean isDebugEnabled() {
                        return Ln.isDebugEnabled();
                    }

                    @Override
                    public void d(String text, Object... args) {
                        Ln.d(text, args);
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        // Arguments are formatted with the default locale before reporting, so an
                        // error message reaches ErrorReporting as one finished string plus the
                        // throwable.
                        ErrorReporting.report(String.format(Locale.getDefault(), text, args), t);
                    }

                    @Override
                    public void e(String text, Object... args) {
                        ErrorReporting.report(String.format(Locale.getDefault(), text, args));
                    }

                    @Override
                    public void v(String text, Object... args) {
                        Ln.v(text, args);
                    }
                }).build());
        // Registering sticky means the handler still runs if the initialization event was posted
        // before this manager existed, so held jobs are not stranded.
        eventBus.registerSticky(this, AppInitializationCompletedEvent.class);
    }

    public void onEventBackgroundThread(AppInitializationCompletedEvent event) {
        // addJob checks appInitialized under the same monitor, so a job is either added to
        // pendingJobs before this flush takes the lock or sees true afterwards; none can slip in
        // after the loop.
        synchronized (BaseJobManagerImpl.class) {
            appInitialized = true;
            for(PathBaseJob pathBaseJob : pendingJobs) {
                // Re-entering addJob sends each held job through the executor, the login check and
                // the user-id stamp again, with the user session as it is now; with appInitialized
                // true it then reaches the queue.
                addJob(pathBaseJob);
            }
            pendingJobs.clear();
        }
    }

    @Override
    public void addJob(final PathBaseJob job) {
        // Adding is asynchronous, so the caller returns before the job is checked or queued.
        App.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // If the executor ran this on the main thread, the whole addJob is repeated from
                // ThreadUtil.runInBackground, so every check below runs off the main thread.
                if(ThreadUtil.isMainThread()) {
                    ThreadUtil.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            addJob(job);
                        }
                    });
                    return;
                }

                if(!job.canRunWithoutUser()) {
                    // jobs that need a login are dropped while nobody is logged in
                    if(!userSession.isLoggedIn()) {
                        Ln.d("there is no logged in user. dropping job %s", job.getClass().getSimpleName());
                        return;
                    }
                }
                job.setUserId(userSession.getUserId());

                // jobs arriving before app initialization completes are held until then
                synchronized (BaseJobManagerImpl.class) {
                    // A job is held only when initialization is not done and shouldDefer returns
                    // false; an override that returns true sends that job straight to the queue
                    // even before initialization.
                    if(!appInitialized && !shouldDefer(job)) {
                        pendingJobs.add(job);
                        return;
                    }
                }
                // The cast to Job picks the superclass addJob(Job) overload instead of recursing
                // into addJob(PathBaseJob).
                BaseJobManagerImpl.super.addJob((Job) job);
            }
        });
    }

    /**
     * The default of false makes every job wait for initialization.
     */
    protected boolean shouldDefer(PathBaseJob job) {
        return false;
    }

    /**
     * The library calls inject for each job, and the call is forwarded to App.inject.
     */
    public static class PathDependencyInjector implements DependencyInjector {
        @Inject
        public PathDependencyInjector() {}

        @Override
        public void inject(Job job) {
            App.inject(job);
        }
    }

    /**
     * Reports network state to the library using only UNMETERED or DISCONNECTED, never a metered
     * state.
     */
    public static class PathNetworkUtil implements NetworkEventProvider, NetworkUtil {
        private Listener listener;

        @Inject
        public PathNetworkUtil(EventBus eventBus) {
            eventBus.register(this, ConnectivityChangedEvent.class);
        }

        public void onEventBackgroundThread(ConnectivityChangedEvent event) {
            // Turns a bus connectivity event into a callback on the listener that the library
            // registered through setListener.
            listener.onNetworkChange(event.isConnected() ? UNMETERED : DISCONNECTED);
        }

        @Override
        public int getNetworkStatus(Context context) {
            // The polling path uses the same two-state mapping as the event path.
            return ConnectionUtil.hasConnection(true) ? UNMETERED : DISCONNECTED;
        }

        @Override
        public void setListener(Listener listener) {
            this.listener = listener;
        }
    }

    @Override
    public void reset() {
        // appInitialized is left unchanged, so after a reset any new job goes straight to the
        // queue instead of being held.
        super.clear();
        PathBaseJob.reset();
        synchronized (BaseJobManagerImpl.class) {
            // Held jobs are dropped under the same monitor that addJob and the flush use.
            pendingJobs.clear();
        }
    }

}
