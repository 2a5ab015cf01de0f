/*
 * Posts a reaction (emotion) to a moment. onAdded applies it locally as the current reaction,
 * marked as a local model, and for the sheep type also sets the sheep flag and raises sheepTotal.
 * execute sends the local reaction's type, or else the constructor's type, through addEmotion and
 * merges the response via updateMoment. onCancel undoes the sheep changes and removes a local
 * emotion. The skip flag links onAdded to onCancel, so that a count never raised is not lowered.
 */
package com.path.jobs.moment;

import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.controllers.MomentController;
import com.path.PathApiClient;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.model.MomentModel;
import com.path.server.path.model2.Emotion;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.MomentUpdateResponse;

import org.apache.http.client.HttpResponseException;

import de.greenrobot.event.EventBus;

public class PostEmotionJob extends MomentUpdateJob {
    private String momentId;
    private final EmotionType emotionType;
    private final Location location;

    /**
     * Set in onAdded when the moment already reports isSheepMyMe; onCancel then leaves sheepTotal
     * alone.
     */
    private boolean skip;
    public Moment moment;

    public PostEmotionJob(String momentId, EmotionType emotionType) {
        super(new JobParamsBuilder(JobPriority.FEED_MOMENT_EDIT).requireNetwork().persist(), true);
        this.momentId = momentId;
        this.emotionType = emotionType;
        location = Location.getLocationMetadata();
    }

    @Override
    public void onAdded() {
        Moment moment = MomentModel.getInstance().get(momentId);
        if (moment != null) {
            if (moment.isSheepMyMe()) {
                skip = true;
                return;
            }

            if (emotionType == EmotionType.sheep) {
                moment.setSheepByMe(true);
                if (moment.sheepTotal == null) {
                    // A null total becomes 1; otherwise a total of 4 becomes 5.
                    moment.sheepTotal = 1;
                } else {
                    moment.sheepTotal++;
                }
            }

            moment.setCurrentReaction((Emotion) new Emotion().withEmotionType(emotionType).withUserId(getUserId()).withTimestamp(System.currentTimeMillis()).withLocalModel(true));

            MomentModel.getInstance().save(moment);
            EventBus.getDefault().post(new MomentUpdatedEvent(moment, MomentUpdatedEvent.Reason.POST_REACTION));
        }
    }

    @Override
    public void execute() {
        if (isMomentPending(momentId)) {
            return;
        }

        Moment moment = MomentModel.getInstance().get(momentId);
        // Once the moment is sheep by me, only a sheep reaction is still sent; any other type ends
        // the job without a request.
        if (moment != null && moment.isSheepMyMe() && emotionType != EmotionType.sheep) {
            return;
        }

        Emotion reaction = null;

        if (moment != null) {
            if (moment.emotions != null) {
                // There is no break: if several emotions are local models, the last one in the
                // list wins, and its type replaces emotionType in the request.
                for (Emotion r : moment.emotions) {
                    if (r.isLocalModel()) {
                        reaction = r;
                    }
                }
            }

            // momentId is replaced by the stored moment's id, and the updateMoment call below and
            // any later run use that value.
            momentId = moment.id;
        }

        final MomentUpdateResponse updateResponse = PathApiClient.getInstance().addEmotion(momentId, reaction == null ? emotionType : reaction.getReactionType(), location);

        if (reaction != null) {
            // Cleared only after addEmotion returns, so a retry after a failed request still finds
            // the local reaction.
            reaction.withLocalModel(false);
        }

        super.updateMoment(momentId, updateResponse, updateResponse.emotions, null, false);
    }

    @Override
    protected void onCancel() {
        MomentModel model = MomentModel.getInstance();
        Moment moment = model.get(momentId);

        if (moment == null || MomentController.getInstance().isMomentDeleted(moment)) {
            return;
        }

        // The sheep flag is reset, and sheepTotal, raised in onAdded, is lowered again.
        if (emotionType == EmotionType.sheep) {
            moment.setSheepByMe(false);
            if (!skip && moment.sheepTotal != null && moment.sheepTotal > 0) {
                moment.sheepTotal--;
            }
        }

        if (moment.emotions == null) {
            return;
        }

        Emotion reaction = null;
        // Unlike execute, this loop stops at the first local emotion.
        for (Emotion r : moment.emotions) {
            if (r.isLocalModel()) {
                reaction = r;
                break;
            }
        }

        if (reaction != null) {
            moment.emotions.remove(reaction);
            model.save(moment);

            EventBus.getDefault().post(new MomentUpdatedEvent(momentId, MomentUpdatedEvent.Reason.POST_REACTION));
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        if (shouldWaitForSlaves(momentId, t)) {
            return true;
        }

        if (isMissingMomentError(t)) {
            MomentController.getInstance().onMomentDeleted(momentId, false);
            return false;
        }

        // A 400 is final for non-sheep reactions. For a sheep reaction a 400 falls through to the
        // last return and is retried.
        if (t instanceof HttpResponseException && ((HttpResponseException) t).getStatusCode() == 400 && emotionType != EmotionType.sheep) {
            return false;
        }

        if (t instanceof MissingDataException) {
            return false;
        }

        return true;
    }
}
