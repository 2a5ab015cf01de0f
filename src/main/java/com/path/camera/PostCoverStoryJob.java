/*
 * A network job that uploads a locally saved cover story and replaces the local record with the
 * server's copy. onRun reloads the local record by custom id before and after the upload call. If
 * it is missing before, onRun throws an exception that stops retries; if it is missing after,
 * onRun deletes the entry the server just created. On success it copies local video data and, when
 * the server sent none, the noCover value onto the server record. It then swaps the rows in one
 * transaction and posts a local feed refresh. onCancel deletes the local record and posts a
 * refresh.
 */
package com.path.camera;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.R;
import com.path.base.App;
import com.path.base.controllers.SettingsController;
import com.path.base.events.error.ErrorEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.database.DatabaseHelper;
import com.path.common.util.Logger;
import com.path.events.RefreshFeedLocalOnlyEvent;
import com.path.model.CoverstoryModel;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.request.CoverStoryData;

import org.apache.http.client.HttpResponseException;

class PostCoverStoryJob extends PathBaseJob {
    /**
     * Marker for "local record already gone"; shouldReRunOnThrowable treats it as final and does
     * not retry.
     */
    static class LocalCoverStoryDeletedException extends Exception {

    }

    /**
     * The object passed at construction; its custom id drives every lookup, and onCancel deletes
     * it.
     */
    private Coverstory localCoverstory;
    /**
     * The latest copy read from the database in onRun; this is the row the transaction deletes.
     */
    private Coverstory local;

    private String videoPath;
    private String decoration;
    private String bgm;
    private int duration;
    private int textLength;
    private String from;

    PostCoverStoryJob(
            Coverstory newCoverstory,
            String videoPath,
            String decoration,
            String bgm,
            int duration,
            int textLength,
            String from
    ) {
        // High priority, needs a network connection, and grouped under "post_moment" so jobs in
        // that group run one at a time.
        super(new JobParamsBuilder(JobPriority.HIGH).groupBy("post_moment").requireNetwork().build());
        this.localCoverstory = newCoverstory;

        this.videoPath = videoPath;
        this.decoration = decoration;
        this.bgm = bgm;
        this.duration = duration;
        this.textLength = textLength;
        this.from = from;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // check coverstory still exists in db?
        final CoverstoryModel coverstoryModel = CoverstoryModel.getInstance();
        local = coverstoryModel.findByCustomId(localCoverstory.customId, false);
        if (local == null) {
            throw new LocalCoverStoryDeletedException();
        }

        CoverStoryData coverStoryData = new CoverStoryData(
                local.customId,
                videoPath,
                local.createDateMillis,
                null,
                decoration,
                bgm,
                duration,
                textLength,
                local.isAsCover(),
                from
        );
        Coverstory coverstory = PathApiClient.getInstance().addCoverStory(coverStoryData).coverstory;

        // re-check coverstory still exists in db ?
        local = coverstoryModel.findByCustomId(localCoverstory.customId, false);
        if (local == null) {
            //local coverstory deleted during upload; delete remotely
            PathApiClient.getInstance().deleteCoverStory(coverstory.id, coverstory.customId);
            return;
        }

        // The server response carries no local video, so it is copied from the local row, which
        // getLocalVideoIfValid may leave null.
        coverstory.localVideoData = local.getLocalVideoIfValid();
        if (coverstory.noCover == null) {
            coverstory.noCover = local.noCover;
        }

        // The delete and save run in one transaction, so the local row and the server copy are
        // never both stored or both missing.
        DatabaseHelper.getInstance().runInTransaction(() -> replaceLocalCoverstory(coverstoryModel, coverstory));

        //refresh feed
        de.greenrobot.event.EventBus.getDefault().post(new RefreshFeedLocalOnlyEvent(coverstory));
    }

    private void replaceLocalCoverstory(CoverstoryModel coverstoryModel, Coverstory coverstory) {
        coverstoryModel.delete(local);
        coverstoryModel.save(coverstory);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        if (error instanceof LocalCoverStoryDeletedException) {
            Logger.log("local coverstory has been deleted already. custom id : %s", localCoverstory.customId);
            return false;
        } else if (error instanceof HttpResponseException && ((HttpResponseException) error).getStatusCode() == 403) {
            int max = SettingsController.getInstance().loadSettings(false).getFeatures().maxCoverStoryUploadCount;
            de.greenrobot.event.EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.dialog, null, App.getAppContext().getString(R.string.coverstory_max_warning_message, max)));
            return false;
        }
        // Any other error, including network failures, lets the job run again.
        return true;
    }

    @Override
    protected void onCancel() {
        // Deletes the constructor's object, not the re-read copy, and tells the feed to refresh
        // locally.
        CoverstoryModel.getInstance().delete(localCoverstory);
        de.greenrobot.event.EventBus.getDefault().post(new RefreshFeedLocalOnlyEvent(localCoverstory, false));
    }
}
