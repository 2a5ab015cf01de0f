/*
 * Hides contacts optimistically. onAdded sets contactState to 0 for each listed user locally and
 * posts PeopleUpdatedEvent at once. onRun then sends the hide request to the server. onCancel sets
 * contactState back to 1 and posts the event again, so listeners see the change undone.
 */
package com.path.talk.jobs.contacts;

import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.controllers.KirbyUserController;
import com.path.model.UserModel;
import com.path.server.path.model2.User;
import com.path.talk.events.messaging.PeopleUpdatedEvent;
import com.path.talk.jobs.PaperboyBaseJob;

import java.util.List;

public class HideContactsJob extends PaperboyBaseJob {
    private List<String> userIds;

    @javax.inject.Inject
    transient KirbyUserController userController;
    @javax.inject.Inject
    transient UserModel userModel;

    @Override
    public void onAdded() {
        List<User> users = userModel.getUsers(userIds);
        for (User user: users) {
            user.contactState = 0;
        }
        userModel.saveAll(users);
        eventBus.post(new PeopleUpdatedEvent(true));
    }

    @Override
    public void onRun() {
        com.path.PathApiClient.getInstance().hideContacts(userIds);
    }

    @Override
    protected void onCancel() {
        List<User> users = userModel.getUsers(userIds);
        for (User user: users) {
            user.contactState = 1;
        }
        userModel.saveAll(users);
        eventBus.post(new PeopleUpdatedEvent(true));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Every throwable asks for a rerun, so the local change stays until the job either
        // succeeds or onCancel restores it.
        return true;
    }

    protected HideContactsJob(List<String> userIds) {
        // Queued at user-facing priority, and it keeps the same id list for the local update, the
        // server call and the rollback.
        super(new JobParamsBuilder(JobPriority.USER_FACING).build());
        this.userIds = userIds;
    }
}
