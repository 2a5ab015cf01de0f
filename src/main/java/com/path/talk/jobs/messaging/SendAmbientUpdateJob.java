/*
 * Batches ambient presence payloads into one low-priority chat job, so that sends are spaced by
 * the message controller's ambient update interval. addPayloads merges new payloads into the job
 * still waiting to send. If there is no such job, or the waiting one has closed, it queues a fresh
 * job instead. execute first sleeps out what remains of the interval, then closes the job to
 * merging and sends the collected map under the same lock addPayloads merges under. A payload
 * therefore either rides in this send or lands in a new job.
 */
package com.path.talk.jobs.messaging;

import android.os.RemoteException;

import com.birbit.android.jobqueue.JobManager;
import com.path.base.util.TimeUtil;
import com.path.common.util.Logger;
import com.path.common.util.guava.Maps;
import com.path.messagebase.extensions.presence.AmbientType;
import com.path.messagebase.payloads.presence.AmbientPayload;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.controllers.message.MessageControllerApi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SendAmbientUpdateJob extends ChatJob {
    /**
     * Most recently scheduled job, volatile so addPayloads on any thread sees the newest one. It
     * is only ever replaced, not reset to null, so it may still refer to a job that has already
     * sent.
     */
    private static volatile SendAmbientUpdateJob currentJob = null;

    private final Map<AmbientType, List<AmbientPayload>> ambientPayloadsMap = Maps.newHashMap();
    /**
     * True while merging into this job is allowed. It is set false when execute starts sending,
     * when execute ends or fails, and when the job is rejected or cancelled, and it is never set
     * back to true.
     */
    private final AtomicBoolean canAddPayloads = new AtomicBoolean(true);

    public static void addPayloads(JobManager queue, Map<AmbientType, List<AmbientPayload>> map) {
        // The unlocked check is a fast path. The flag is checked again under the map lock because
        // execute may close the job between the two checks.
        if(currentJob != null && currentJob.canAddPayloads.get()) {
            boolean added = false;

            synchronized(currentJob.ambientPayloadsMap) {
                if(currentJob.canAddPayloads.get()) {
                    // putAll replaces any list already stored for the same ambient type rather
                    // than appending to it.
                    currentJob.ambientPayloadsMap.putAll(map);
                    added = true;
                    Logger.debug("SendAmbientUpdateJob added payloads to waiting job");
                }
            }

            // Reached only when the job closed after the first check. The retry re-reads
            // currentJob and either merges into a newer open job another thread created or
            // schedules a new one.
            if(!added) {
                Logger.debug("SendAmbientUpdateJob couldn't add payloads to current running job, let's schedule a new one...");
                addPayloads(queue, map);
            }
        } else {
            Logger.debug("SendAmbientUpdateJob has no waiting job, schedule a new one");
            // currentJob is assigned before addJob, so a concurrent caller may merge into the job
            // while it is still being queued.
            currentJob = new SendAmbientUpdateJob(map);
            queue.addJob(currentJob);
        }
    }


    public SendAmbientUpdateJob(Map<AmbientType, List<AmbientPayload>> payloads) {
        super(Priority.LOW);

        // Only the ONLINE list of the incoming map is kept; other ambient types reach a job only
        // by being merged in through addPayloads. An absent or empty ONLINE list leaves the map
        // empty, and execute then sends nothing unless something is merged.
        List<AmbientPayload> onlinePayloads = payloads.get(AmbientType.ONLINE);
        if(onlinePayloads != null && onlinePayloads.size() > 0) {
            this.ambientPayloadsMap.put(AmbientType.ONLINE, onlinePayloads);
        }
    }

    @Override
    void execute(MessageControllerApi payloadSender) throws RemoteException, InterruptedException {
        try {
            // wait until the minimum interval since the last ambient update has passed
            long t = System.nanoTime();
            long lastSentTime = MessageController.getInstance().getLastAmbientUpdateTime();
            long lastUpdateAgo = MessageController.getInstance().getAmbientUpdateInterval();
            // Zero means no send has been recorded, so the full interval is waited. Otherwise the
            // wait is the interval minus the time since the last send, all in nanoseconds: with an
            // interval of 500 ms and a send 200 ms ago it sleeps 300 ms. Once the interval has
            // passed, the result is zero or negative and there is no sleep.
            if(lastSentTime != 0) {
                lastUpdateAgo = Math.min(lastUpdateAgo, lastUpdateAgo - (t - lastSentTime));
            }
            if(lastUpdateAgo > 0) {
                Logger.debug("SendAmbientUpdate scheduled too early, let's wait a little bit: %dns", lastUpdateAgo);
                Thread.sleep(TimeUtil.nanosToMillis(lastUpdateAgo));
            }

            // Closed before taking the lock, so a caller blocked in addPayloads then rechecks,
            // sees false and schedules a new job instead of changing the map that is about to be
            // sent.
            canAddPayloads.set(false);

            // let's send!
            synchronized(ambientPayloadsMap) {
                if(ambientPayloadsMap.size() > 0) {
                    payloadSender.sendAmbientUpdate(ambientPayloadsMap);
                    // Called only after sendAmbientUpdate returns without throwing.
                    MessageController.getInstance().onAmbientUpdateSent();
                    Logger.debug("SendAmbientUpdate done! %d", System.nanoTime());

                    for(Map.Entry<AmbientType, List<AmbientPayload>> entry : ambientPayloadsMap.entrySet()) {
                        Logger.debug("Sent type %s: %s", entry.getKey().toXML(), entry.getValue().get(0));
                    }
                }
            }
        } finally {
            // Also closes the job when the sleep or the send throws, so payloads are not merged
            // into a job whose execute has already run.
            canAddPayloads.set(false);
        }
    }

    @Override
    boolean shouldBackOff() {
        return false;
    }

    @Override
    void onRejected() {
        closeForAdding();
    }

    /**
     * Closes the job to merging and always returns false.
     */
    boolean cancelPendingSend() {
        canAddPayloads.set(false);
        return false;
    }

    void closeForAdding() {
        canAddPayloads.set(false);
    }
}
