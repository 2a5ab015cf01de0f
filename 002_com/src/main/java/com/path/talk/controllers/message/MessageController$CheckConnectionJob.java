package com.path.talk.controllers.message;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.UserSession;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.ActivityHelper;
import com.path.base.util.TimeUtil;
import com.path.base.util.network.ConnectionUtil;
import com.path.common.util.Logger;
import com.path.jobs.NormalJobManager;
import com.path.talk.cache.MessageCache;
import com.path.talk.cache.MessageUpdateCache;
import com.path.talk.jobs.messaging.LoginJob;
import com.path.talk.jobs.messaging.PingJob;
import com.path.talk.jobs.messaging.SendPendingMessageUpdatesJob;
import com.path.talk.jobs.messaging.SendPendingMessagesJob;

import java.util.concurrent.atomic.AtomicLong;

/**
 * periodic check of the xmpp connection; only the most recently created instance does any work.
 */
public class MessageController$CheckConnectionJob extends PathBaseJob {

    /**
     * Starts at Integer.MIN_VALUE. Each new job takes the next id, so only the latest job matches
     * the counter.
     */
    private static AtomicLong instanceCnt = new AtomicLong(Integer.MIN_VALUE);

    private final long id = instanceCnt.incrementAndGet();
    private boolean cancelled = false;

    /**
     * The delay is given in seconds. For example, 10 becomes 10000 ms.
     */
    protected MessageController$CheckConnectionJob(int delaySec) {
        super(
                new JobParamsBuilder(JobPriority.LOW)
                        .requireNetwork()
                        .groupBy("xmpp")
                        .delayInMs(delaySec * 1000)
        );
    }

    @Override
    public void onRun() {

        // A newer job exists, so this one quits without rescheduling. That keeps the check loop to
        // a single chain.
        if (instanceCnt.get() != id) {
            Logger.debug("another check connection job has been created. ignoring myself");
            return;
        }

        try {
            runConnectionCheck();
        } finally {
            // The job reschedules itself every 10 s unless the check decided to disconnect or
            // stop, or the job was superseded.
            if (!cancelled) {
                NormalJobManager.stopQueue().addJobInBackground(new MessageController$CheckConnectionJob(10));
            }
        }
    }

    private void runConnectionCheck() {
        Logger.debug("CheckConnectionJob checking connection");
        if (UserSession.getInstance().isLoggedIn()) {
            Logger.debug("CheckConnectionJob user logged in");
            final MessageController controller = MessageController.getInstance();
            if (controller.isInBackoff()) {
                Logger.debug("CheckConnectionJob, message controller is in backoff mode. do nothing");
                return;
            }

            if (ActivityHelper.isAppVisible()) {
                Logger.debug("CheckConnectionJob app visible");
                if (!controller.isConnected()) {
                    Logger.debug("CheckConnectionJob not connected, will try to re-connect");
                    controller.jobQueue.a(new LoginJob());
                } else {
                    if (controller.shouldPing(false)) {
                        Logger.debug("CheckConnectionJob looks like we should ping the server, creating a ping job");
                        controller.jobQueue.a(new PingJob(20000L));
                    } else {
                        Logger.debug("CheckConnectionJob visible and connected. cool");
                    }
                }
            } else {
                // background condition
                if (controller.isConnected()) {
                    Logger.debug("CheckConnectionJob app Invisible but connected");
                    Long disconnectLimitNs = controller.disconnectLimitNs;
                    Logger.debug("in background, disconnectLimit: %s - %dms", disconnectLimitNs, disconnectLimitNs != null
                            ? TimeUtil.nanosToMillis(disconnectLimitNs - System.nanoTime())
                            : -1L);
                    // Each background resend or relogin spends one unit of pendingRetries. When it
                    // reaches zero, these branches stop firing until an event refills it.
                    if (MessageCache.getInstance().countNewMessages() > 0 && controller.pendingRetries.decrementAndGet() > 0) {
                        Logger.debug("in background but have pending outgoing messages. adding another job to ensure they'll be send.");
                        controller.jobQueue.a(new SendPendingMessagesJob());
                    } else if (MessageUpdateCache.getInstance().countNewUpdates() > 0 && controller.pendingRetries.decrementAndGet() > 0) {
                        Logger.debug("in background but have pending outgoing message updates. adding another job to ensure they'll be send.");
                        controller.jobQueue.a(new SendPendingMessageUpdatesJob());
                    } else if (disconnectLimitNs != null && disconnectLimitNs < System.nanoTime()) {
                        Logger.debug("CheckConnectionJob enough time passed, there is nothing to sync, time to disconnect");
                        disconnectAndCancel();
                    } else if (disconnectLimitNs == null && !controller.everVisible) {
                        Logger.debug("CheckConnectionJob disconnectLimit is null, app has been started in background (never been visible to user)");
                        if (controller.jobQueue.b() > 0) {
                            Logger.debug("CheckConnectionJob there is pending outgoing jobs, let connection stay");
                        } else {
                            Logger.debug("CheckConnectionJob no pending outgoing jobs and we have always been in background, time to disconnect");
                            disconnectAndCancel();
                        }
                    } else {
                        if (controller.shouldPing(false)) {
                            Logger.debug("CheckConnectionJob looks like we should ping the server, creating a ping job, invisible");
                            controller.jobQueue.a(new PingJob(20000L));
                        } else {
                            Logger.debug("CheckConnectionJob not enough did NOT pass. let connection stay.");
                        }
                    }


                } else {
                    if (controller.loginPrioritized
                            && ConnectionUtil.hasConnection(true)
                            && controller.pendingRetries.decrementAndGet() > 0) {
                        Logger.debug("disconnected in background but loginPrioritized is set, so we want to connect again,there is probably some notification or sth similar.");
                        controller.jobQueue.a(new LoginJob());
                    } else if(ConnectionUtil.hasConnection(true) && (MessageCache.getInstance().countNewMessages() > 0 || MessageUpdateCache.getInstance().countNewUpdates() > 0)
                            && controller.pendingRetries.decrementAndGet() > 0) {
                        Logger.debug("disconnected in background but there are pending messages. re-establish connection");
                        controller.jobQueue.a(new LoginJob());
                    } else{
                        Logger.debug("CheckConnectionJob user logged, app is in background in but not connected. Won't try to re-connect. in push notifications we trust.");
                    }
                }
            }
        } else {
            final MessageController controller = MessageController.getInstance();
            if (controller.isConnected()) {
                Logger.debug("CheckConnectionJob user NOT logged in but connected, ensure disconnection and cancel");
                disconnectAndCancel();
            } else {
                Logger.debug("CheckConnectionJob user NOT logged in and not connected. cancel");
                cancelJob();
            }
        }
    }

    /**
     * Marks the job so no further check is scheduled, then disconnects on the async executor.
     */
    private void disconnectAndCancel() {
        cancelJob();
        MessageController.getInstance().asyncExecutor.execute(() -> disconnectInBackground());
    }

    private static void disconnectInBackground() {
        try {
            MessageController.getInstance().xmppManager.refresh();
            MessageController.getInstance().everVisible = false;
        } catch (Throwable e){
            ;
        }
    }

    private void cancelJob() {
        cancelled = true;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
