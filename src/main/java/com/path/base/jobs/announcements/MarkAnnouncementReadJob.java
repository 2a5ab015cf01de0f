package com.path.base.jobs.announcements;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.controllers.AnnouncementController;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.model.ObjectCacheModel;
import com.path.server.path.model2.Announcement;
import com.path.server.path.model2.ObjectCache;
import com.path.server.path.response2.AnnouncementResponse;

import java.util.Iterator;

import javax.inject.Inject;

/**
 * Records an announcement as read: locally at once (read ids and the stored announcements), then
 * on the server, retried while the network fails. Persisted so the server learns of it after a
 * restart too.
 */
public class MarkAnnouncementReadJob extends PathBaseJob {
    private final String announcementId;

    @Inject transient ObjectCacheModel objectCacheModel;
    @Inject transient AnnouncementController announcementController;

    public MarkAnnouncementReadJob(String announcementId) {
        super(new JobParamsBuilder(JobPriority.LOW).requireNetwork().persist().groupBy("announcements"));
        this.announcementId = announcementId;
    }

    @Override
    public void onAdded() {
        announcementController.addReadId(announcementId);
        AnnouncementResponse response = objectCacheModel.getObject(FetchAnnouncementsJob.CACHE_KEY, AnnouncementResponse.class, true);
        if (response != null && response.announcements != null) {
            for (Iterator<Announcement> iterator = response.announcements.iterator(); iterator.hasNext(); ) {
                if (announcementId.equals(iterator.next().id)) {
                    iterator.remove();
                }
            }
            ObjectCache cache = new ObjectCache(FetchAnnouncementsJob.CACHE_KEY);
            cache.setObj(response);
            objectCacheModel.loadAndStore(cache, true, true);
        }
    }

    @Override
    public void onRun() {
        webServiceClient.markAnnouncementRead(announcementId);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

    @Override
    protected int getRetryLimit() {
        return 5;
    }
}
