package com.path.base.jobs.announcements;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.network.HttpDiskCache;
import com.path.model.ObjectCacheModel;
import com.path.server.path.model2.Announcement;
import com.path.server.path.model2.ObjectCache;
import com.path.server.path.response2.AnnouncementResponse;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Downloads the images of the stored announcements into the disk cache and marks each announcement
 * whose images all arrived as cached, so it may be shown. A failed image leaves its announcement
 * unmarked until the next fetch.
 */
public class FetchAnnouncementAssetsJob extends PathBaseJob {
    private static final long IMAGE_TIMEOUT_SECONDS = 30;

    @Inject transient ObjectCacheModel objectCacheModel;
    @Inject transient HttpDiskCache httpDiskCache;

    public FetchAnnouncementAssetsJob() {
        super(new JobParamsBuilder(JobPriority.DATA_REFRESH_LOW).requireNetwork().groupBy("announcements"));
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws InterruptedException {
        AnnouncementResponse response = objectCacheModel.getObject(FetchAnnouncementsJob.CACHE_KEY, AnnouncementResponse.class, true);
        if (response == null || response.announcements == null) {
            return;
        }
        boolean changed = false;
        for (Announcement announcement : response.announcements) {
            if (!announcement.isCached && cacheImages(announcement)) {
                announcement.isCached = true;
                changed = true;
            }
        }
        if (changed) {
            ObjectCache cache = new ObjectCache(FetchAnnouncementsJob.CACHE_KEY);
            cache.setObj(response);
            objectCacheModel.loadAndStore(cache, true, true);
        }
    }

    private boolean cacheImages(Announcement announcement) throws InterruptedException {
        if (announcement.cards == null) {
            return true;
        }
        for (var card : announcement.cards) {
            if (card.assets == null) {
                continue;
            }
            for (var asset : card.assets.values()) {
                String url = asset.urls == null ? null : asset.urls.getScaledUrl();
                if (url != null && httpDiskCache.preCacheSync(url, IMAGE_TIMEOUT_SECONDS, TimeUnit.SECONDS) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
