/*
 * Gets a user's cover and delivers it through FetchedUserCoverEvent. With refreshIfExists, the
 * cover comes from the server, looked up by user id or else by jabber id. Otherwise a jabber id is
 * first turned into a user id through the user model, and the cover is read from the cover model.
 * Each run that completes posts one event, which is empty when no user can be resolved. Throwables
 * that escape the run cause a re-run.
 */
package com.path.jobs.user;

import com.google.inject.Inject;
import com.path.events.user.FetchedUserCoverEvent;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.base.jobs.JobPriority;
import com.path.model.CoverModel;
import com.path.model.UserModel;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.User;

import org.apache.commons.lang3.StringUtils;

public class FetchUserCoverJob extends BaseJob {
    @Inject
    private transient CoverModel coverModel;

    @Inject
    private transient UserModel userModel;
    private String userId;
    private String jabberId;
    private boolean refreshIfExists;
    private boolean forUpload;

    /**
     * Private; each of the two factories sets only one of the two ids.
     */
    private FetchUserCoverJob(final String userId, final String jabberId, final boolean refreshIfExists, final boolean forUpload) {
        super(JobPriority.HIGH, EstimatedRuntime.SHORT);
        this.userId = userId;
        this.jabberId = jabberId;
        this.refreshIfExists = refreshIfExists;
        this.forUpload = forUpload;
    }

    public static FetchUserCoverJob forUserId(final String userId, final boolean refreshIfExists, boolean forUpload) {
        return new FetchUserCoverJob(userId, null, refreshIfExists, forUpload);
    }

    /**
     * Jabber-id jobs never take the delayed-post path used for uploads.
     */
    public static FetchUserCoverJob forJabberId(final String jabberId, final boolean refreshIfExists) {
        return new FetchUserCoverJob(null, jabberId, refreshIfExists, false);
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws InterruptedException {
        if (refreshIfExists) {
            Cover cover = null;
            if (StringUtils.isNotBlank(userId)) {
                // If both ids are blank, cover stays null and the null cover is still posted.
                cover = webServiceClient.getUser(userId).getCover();
            } else if (StringUtils.isNotBlank(jabberId)) {
                cover = webServiceClient.getUserByMessagingId(jabberId).getCover();
            }
            if (forUpload) {
                // After an upload the event is posted through postDelayed(3000) instead of
                // straight away.
                new FetchedUserCoverEvent(cover).postDelayed(3000);
            } else {
                new FetchedUserCoverEvent(cover).post();
            }
        } else {
            // The resolved id is stored back into userId, and a user who is not found leaves it
            // null.
            if (userId == null) {
                User user = userModel.getUserByJabberId(jabberId, true);
                userId = user != null ? user.getId() : null;
            }
            if (userId == null) {
                new FetchedUserCoverEvent().post();
            } else {
                // Any failure from the cover model, including unchecked errors, becomes an empty
                // event instead of a re-run.
                try {
                    Cover cover = coverModel.find(userId, true);
                    new FetchedUserCoverEvent(cover).post();
                } catch (Throwable e) {
                    new FetchedUserCoverEvent().post();
                }
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        // Every throwable re-runs the job, and no run count is kept here.
        return true;
    }

    @Override
    public boolean shouldPersist() {
        return false;
    }

    @Override
    protected void onCancel() {

    }
}
