/*
 * Warms the HTTP disk cache for one sticker pack. The pack is looked up by id through the injected
 * pack model, and nothing happens if it is missing. Its two button images are fetched
 * synchronously, each with a one-second limit. Then every sticker in the pack is passed to
 * preCache, the call that takes no timeout. The job is persisted and low priority, and it is
 * dropped rather than re-run after a throwable.
 */
package com.path.jobs.store;

import com.google.inject.Inject;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.jobs.NormalJobManager;
import com.path.base.jobs.JobPriority;
import com.path.model.StickerModel;
import com.path.model.StickerPackModel;
import com.path.common.stickers.StickerProvider;
import com.path.server.path.model2.Sticker;
import com.path.server.path.model2.StickerPack;
import com.path.base.util.network.HttpDiskCache;

import java.util.concurrent.TimeUnit;

public class DownloadStickerPackJob extends BaseJob {
    /**
     * Milliseconds allowed for each of the two button-image downloads, passed with
     * TimeUnit.MILLISECONDS.
     */
    private static final int TIMEOUT_PER_PACK_IMAGE = 1000;
    /**
     * Only the id is part of the job's serialized state; the injected fields below are transient.
     */
    String stickerPackId;

    public DownloadStickerPackJob(String stickerPackId) {
        super(JobPriority.LOW, EstimatedRuntime.LONG);
        this.stickerPackId = stickerPackId;
    }

    @Inject
    transient HttpDiskCache httpDiskCache;

    @Inject
    transient StickerPackModel stickerPackModel;

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws InterruptedException {
        NormalJobManager jobManager = NormalJobManager.getInstance();

        StickerPack stickerPack = (StickerPack) stickerPackModel.findById(stickerPackId);
        if (stickerPack != null) {
            // Both button URLs are built from this one image set.
            StickerPack.StickerImageSet imageSet = stickerPack.images.getProperImageSet();
            // The selected and plain button images are cached in order and waited for, so the run
            // can block for up to about two seconds before the stickers start.
            httpDiskCache.preCacheSync(imageSet.getFullUrl(imageSet.buttonSelectedImageUrl.file), TIMEOUT_PER_PACK_IMAGE, TimeUnit.MILLISECONDS);
            httpDiskCache.preCacheSync(imageSet.getFullUrl(imageSet.buttonImageUrl.file), TIMEOUT_PER_PACK_IMAGE, TimeUnit.MILLISECONDS);
            // The sticker list comes from the StickerModel singleton, not an injected model, and
            // each sticker is cached by its generic-location URL.
            for (Sticker sticker: StickerModel.getInstance().findByPackId(stickerPackId)) {
                httpDiskCache.preCache(sticker.getFullUrl(StickerProvider.StickerLocation.GENERIC));
            }
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        return false;
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

}
