/*
 * Downloads one sticker image into the HTTP disk cache. The sticker is looked up by id and, if
 * found, its generic-location URL is cached synchronously with a five-second limit. The job is
 * persisted and low priority, and it is dropped rather than re-run on a throwable.
 */
package com.path.jobs.store;

import com.google.inject.Inject;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.base.jobs.JobPriority;
import com.path.model.StickerModel;
import com.path.common.stickers.StickerProvider;
import com.path.server.path.model2.Sticker;
import com.path.base.util.network.HttpDiskCache;

import java.util.concurrent.TimeUnit;

import roboguice.util.Ln;

public class DownloadStickersJob extends BaseJob {
    private String stickerId;

    public DownloadStickersJob(String stickerId) {
        super(JobPriority.LOW, EstimatedRuntime.LONG);
        this.stickerId = stickerId;
    }

    @Inject
    transient StickerModel stickerModel;

    @Inject
    transient HttpDiskCache httpDiskCache;
    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws InterruptedException {
        // A sticker missing from the model makes the run a no-op, with nothing logged.
        final Sticker sticker = stickerModel.findById(stickerId);
        if (sticker != null) {
            Ln.d("downloading sticker id " + sticker.id);
            httpDiskCache.preCacheSync(sticker.getFullUrl(StickerProvider.StickerLocation.GENERIC), 5, TimeUnit.SECONDS);
        }
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        return false;
    }
}
