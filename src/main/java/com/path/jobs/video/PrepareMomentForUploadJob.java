/*
 * Stages a moment for posting. For a newly recorded video it shows a processing notification when
 * queued and, when run, checks that camera post-processing has finished before queuing a
 * PostNormalMomentJob. It runs in the "post_moment" group at high priority without requiring
 * network. An unfinished video ends the job with an upload error notification and a report. A
 * throwable is never retried, and cancelling shows the same error and queues a DeleteMomentJob for
 * the moment's customId.
 */
package com.path.jobs.video;

import android.content.Context;
import android.net.Uri;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.App;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.CameraController;
import com.path.common.util.bugs.ErrorReporting;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.DeleteMomentJob;
import com.path.jobs.moment.PostNormalMomentJob;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.util.RichNotificationUtil;

public class PrepareMomentForUploadJob extends PathBaseJob {

    /**
     * Jobs sharing this group id run one after another.
     */
    public static final String GROUP_ID = "post_moment";
    public static final JobPriority PRIORITY = JobPriority.HIGH;

    private final Context appContext = App.getAppContext();
    private final MomentData momentData;
    /**
     * Set only for a video moment that is not a repath; it stays null otherwise.
     */
    private Uri videoUri;

    public PrepareMomentForUploadJob(MomentData momentData) {
        super(new JobParamsBuilder(PRIORITY).groupBy(GROUP_ID));
        this.momentData = momentData;
        // Boolean.TRUE.equals treats a null isFromRepath as false, so a video with no repath flag
        // gets its Uri parsed from localVideoUri.
        if (momentData.getMomentType() == Moment.MomentType.video && !Boolean.TRUE.equals(momentData.isFromRepath)) {
            videoUri = Uri.parse(momentData.localVideoUri);
        }
    }

    @Override
    public void onAdded() {
        if (momentData.getMomentType() == Moment.MomentType.video) {
            // Only the ADDED and PROCESSING states show the processing notification; any other
            // state shows nothing.
            switch (CameraController.resetPreferences().getVideoPostProcessState(videoUri)) {
                case ADDED:
                case PROCESSING:
                    RichNotificationUtil.getInstance().showProcessingVideoNotification(appContext, videoUri);
                    break;
            }
        }

        if (momentData.sharingEmails != null && momentData.sharingEmails.size() > 0) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ShareToEmail);
        }
    }

    @Override
    public void onRun() {
        if (momentData.getMomentType() == Moment.MomentType.video && !Boolean.TRUE.equals(momentData.isFromRepath)) {
            // The processing notification is removed before the readiness check, so it is cleared
            // whether or not the upload goes ahead.
            RichNotificationUtil.getInstance().removeProcessingVideoNotification(videoUri);
            // An unfinished video returns without queuing the post, so the job ends normally
            // rather than through onCancel.
            if (!momentData.isFromRepath() && !CameraController.resetPreferences().isVideoReady(videoUri)) {
                RichNotificationUtil.getInstance().showGenericUploadErrorNotification(appContext);
                ErrorReporting.report("Video failed to post process, ignoring moment upload");
                return;
            }
        }

        // The actual upload happens in a separate PostNormalMomentJob queued on NormalJobManager.
        NormalJobManager.getInstance().addJob(new PostNormalMomentJob(momentData));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onCancel() {
        RichNotificationUtil.getInstance().showGenericUploadErrorNotification(appContext);
        ErrorReporting.report("Video failed to post process, ignoring moment upload");
        // The locally created moment is removed by queuing DeleteMomentJob with its customId and
        // true.
        NormalJobManager.getInstance().addJob(new DeleteMomentJob(momentData.customId, true));
    }
}
