/*
 * Job that looks up one sticker by its id and pre-caches the sticker's generic full URL in the
 * HTTP disk cache, waiting up to 5 seconds for the download. An unknown id does nothing, and a
 * failed download is not retried because shouldReRunOnThrowable returns false.
 */
package com.path.base.jobs.store;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.stickers.StickerProvider;
import com.path.common.util.Logger;
import com.path.model.StickerModel;
import com.path.server.path.model2.Sticker;

import java.util.concurrent.TimeUnit;

public class DownloadStickersJob extends PathBaseJob {
    @javax.inject.Inject
    transient HttpDiskCache httpDiskCache;
    private String stickerId;
    @javax.inject.Inject
    transient StickerModel stickerModel;

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws InterruptedException {
        Sticker sticker = this.stickerModel.get(this.stickerId);
        if (sticker != null) {
            Logger.debug("downloading sticker id " + sticker.id);
            this.httpDiskCache.preCacheSync(sticker.getFullUrl(StickerProvider.StickerLocation.GENERIC), 5, TimeUnit.SECONDS);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        return false;
    }

    protected DownloadStickersJob() {
        super(null);
    }
}
