/*
 * Sends a nudge on a moment. onAdded creates a Nudge marked as a local model and sets it as the
 * moment's current reaction. execute sends the type of a local nudge, or else the constructor's
 * type, through addNudge and merges the response via updateMoment. onCancel removes a local nudge.
 * The location is captured when the job is built.
 */
package com.path.jobs.moment;

import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.controllers.MomentController;
import com.path.PathApiClient;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.model.MomentModel;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Nudge;
import com.path.server.path.response2.MomentUpdateResponse;

import de.greenrobot.event.EventBus;

public class PostNudgeJob extends MomentUpdateJob {
    private final String momentId;
    private final Nudge.NudgeType nudgeType;
    private final Location location;

    public PostNudgeJob(String momentId, Nudge.NudgeType nudgeType) {
        super(new JobParamsBuilder(JobPriority.FEED_MOMENT_EDIT).requireNetwork().persist(), true);
        this.momentId = momentId;
        this.nudgeType = nudgeType;
        location = Location.getLocationMetadata();
    }

    @Override
    public void onAdded() {
        // The nudge is built even when the moment is missing, but it is applied and saved, and the
        // event posted, only when MomentModel finds the moment.
        Nudge r = (Nudge) new Nudge().withType(nudgeType).withUserId(getUserId()).withTimestampMs(System.currentTimeMillis()).withLocalModel(true);
        Moment moment = MomentModel.getInstance().get(momentId);
        if (moment != null) {
            moment.setCurrentReaction(r);
            MomentModel.getInstance().save(moment);
            EventBus.getDefault().post(new MomentUpdatedEvent(momentId, MomentUpdatedEvent.Reason.POST_REACTION));
        }
    }

    @Override
    public void execute() {
        Moment moment = MomentModel.getInstance().get(momentId);

        Nudge reaction = null;

        if (moment != null && moment.nudges != null) {
            // There is no break, so the last local nudge in the list is used; onCancel takes the
            // first one instead.
            for (Nudge r : moment.nudges) {
                if (r.isLocalModel()) {
                    reaction = r;
                }
            }
        }

        // Checked after the lookup, so a pending moment ends the job with no request and leaves
        // the nudge marked local.
        if (isMomentPending(momentId)) {
            return;
        }

        final MomentUpdateResponse updateResponse = PathApiClient.getInstance().addNudge(momentId, reaction == null ? nudgeType : reaction.getReactionType(), location);

        if (reaction != null) {
            // Cleared only once addNudge returns, so after a failed request the nudge stays local
            // and onCancel can remove it.
            reaction.withLocalModel(false);
        }

        super.updateMoment(momentId, updateResponse, updateResponse.nudges, null, false);
    }

    @Override
    protected void onCancel() {
        MomentModel model = MomentModel.getInstance();
        Moment moment = model.get(momentId);

        // A null or deleted moment, or a missing nudges list, leaves local state untouched.
        if (moment == null || MomentController.getInstance().isMomentDeleted(moment) || moment.nudges == null) {
            return;
        }

        Nudge reaction = null;
        for (Nudge r : moment.nudges) {
            if (r.isLocalModel()) {
                reaction = r;
                break;
            }
        }

        if (reaction != null) {
            moment.nudges.remove(reaction);
            model.save(moment);

            EventBus.getDefault().post(new MomentUpdatedEvent(momentId, MomentUpdatedEvent.Reason.POST_REACTION));
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        // The wait check comes first. Next, a missing moment is marked deleted and not retried. A
        // MissingDataException is final, and anything else is retried.
        if (shouldWaitForSlaves(momentId, t)) {
            return true;
        }

        if (isMissingMomentError(t)) {
            MomentController.getInstance().onMomentDeleted(momentId, false);
            return false;
        }

        if (t instanceof MissingDataException) {
            return false;
        }

        return true;
    }
}
