/*
 * Uploads an ordinary moment through PathApiClient.postMoment. When the first response carries a
 * viral image URL, the job rewrites its MomentData from that response. It then updates the stored
 * local moment to show the server's image, invalidates four feeds and posts again with the flag
 * set to true, keeping that second response. Finally it records in MomentController the mapping
 * from customId to the server moment id and queues a FetchMomentJob for the server copy.
 */
package com.path.jobs.moment;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.util.ImageUtils;
import com.path.base.util.database.DatabaseHelper;
import com.path.controllers.MomentController;
import com.path.events.feed.FeedInvalidatedEvent;
import com.path.jobs.NormalJobManager;
import com.path.model.MomentModel;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.ServerProcessingState;
import com.path.server.path.model2.Video;
import com.path.server.path.request.MomentData;
import com.path.server.path.response2.PostMomentResponse;
import com.path.views.helpers.MomentViewBinder;

import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

import de.greenrobot.event.EventBus;

public class PostNormalMomentJob extends PostMomentJob implements Serializable {
    private static final long serialVersionUID = 1L;

    public PostNormalMomentJob(MomentData momentData) {
        super(momentData);
    }

    @Override
    void sendMoment() throws ImageUtils.ImageException, IOException {
        PostMomentResponse response = PathApiClient.getInstance().postMoment(momentData, false);
        // This branch changes momentData, which is a field of the job, so on a retry the first
        // postMoment call sends the rewritten data.
        if (StringUtils.isNotEmpty(response.viralImageUrl)) {

            final PhotoInfo photoInfo = PhotoInfo.withOriginalUrl(response.viralImageUrl);
            // The small size is fixed at 320 by 240 for the image.
            photoInfo.smallWidth = 320;
            photoInfo.smallHeight = 240;
            final Moment.MomentType postedMomentType = response.momentType;

            momentData.momentType = postedMomentType;
            momentData.comment = response.comment;
            momentData.thought = null;
            momentData.originalComment = response.originalComment;

            if (postedMomentType == Moment.MomentType.video) {
                // A video moment gets the image as its video field and any other type as its photo
                // field; the same split chooses serverVideoData or serverPhotoData below.
                momentData.video = photoInfo;
            } else {
                momentData.photo = photoInfo;
            }

            // Built only to derive the headline, the subheadline, their span caches and the split
            // between text and comments from the rewritten data; it is never saved.
            final Moment virtualMoment = Moment.fromMomentData(App.getInstance(), momentData);

            if (localMoment != null) {
                localMoment.type = postedMomentType;
                localMoment.headline = virtualMoment.headline;
                localMoment.headlineSpanCache = virtualMoment.headlineSpanCache;
                localMoment.subheadline = virtualMoment.subheadline;
                localMoment.subheadlineSpanCache = virtualMoment.subheadlineSpanCache;
                if (virtualMoment.getComments() != null && virtualMoment.getComments().size() > 0) {
                    localMoment.text = virtualMoment.getComments().get(0);
                    // remove takes out the first comment equal to the one just used as text, and
                    // the rest become the local moment's comments.
                    virtualMoment.getComments().remove(localMoment.text);
                    localMoment.setComments(virtualMoment.getComments());
                }

                if (postedMomentType == Moment.MomentType.video) {
                    localMoment.serverVideoData = new Moment.VideoWithPhoto();
                    localMoment.serverVideoData.forceAutoplay = true;
                    localMoment.serverVideoData.photo = photoInfo;
                    localMoment.serverVideoData.video = new Video("", "");
                    localMoment.serverVideoData.video.streamable = false;
                    localMoment.state = ServerProcessingState.live;
                } else {
                    localMoment.serverPhotoData = new Moment.Photo();
                    localMoment.serverPhotoData.photo = photoInfo;
                    localMoment.state = ServerProcessingState.live;
                }
                // localMoment is loaded in execute; if none was stored it is null and not updated.
                DatabaseHelper.getInstance().runInTransaction(this::saveLocalMoment);
            }

            // Posted for the mixed, friends-only and inner-circle feeds and the user's own feed,
            // before the second request is made.
            EventBus.getDefault().post(new FeedInvalidatedEvent("mixed_feed"));
            EventBus.getDefault().post(new FeedInvalidatedEvent("friends_only_feed"));
            EventBus.getDefault().post(new FeedInvalidatedEvent("inner_circle_feed"));
            EventBus.getDefault().post(new FeedInvalidatedEvent(Feed.createFeedIdForUser(UserSession.getInstance().getUserId())));

            // The second response replaces the first, so momentId below is taken from it.
            response = PathApiClient.getInstance().postMoment(momentData, true);
        }

        final String momentId = response.momentId;
        MomentController.getInstance().recordPostedMoment(momentData.customId, momentId, MomentViewBinder.hasPermalink(momentData));

        // The FetchMomentJob receives both the server id and the customId, with subtype unknown.
        NormalJobManager.getInstance().addJob(FetchMomentJob.createForMoment(momentId, momentData.getMomentType(), Moment.SubType.unknown, momentData.customId));
    }

    private void saveLocalMoment() {
        final Moment currentMoment = MomentModel.getInstance().save(localMoment);
    }
}
