/*
 * Deletes a moment. onAdded marks it deleted locally and tells MomentController at once. execute
 * works out the id the server knows, calls the delete API, and notifies the controller under each
 * id the moment may be known by. On cancel, unless the job was cleaning up after a failed local
 * post, the deleted mark is cleared and the user is told by dialog or notification. HTTP 4xx
 * responses stop the job, and any other error retries.
 */
package com.path.jobs.moment;

import com.path.R;
import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.events.error.ErrorEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.controllers.MomentController;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;
import com.path.util.RichNotificationUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.HttpResponseException;

public class DeleteMomentJob extends MomentUpdateJob {
    private final String momentId;
    /**
     * When true, the job is not persisted, resolveServerId always returns null, and a cancel is
     * silent.
     */
    private final boolean forLocalPostingFailureCleanup;

    public DeleteMomentJob(String momentId, boolean forLocalPostingFailureCleanup) {
        super(new JobParamsBuilder(JobPriority.FEED_MOMENT_EDIT).persist(!forLocalPostingFailureCleanup).requireNetwork(), true);
        this.momentId = momentId;
        this.forLocalPostingFailureCleanup = forLocalPostingFailureCleanup;
    }

    @Override
    public void onAdded() {
        Moment moment = MomentModel.getInstance().getById(momentId);
        if (moment != null) {
            // A stored moment is marked through the controller and flagged deletedLocally. For an
            // unknown moment only the id is marked.
            MomentController.getInstance().markMomentDeleted(moment);
            moment.deletedLocally = true;
            MomentModel.getInstance().save(moment);
        } else {
            MomentController.getInstance().markDeleted(momentId);
        }
        MomentController.getInstance().onMomentDeleted(momentId, true);
    }

    /**
     * A non-local id is returned as it is. A local id is mapped first through the controller's
     * cached server id, then through the stored moment's id once that is no longer local. Returns
     * null in cleanup mode or when no mapping is found.
     */
    private String resolveServerId() {
        if (forLocalPostingFailureCleanup) return null;
        if (!Moment.isIdLocal(momentId)) {
            return momentId;
        }
        final String cachedServerId = MomentController.getInstance().getCachedServerId(momentId);
        if (StringUtils.isNotBlank(cachedServerId)) {
            return cachedServerId;
        }
        Moment moment = MomentModel.getInstance().getById(momentId);
        if (moment != null && !Moment.isIdLocal(moment.id)) {
            return moment.id;
        }
        return null;
    }

    @Override
    void execute() {
        String serverId = resolveServerId();
        // Fallback order: the stored moment's id, its customId if the id is empty, or momentId
        // itself if the moment is gone. The result may still be a local id.
        if (serverId == null) {
            final Moment localMoment = MomentModel.getInstance().getById(momentId);
            if (localMoment != null) {
                if (StringUtils.isNotEmpty(localMoment.id)) {
                    serverId = localMoment.id;
                } else {
                    serverId = localMoment.customId;
                }
            } else {
                serverId = momentId;
            }
        }
        PathApiClient.getInstance().deleteMoment(serverId);
        // Read again after the delete call to get the stable unique id used below.
        final Moment localMoment = MomentModel.getInstance().getById(momentId);

        MomentController.getInstance().onMomentDeleted(momentId, true);
        // If momentId and the server id differ, both are reported deleted. If they are the same,
        // the stable unique id is reported as well when the stored moment has one.
        if (!momentId.equals(serverId)) {
            MomentController.getInstance().onMomentDeleted(serverId, true);
        } else if (localMoment != null && localMoment.getStableUniqueId() != null) {
            MomentController.getInstance().onMomentDeleted(localMoment.getStableUniqueId(), true);
        }

    }

    @Override
    protected void onCancel() {
        if (!forLocalPostingFailureCleanup) {
            Moment moment = MomentModel.getInstance().getById(momentId);
            if (moment != null) {
                // Clearing the flag shows the moment again after a failed delete.
                moment.deletedLocally = null;
                MomentModel.getInstance().save(moment);
            }
            if (App.getInstance().isVisible()) {
                de.greenrobot.event.EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.permalink_dialog_delete_moment, R.string.permalink_dialog_delete_moment_error));
            } else {
                RichNotificationUtil.getInstance().createSimpleNotification(R.string.permalink_dialog_delete_moment, R.string.permalink_dialog_delete_moment_error, new MomentUri(momentId, false), null);
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        if (throwable instanceof HttpResponseException) {
            int statusCode = ((HttpResponseException) throwable).getStatusCode();
            // Codes outside 400–499, such as 503, and non-HTTP errors return true below and are
            // retried.
            if (statusCode >= 400 && statusCode <= 499) { // do NOT retry if server rejected for some reason
                return false;
            }
        }
        return true;
    }
}
