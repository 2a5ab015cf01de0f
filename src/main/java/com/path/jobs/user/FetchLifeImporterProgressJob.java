/*
 * A background job that fetches life-import progress from the web service once network is
 * available and publishes it as a sticky event. Cancelling posts the same event with a null
 * response. A failed run is never retried.
 */
package com.path.jobs.user;

import com.path.WebServiceClient;
import com.path.base.App;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.Params;
import com.birbit.android.jobqueue.PathBaseJob;
import com.path.events.user.UpdatedLifeImporterProgressEvent;
import com.path.server.path.response2.LifeImportProgressResponse;

public class FetchLifeImporterProgressJob extends PathBaseJob {
    public FetchLifeImporterProgressJob() {
        super(new Params(JobPriority.DATA_REFRESH_LOW).requireNetwork());
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        LifeImportProgressResponse lifeImportProgressResponse = App.get(WebServiceClient.class).getLifeImportProgress();
        // A null response publishes nothing, so any earlier sticky event stays in place.
        if(lifeImportProgressResponse != null) {
            eventBus.postSticky(new UpdatedLifeImporterProgressEvent(lifeImportProgressResponse));
        }

    }

    @Override
    protected void onCancel() {
        eventBus.post(new UpdatedLifeImporterProgressEvent(null));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
