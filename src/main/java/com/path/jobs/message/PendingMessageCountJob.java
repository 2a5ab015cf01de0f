package com.path.jobs.message;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.birbit.android.jobqueue.PathBaseJob;
import com.path.events.message.GetUnreadMessageCountEvent;
import com.path.server.path.model2.PendingMessageCount;

import de.greenrobot.event.EventBus;

public class PendingMessageCountJob extends PathBaseJob {

    public PendingMessageCountJob() {
        // Grouped under a single name, so that queued count jobs belong to one group instead of
        // each being independent.
        super(new JobParamsBuilder(JobPriority.USER_FACING)
                .groupBy("PendingMessageCountJob"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        PendingMessageCount pendingMessageCount = PathApiClient.getInstance().getUnreadMessageCount();
        EventBus eventBus = App.get(EventBus.class);
        // Posted with d so that later readers such as PaperboyController get it through a and can
        // read its count and timestamp.
        eventBus.postSticky(new GetUnreadMessageCountEvent(pendingMessageCount.getCount()));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A failed fetch is not retried; the next getPendingCount call queues a new job once the
        // data is stale.
        return false;
    }
}
