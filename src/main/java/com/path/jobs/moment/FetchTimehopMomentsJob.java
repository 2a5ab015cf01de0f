/*
 * Fetches Timehop moments for a time value, caches them, drops invalid ones, prepares view data
 * and hands them to a TimehopListener through ThreadUtil.post2. Work and callbacks happen only
 * while listener.active is false. Any throwable raised inside the try is caught and reported as
 * onUpdate, so it never reaches shouldReRunOnThrowable.
 */
package com.path.jobs.moment;

import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.ThreadUtil;
import com.path.PathApiClient;
import com.path.moments.TimehopListener;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.Response;

import java.util.List;

public class FetchTimehopMomentsJob extends MomentUpdateJob {

    private final TimehopListener listener;
    /**
     * The time value is passed unchanged to getTimehopMoments.
     */
    private final long at;

    public FetchTimehopMomentsJob(TimehopListener listener, long at) {
        super(new JobParamsBuilder(JobPriority.FEED_EMPTY_FEED), true);
        this.listener = listener;
        this.at = at;
    }

    @Override
    public void onAdded() {
        //nothing
    }

    @Override
    public void execute() {
        // listener is dereferenced here without a null check, so it must be non-null.
        if(listener.active) {
            return;
        }
        try {
            Response response = PathApiClient.getInstance().getTimehopMoments(at);
            final List<Moment> moments = cacheTimehopMoments(response.moments);
            removeInvalidMoments(moments);
            for(Moment moment : moments) {
                moment.cacheViewData();
            }
            if(listener != null && listener.active == false) {
                ThreadUtil.post2(()-> notifyListener(moments));
            }
        } catch (Throwable t) {
            if(listener != null && listener.active == false) {
                ThreadUtil.post2(()-> notifyFailure());
            }
        }
    }

    private void notifyListener(List<Moment> moments) {
        // This is checked again because active can change between post2 and the callback.
        if(listener != null && listener.active == false) {
            listener.onMomentsLoaded(moments);
        }
    }

    private void notifyFailure() {
        if(listener != null && listener.active == false) {
            listener.onUpdate();
        }
    }

    @Override
    protected void onCancel() {
        //nothing
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
