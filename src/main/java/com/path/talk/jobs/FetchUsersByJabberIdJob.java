/*
 * Background job that looks up messageable users by their jabber ids, saves them through the same
 * model, and then posts FetchedUsersEvent. Adding or cancelling the job does nothing.
 */
package com.path.talk.jobs;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.model.BaseMessageableModel;
import com.path.server.path.model2.Messageable;
import com.path.talk.events.user.FetchedUsersEvent;

import java.util.Collection;

public class FetchUsersByJabberIdJob extends PathBaseJob {
    @javax.inject.Inject
    transient BaseMessageableModel messageableModel;
    
    private Collection<String> usersJabberIds;
    
    @Override
    public void onAdded() {        
    }

    @Override
    public void onRun() {
        Collection<Messageable> users = messageableModel.findMessageables(usersJabberIds, true);
        messageableModel.saveMessageables(users);
        eventBus.post(new FetchedUsersEvent());
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A failure is never rerun, and since the event is posted after the save, a throw in onRun
        // means no event is posted.
        return false;
    }

    protected FetchUsersByJabberIdJob() {
        super(null);
    }
}
