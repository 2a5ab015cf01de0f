package com.path.base.jobs.announcements;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.controllers.AnnouncementController;
import com.path.base.jobs.JobManager;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.model.ObjectCacheModel;
import com.path.server.path.model2.Announcement;
import com.path.server.path.model2.ObjectCache;
import com.path.server.path.response2.AnnouncementResponse;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads the user's announcements, drops those already read, stores the rest in the object cache
 * under "ANNOUNCEMENT" and queues the download of their images. An announcement is shown only once
 * its images are cached.
 */
public class FetchAnnouncementsJob extends PathBaseJob {
    static final String CACHE_KEY = "ANNOUNCEMENT";

    @Inject transient JobManager jobManager;
    @Inject transient ObjectCacheModel objectCacheModel;
    @Inject transient AnnouncementController announcementController;

    public FetchAnnouncementsJob() {
        super(new JobParamsBuilder(JobPriority.DATA_REFRESH_LOW).requireNetwork().groupBy("announcements"));
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        AnnouncementResponse response = webServiceClient.getAnnouncements();
        if (response == null) {
            return;
        }
        if (response.announcements != null) {
            List<String> readIds = announcementController.getReadIds();
            for (Iterator<Announcement> iterator = response.announcements.iterator(); iterator.hasNext(); ) {
                if (readIds.contains(iterator.next().id)) {
                    iterator.remove();
                }
            }
        }
        response.initCreatedNS();
        ObjectCache cache = new ObjectCache(CACHE_KEY);
        cache.setObj(response);
        objectCacheModel.loadAndStore(cache, true, true);
        if (response.announcements != null && !response.announcements.isEmpty()) {
            jobManager.addJob(new FetchAnnouncementAssetsJob());
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
