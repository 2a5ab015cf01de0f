/*
 * Resolves messageables for a list of jabber ids and posts them in a FetchedMessageablesEvent.
 * Large lists are split: the running job keeps the first chunk of 100 ids and enqueues a new job
 * for each remaining chunk, and each of those jobs repeats the same steps. refreshIfExists chooses
 * between fetchByJids and resolveCollection.
 */
package com.path.base.jobs.messageable;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.events.messageable.FetchedMessageablesEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.util.guava.Lists;
import com.path.jobs.NormalJobManager;
import com.path.model.MessageableLookup;
import com.path.server.path.model2.Messageable;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.List;

public class FetchMessageablesJob extends PathBaseJob {

    private List<String> jabberIds;
    /**
     * Passed into every split job, so all chunks use the same lookup mode.
     */
    private final boolean refreshIfExists;

    private FetchMessageablesJob(List<String> jabberIds, boolean refreshIfExists) {
        super(new JobParamsBuilder(JobPriority.FETCH_USER).persist());
        this.jabberIds = jabberIds;
        this.refreshIfExists = refreshIfExists;
    }

    public static FetchMessageablesJob create(List<String> jabberIds, boolean refreshIfExists) {
        return new FetchMessageablesJob(jabberIds, refreshIfExists);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        // Example: 250 ids partition into chunks of 100, 100 and 50. This job keeps the first 100
        // and adds two jobs for the rest. jabberIds is reassigned here, which is why the field is
        // not final.
        if(jabberIds.size() > 100) {
            List<List<String>> jabbersList = Lists.partition(jabberIds, 100);
            jabberIds = jabbersList.get(0);
            NormalJobManager jobManager = NormalJobManager.getInstance();
            for(int i = 1; i < jabbersList.size(); i++) {
                jobManager.addJob(new FetchMessageablesJob(jabbersList.get(i), refreshIfExists));
            }
        }

        Collection<Messageable> messageables;
        if(refreshIfExists) {
            messageables = MessageableLookup.getInstance().fetchByJids(jabberIds);
        } else {
            // The true flag is passed to resolveCollection as is.
            messageables = MessageableLookup.getInstance().resolveCollection(jabberIds, true);
        }
        // A null collection posts no event, so subscribers are not called with null.
        if(messageables != null) {
            EventBus.getDefault().post(new FetchedMessageablesEvent(messageables));
        }

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
