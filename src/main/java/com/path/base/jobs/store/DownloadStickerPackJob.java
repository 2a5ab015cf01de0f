/*
 * Warms the HTTP disk cache with the images of one sticker pack. It looks the pack up in
 * StickerPackCache by id, waits a bounded time for the pack's two button images, then queues every
 * URL of every sticker in the pack through preCache. A failure is not retried.
 */
package com.path.base.jobs.store;

import com.path.model.StickerPackModel;
import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.util.network.HttpDiskCache;
import com.path.base.util.stickers.StickerUrls;
import com.path.model.StickerCache;
import com.path.model.StickerPackCache;
import com.path.server.path.model2.Sticker;
import com.path.server.path.model2.StickerPack;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DownloadStickerPackJob extends PathBaseJob {
    transient StickerPackModel stickerPackModel;
    transient HttpDiskCache httpDiskCache;
    private static final int TIMEOUT_PER_PACK_IMAGE = 1000;
    String stickerPackId;

    public DownloadStickerPackJob(String stickerPackId) {
        // Persisted and network-bound, so the download waits in the queue until a connection
        // exists.
        super(new JobParamsBuilder(JobPriority.DATA_REFRESH_HIGH).requireNetwork().persist());
        this.stickerPackId = stickerPackId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws InterruptedException {
        StickerPack stickerPack = StickerPackCache.getInstance().get(stickerPackId);
        if (stickerPack == null) {
            // A pack not yet in the cache leaves nothing to download, so the job ends quietly.
            return;
        }

        StickerPack.StickerImageSet stickerImageSet = stickerPack.images.getProperImageSet();
        //pre-cache pack images, don't wait too much..
        HttpDiskCache cache = HttpDiskCache.getInstance();
        // Each synchronous call gets a 1000 ms limit (TIMEOUT_PER_PACK_IMAGE), about two seconds
        // for both button images.
        cache.preCacheSync(stickerImageSet.getFullUrl(stickerImageSet.buttonSelectedImageUrl.file), TIMEOUT_PER_PACK_IMAGE, TimeUnit.MILLISECONDS);
        cache.preCacheSync(stickerImageSet.getFullUrl(stickerImageSet.buttonImageUrl.file), TIMEOUT_PER_PACK_IMAGE, TimeUnit.MILLISECONDS);
        List<Sticker> stickers = StickerCache.getInstance().getStickersByPack(stickerPackId);
        for (Sticker sticker : stickers) {
            String[] stickerUrls = StickerUrls.getAllUrls(sticker);
            for (String url : stickerUrls) {
                // Sticker images are passed to preCache with no timeout, unlike the button images
                // above.
                cache.preCache(url);
            }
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
