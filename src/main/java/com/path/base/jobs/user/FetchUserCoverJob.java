/*
 * Fetches a user's cover by user id or by messaging id and publishes it as a
 * FetchedUserCoverEvent. With refreshIfExists the cover comes fresh from the server. If it is
 * still pending after an upload, or still shows a URL the caller rejected, the job hands off to
 * CoverController for another delayed attempt instead of posting. Without refreshIfExists, a
 * messaging id is first resolved to a Messageable and announced as a FetchedMessageableEvent, and
 * the cover comes from CoverModel. Failures in that path post an empty event. The setters return
 * the job so they can be chained after a factory call.
 */
package com.path.base.jobs.user;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.controllers.CoverController;
import com.path.base.events.messageable.FetchedMessageableEvent;
import com.path.base.events.user.FetchedUserCoverEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.util.Logger;
import com.path.model.CoverModel;
import com.path.model.MessageableLookup;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.ServerProcessingState;
import com.path.server.path.response2.BaseResponse;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

public class FetchUserCoverJob extends PathBaseJob {
    public static int DEFAULT_RETRY_LIMIT = 5;

    private String userId;
    private String jabberId;
    private boolean refreshIfExists;
    private boolean forUpload;
    /**
     * A photo URL treated as stale: if the fresh cover's profile URL or small cover URL still
     * equals it, the job retries instead of posting.
     */
    private String unnaceptedUrl;
    /**
     * Remaining attempts for the pending-upload check. Zero disables that check, and each hand-off
     * passes on one less.
     */
    private int retryLimit = 0;

    /**
     * The factories set only one of userId and jabberId, and delay postpones the first run.
     */
    private FetchUserCoverJob(String userId, String jabberId, boolean refreshIfExists, boolean forUpload, long delay) {
        super(new JobParamsBuilder(JobPriority.USER_FACING).persist().delayInMs(delay));
        this.userId = userId;
        this.jabberId = jabberId;
        this.refreshIfExists = refreshIfExists;
        this.forUpload = forUpload;
    }

    public static FetchUserCoverJob createForUser(String userId, boolean refreshIfExists, boolean forUpload, long delay) {
        return new FetchUserCoverJob(userId, null, refreshIfExists, forUpload, delay);
    }

    public static FetchUserCoverJob createForJabberId(String jabberId, boolean refreshIfExists) {
        return new FetchUserCoverJob(null, jabberId, refreshIfExists, false, 0);
    }

    public FetchUserCoverJob setUnnaceptedUrl(String unnaceptedUrl) {
        this.unnaceptedUrl = unnaceptedUrl;
        return this;
    }

    public FetchUserCoverJob setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
        return this;
    }

    @Override
    public void onRun() {
        if (refreshIfExists) {
            Cover cover = null;
            if (StringUtils.isNotBlank(userId)) {
                BaseResponse baseResponse = PathApiClient.getInstance().getUser(userId);
                cover = baseResponse.cover;
                // The response carries cover stories separately, so they are copied onto the cover
                // before it is posted.
                cover.coverstories = baseResponse.coverstories;
            } else if (StringUtils.isNotBlank(jabberId)) {
                BaseResponse baseResponse = PathApiClient.getInstance().getUserByMessagingId(jabberId);
                cover = baseResponse.cover;
                cover.coverstories = baseResponse.coverstories;
            }
            String profilePhotoUrl = cover.getUser().getPhotoUrl();
            String coverUrl = cover.smallUrl;

            Logger.debug("COVER_PHOTO_URL profile: %s", cover.getUser().getPhotoUrl());
            Logger.debug("COVER_PHOTO_URL cover: %s", cover.smallUrl);

            // Either of two cases triggers a retry: an upload by user id that the server still
            // reports as pending while attempts remain, or a cover that still shows the rejected
            // URL.
            if ((userId != null && forUpload && retryLimit > 0 && cover.state == ServerProcessingState.pending) ||
                    (unnaceptedUrl != null && (unnaceptedUrl.equals(profilePhotoUrl) || unnaceptedUrl.equals(coverUrl)))) {
                // The delay grows with this job's run count: a run count of 2 gives 2 * 1000 * 5 =
                // 10000 ms.
                long retryDelay = (super.getCurrentRunCount() * 1000*5);
                CoverController.getInstance().fetchCoverWithRetries(userId, unnaceptedUrl, retryDelay, retryLimit - 1);
                Logger.info("received same url, retrying soon %s", retryDelay);
                return;
            }
            if (forUpload) {
                // After an upload, the event waits 3000 ms before it is posted.
                new FetchedUserCoverEvent(cover, jabberId).postDelayed(3*1000);
            } else {
                new FetchedUserCoverEvent(cover, jabberId).post();
            }
        } else {
            if (userId == null) {
                // Only a USER messageable supplies a user id. Any other type is still announced
                // but leaves userId null, which leads to an empty cover event.
                Messageable messageable = MessageableLookup.getInstance().resolveWithType(jabberId, true, null);
                if (messageable != null && messageable.getType() == Messageable.Type.USER) {
                    userId = messageable.getId();
                }

                if (messageable != null) {
                    EventBus.getDefault().post(FetchedMessageableEvent.Util.createFor(messageable));
                }
            }

            if (userId == null) {
                new FetchedUserCoverEvent().post();
            } else {
                try {
                    Cover cover = CoverModel.getInstance().get(userId, true);
                    new FetchedUserCoverEvent(cover, jabberId).post();
                } catch (Throwable retrofitError) {
                    new FetchedUserCoverEvent().post();
                }
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    public void onAdded() {

    }
}
