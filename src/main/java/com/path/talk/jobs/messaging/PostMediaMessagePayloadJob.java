/*
 * Persisted high-priority job that uploads one message's media, then marks the message SYNC, saves
 * it and posts an UpdatedMessageEvent. It keeps only the message id and reloads the message from
 * MessageCache when it runs, so it sees whatever state was saved before it was queued.
 */
package com.path.talk.jobs.messaging;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.RecordStatus;
import com.path.talk.cache.MessageCache;
import com.path.events.messaging.UpdatedMessageEvent;

import de.greenrobot.event.EventBus;

public class PostMediaMessagePayloadJob extends PathBaseJob {
    /**
     * Set only after the SYNC status has been saved. From then on a thrown error is not retried,
     * so a failure while posting the event does not upload the media again.
     */
    private boolean sent = false;

    String messageId;

    public PostMediaMessagePayloadJob(Message message) {
        super(new JobParamsBuilder(JobPriority.HIGH).persist().build());
        this.messageId = message.id;
    }

    @Override
    public void onRun() throws Exception {
        Message message = MessageCache.getInstance().findById(messageId);
        PathApiClient.getInstance().uploadMessageMedia(message);
        message.setRecordStatus(RecordStatus.SYNC);
        MessageCache.getInstance().save(message);
        sent = true;
        EventBus.getDefault().post(new UpdatedMessageEvent(message));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return !sent;
    }

    @Override
    public void onAdded() { }

    @Override
    protected void onCancel() {}
}
