/*
 * Looks up a user by id or by jabber id and posts FetchedUserEvent when one is found.
 * refreshIfExists chooses the source: a model reload or a direct server call for a jabber id, or
 * else the model's find methods. A uid wins when both ids are set. Nothing is posted when both are
 * blank or no user is found. The job is persisted and never re-run.
 */
package com.path.jobs.user;

import com.google.inject.Inject;
import com.path.events.user.FetchedUserEvent;
import com.path.jobs.BaseJob;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public class FetchUserJob extends BaseJob {
    /**
     * Each factory sets only one of uid and jabberId; the other stays null.
     */
    private String uid;
    private String jabberId;

    private boolean refreshIfExists;

    @Inject
    transient UserModel userModel;

    /**
     * Private, so callers use forUserId or forJabberId.
     */
    private FetchUserJob(final @Nullable String uid, final @Nullable String jabberId, final boolean refreshIfExists) {
        this.uid = uid;
        this.jabberId = jabberId;
        this.refreshIfExists = refreshIfExists;
    }

    public static FetchUserJob forUserId(final String userId, final boolean refreshIfExists) {
        return new FetchUserJob(userId, null, refreshIfExists);
    }

    public static FetchUserJob forJabberId(final String jabberId, final boolean refreshIfExists) {
        return new FetchUserJob(null, jabberId, refreshIfExists);
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws InterruptedException {
        User user = null;
        // With refreshIfExists, both a uid and a jabber id go to the server.
        if (refreshIfExists) {
            if (StringUtils.isNotBlank(uid)) {
                user = userModel.reload(uid);
            } else if(StringUtils.isNotBlank(jabberId)) {
                // The jabber-id refresh calls the web service directly, while the uid refresh goes
                // through the user model.
                user = webServiceClient.getUserByMessagingId(jabberId).getUser();
            }
        } else {
            if (StringUtils.isNotBlank(uid)) {
                user = userModel.find(uid, true);
            } else if (StringUtils.isNotBlank(jabberId)) {
                user = userModel.getUserByJabberId(jabberId, true);
            }
        }
        // A user that is not found produces no event at all, so listeners get no failure signal.
        if (user != null) {
            eventBus.post(new FetchedUserEvent(user));
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        return false;
    }

    @Override
    public boolean shouldPersist() {
        // Only the ids and the flag are non-transient; userModel is marked transient.
        return true;
    }

    @Override
    protected void onCancel() {
    }
}
