package com.path.base.jobs.messageable;

import com.path.base.events.place.PlaceEvent;
import com.path.base.events.user.FetchedUserEvent;
import com.birbit.android.jobqueue.PathBaseJob;
import com.path.model.BaseMessageableModel;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.User;

import javax.inject.Inject;

/**
 * Looks up a messageable by jabber id and posts a user or place event for it; types other than
 * USER and PLACE post nothing.
 */
public class FetchMessageableJob extends PathBaseJob {

    @Inject transient BaseMessageableModel messageableModel;
    private String jabberId;
    private boolean refreshIfExists;
    private Messageable.Type typeHint;

    protected FetchMessageableJob() { super(null); }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        Messageable messageable;
        // With refreshIfExists the model is asked to fetch again; otherwise getMessageable is
        // called with true, and a null result posts no event.
        if(refreshIfExists) {
            messageable = messageableModel.fetchMessageable(jabberId, typeHint);
        } else {
            messageable = messageableModel.findMessageable(jabberId, true, typeHint);
        }

        if(messageable != null) {
            switch(messageable.getType()) {
                case USER:
                    eventBus.post(new FetchedUserEvent((User)messageable));
                    break;
                case PLACE:
                    eventBus.post(new PlaceEvent((FoursquarePlace)messageable));
                    break;

            }
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A failed run is dropped, not retried.
        return false;
    }
}
