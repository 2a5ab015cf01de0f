/*
 * Supplies app-specific implementations for shared base types, one getter per type. A getter
 * either resolves a concrete class through the DIMaster given at construction, looks up the
 * database helper in the App registry, or builds a new object on every call.
 */
package com.path;

import com.path.activities.PlaceWithLeaderBoardFragment;
import com.path.activities.composers.KirbyComposeHelper;
import com.path.base.App;
import com.path.base.activities.composers.ComposeHelper;
import com.path.base.fragments.PlaceFragment;
import com.path.base.jobs.JobManager;
import com.path.base.playservices.GoogleApiClientWrapper.GoogleApiClientProvider;
import com.path.base.util.AppMarketReviewPromptUtil;
import com.path.base.util.db.DbHelper;
import com.path.base.util.sticker.CacheableStickerUrlsUtil;
import com.path.common.stickers.StickerProvider.StickerLocation;
import com.path.di.library.DIMaster;
import com.path.jobs.KirbyJobManagerImpl;
import com.path.mocks.BaseMock;
import com.path.mocks.KirbyMock;
import com.path.model.BaseDbHelper;
import com.path.playservices.KirbyGoogleApiClientProvider;
import com.path.util.KirbyAppMarketReviewPromptUtil;

public class KirbyPathCustomDIAgent {

    private final DIMaster diMaster;
    private final KirbyApp app = (KirbyApp) App.getInstance();

    public KirbyPathCustomDIAgent(DIMaster diMaster) {
        this.diMaster = diMaster;
    }

    /**
     * The DbHelper comes from the App registry keyed by BaseDbHelper, not from the DIMaster.
     */
    public DbHelper getDbHelper() {
        return App.get(BaseDbHelper.class);
    }

    /**
     * Resolved by concrete class, so a JobManager request gets whatever the DIMaster returns for
     * KirbyJobManagerImpl.
     */
    public JobManager getJobManager() {
        return diMaster.getInstance(KirbyJobManagerImpl.class);
    }

    public AppMarketReviewPromptUtil getMarketReviewPromptUtil() {
        return diMaster.getInstance(KirbyAppMarketReviewPromptUtil.class);
    }

    public BaseMock getMock() {
        return diMaster.getInstance(KirbyMock.class);
    }

    /**
     * Unlike the DIMaster-backed getters above, this getter and the next two build a fresh object
     * on each call, so callers never share one.
     */
    public ComposeHelper getComposeHelper() {
        return new KirbyComposeHelper();
    }

    public PlaceFragment getPlaceFragment() {
        return new PlaceWithLeaderBoardFragment();
    }

    public GoogleApiClientProvider getGoogleApiClientProvider() {
        return new KirbyGoogleApiClientProvider();
    }

    /**
     * Each call builds a new util from these nine sticker locations; adding or dropping a location
     * means editing this array.
     */
    public CacheableStickerUrlsUtil getStickerUrlsUtil() {
        return new CacheableStickerUrlsUtil(new StickerLocation[]{
                StickerLocation.GENERIC,
                StickerLocation.NOTIFICATION,
                StickerLocation.PERMALINK,
                StickerLocation.ON_PHOTO,
                StickerLocation.COMMENT,
                StickerLocation.FEED_COMMENT,
                StickerLocation.FEED,
                StickerLocation.COMPOSER,
                StickerLocation.ACTIVITY
        });
    }
}
