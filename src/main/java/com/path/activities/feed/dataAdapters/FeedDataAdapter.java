/*
 * Base class for feed sources. It queues load jobs, fetches pages through hooks that subclasses
 * supply, and forwards the results to a single FeedAdapterListener. Each subclass provides the
 * server request, the row type, the sort order, the layout and its own parcel fields. The loading
 * and moreAvailable flags are the shared state. Only moreAvailable is parcelled: it is written
 * before the subclass fields and read back in the same order. setRowModelListener adapts the
 * listener callbacks for callers that want MomentRowModels instead of FeedMomentRows.
 */
package com.path.activities.feed.dataAdapters;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.path.activities.feed.FeedMomentRow;
import com.path.activities.feed.MixedFeedRowModel;
import com.path.activities.feed.MixedMomentRow;
import com.path.activities.feed.MomentRowModel;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.controllers.MomentController;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.LoadFeedAboveJob;
import com.path.jobs.moment.LoadFeedAboveLocalJob;
import com.path.jobs.moment.LoadFeedBelowJob;
import com.path.server.path.model2.AdCard;
import com.path.server.path.model2.CoverstoryInfo;
import com.path.server.path.model2.Moment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ParcelCreator")
public abstract class FeedDataAdapter implements Parcelable {

    /**
     * Sorts newest server time first. For 2000 ms against 1000 ms it returns -1, so the 2000 ms
     * item comes first.
     */
    public static Comparator<TimedItem> serverTimeComparator =
            (lhs, rhs) -> compareByServerTime(lhs, rhs);

    /**
     * Same ordering as serverTimeComparator, but by client creation time: a larger time sorts
     * earlier.
     */
    public static Comparator<TimedItem> clientTimeComparator =
            (lhs, rhs) -> compareByClientTime(lhs, rhs);

    /**
     * While this is null, results are dropped, because every notify and onFeed method returns
     * early.
     */
    public FeedAdapterListener listener;
    private boolean loading = false;
    /**
     * Starts true so the first page is requested. onFeedPageLoaded and setMoreAvailable change it,
     * and it is the one base field that is parcelled.
     */
    private boolean moreAvailable = true;

    /**
     * quick picks LoadFeedAboveLocalJob over LoadFeedAboveJob. Either way the job is only queued
     * on NormalJobManager with this adapter, so no loading happens inside this call.
     */
    public final void loadFeedAbove(MomentModelStub top, MomentModelStub bottom, Integer limit, String reason, boolean quick) {
        if(quick) {
            NormalJobManager.getInstance().addJob(
                    new LoadFeedAboveLocalJob(this, false, top, bottom, limit,reason));
        } else {
            NormalJobManager.getInstance().addJob(
                    new LoadFeedAboveJob(this, false, top, bottom, limit,reason));
        }
    }

    /**
     * Whether loads through this adapter may reach the UI; background sources such as
     * FeedDataSource answer false.
     */
    public boolean shouldNotifyUi() {
        return true;
    }

    public boolean hasNoListener(){
        return listener == null;
    }

    public final FeedResponse fetchFeedWithReason(MomentModelStub bottom, int limit, String reason) {
        FeedResponse feedResponse = loadFeedWithReason(bottom, limit, reason);
        // loading is set only after loadFeedWithReason returns, and it stays true until
        // clearLoading is called.
        loading = true;
        return feedResponse;
    }

    /**
     * Unlike fetchFeedWithReason, this leaves the loading flag unchanged.
     */
    public final FeedResponse fetchFeed(MomentModelStub bottom, int limit) {
        return loadFeed(bottom, limit);
    }

    protected abstract FeedResponse loadFeed(MomentModelStub bottom, int limit);

    protected abstract FeedResponse loadFeedWithReason(MomentModelStub bottom, int limit, String reason);

    public boolean isLoading() {
        return loading;
    }

    public void clearLoading() {
        this.loading = false;
    }

    /**
     * Both limits come from PerfAnalyzer's pre-cache fetch limit unless a subclass overrides them.
     */
    public int getMaxCachedItems() {
        return PerfAnalyzer.getPreCacheFeedFetchLimit();
    }

    public int getMaxVisibleItems() {
        return PerfAnalyzer.getPreCacheFeedFetchLimit();
    }

    public void notifyError(Throwable e) {
        if(listener == null ) {
            return;
        }

        listener.onError();
    }

    public void notifyFailure(Throwable e) {
        if(listener == null ) {
            return;
        }

        listener.onLoadFailed();
    }

    public void onFeedLoaded(List<? extends FeedMomentRow> rows, boolean hasMore, List<AdCard> ads, CoverstoryInfo coverstoryInfo){
        if(listener == null ) {
            return;
        }

        // When more rows exist, onRefresh is called before onFeedRefreshed, so a row-model
        // listener receives onDataReset and then onDataLoaded.
        if ( hasMore )
            listener.onRefresh();

        listener.onFeedRefreshed(rows, ads, coverstoryInfo);
    }

    public void onFeedPageLoaded(List<? extends FeedMomentRow> rows, boolean hasMore, CoverstoryInfo coverstoryInfo){
        if(listener == null ) {
            return;
        }

        // The flag is set only after the null check, so with no listener it keeps its old value.
        moreAvailable = hasMore;

        listener.onPageLoaded(rows, coverstoryInfo);
    }

    public boolean isMoreAvailable() {
        return moreAvailable;
    }

    public void setMoreAvailable(boolean moreAvailable) {
        this.moreAvailable = moreAvailable;
    }

    public void setListener(FeedAdapterListener listener){
        this.listener = listener;
    }

    public abstract String getFeedId();

    public void loadFeedBelow(MomentModelStub top, MomentModelStub bottom) {
        NormalJobManager.getInstance().addJob(new LoadFeedBelowJob(this, top, bottom, false));
    }

    /**
     * Only hands the ids to MomentController.postSeenIts; no state in this adapter changes.
     */
    public void invalidateMoments(Collection<String> momentIds) {
        MomentController.getInstance().postSeenIts(momentIds);
    }

    public abstract Comparator<TimedItem> getComparator();

    public abstract List<? extends FeedMomentRow> toFeedItems(Collection<Moment> moments);

    /**
     * The rows of toFeedItems as the row models of FeedAdapter3: mixed rows become
     * MixedFeedRowModels, the others MomentRowModels.
     */
    public List<? extends MomentRowModel> toRowModels(Collection<Moment> moments) {
        return rowModelsOf(toFeedItems(moments));
    }

    /**
     * A null row list maps to null, which keeps the null case that onDataLoaded documents.
     * Otherwise the rows keep their order and count.
     */
    private static List<MomentRowModel> rowModelsOf(List<? extends FeedMomentRow> rows) {
        if (rows == null) {
            return null;
        }
        List<MomentRowModel> rowModels = new ArrayList<MomentRowModel>(rows.size());
        for (FeedMomentRow row : rows) {
            // Only a MixedMomentRow becomes a MixedFeedRowModel. Each model is built from the
            // row's Moment.
            rowModels.add(row instanceof MixedMomentRow ? new MixedFeedRowModel(row.getMoment()) : new MomentRowModel(row.getMoment()));
        }
        return rowModels;
    }

    /**
     * Load results in the row models of FeedAdapter3.
     */
    public interface Listener {
        void onDataReset();

        /**
         * Rows of a refresh from the top; null when none came.
         */
        void onDataLoaded(List<? extends MomentRowModel> moments);

        /**
         * Rows of a page loaded below the last row.
         */
        void onNewerLoaded(List<? extends MomentRowModel> newVals);

        /**
         * A load from the top failed.
         */
        void onTopLoadStarted();

        /**
         * A load below the last row failed.
         */
        void onBottomLoadStarted();
    }

    /**
     * Reports the results to a Listener of row models; null detaches the current listener.
     */
    public void setRowModelListener(final Listener rowModelListener) {
        // Both branches replace the one listener field, so a row-model listener and a plain
        // FeedAdapterListener cannot be attached at the same time.
        if (rowModelListener == null) {
            setListener(null);
            return;
        }
        setListener(new FeedAdapterListener() {
            @Override
            public void onError() {
                // onError maps to onTopLoadStarted, and onLoadFailed maps to onBottomLoadStarted,
                // matching the failure notes on Listener.
                rowModelListener.onTopLoadStarted();
            }

            @Override
            public void onFeedRefreshed(List<? extends FeedMomentRow> newMoments, List<AdCard> ads, CoverstoryInfo coverstoryInfo) {
                rowModelListener.onDataLoaded(rowModelsOf(newMoments));
            }

            @Override
            public void onPageLoaded(List<? extends FeedMomentRow> newMoments, CoverstoryInfo coverstoryInfo) {
                rowModelListener.onNewerLoaded(rowModelsOf(newMoments));
            }

            @Override
            public void onLoadFailed() {
                rowModelListener.onBottomLoadStarted();
            }

            @Override
            public void onRefresh() {
                rowModelListener.onDataReset();
            }

            @Override
            public boolean containsAds(List<AdCard> ads) {
                // Ads are not passed on: containsAds answers false, and onFeedRefreshed drops the
                // ads and the coverstory.
                return false;
            }
        });
    }

    //region Helpers

    private static int compareByServerTime(TimedItem lhs, TimedItem rhs) {
        if(lhs.getCreatedOnServerDateTimeInMs() < rhs.getCreatedOnServerDateTimeInMs()) {
            return 1;
        }
        else if(lhs.getCreatedOnServerDateTimeInMs() > rhs.getCreatedOnServerDateTimeInMs()) {
            return -1;
        }
        else {
            return 0;
        }
    }

    private static int compareByClientTime(TimedItem lhs, TimedItem rhs) {
        if(lhs.getCreatedDateTimeInMs() < rhs.getCreatedDateTimeInMs()) {
            return 1;
        }
        else if(lhs.getCreatedDateTimeInMs() > rhs.getCreatedDateTimeInMs()) {
            return -1;
        }
        else {
            return 0;
        }
    }
    //endregion

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    protected final void readFromParcel(Parcel p) {
        // Reads moreAvailable as one byte, where 1 means true, and then the subclass fields. This
        // order must match writeToParcel.
        this.moreAvailable = p.readByte() == 1;
        readSubclassFromParcel(p);
    }

    @Override
    public final void writeToParcel(Parcel p, int i) {
        p.writeByte((byte) (moreAvailable ? 1 : 0));
        writeSubclassToParcel(p);
    }

    protected abstract void readSubclassFromParcel(Parcel p);

    protected abstract void writeSubclassToParcel(Parcel p);

    /**
     * Each subclass stores the result in its CREATOR field. The raw DataAdapterCreator is returned
     * under the caller's type T.
     */
    protected static final <T extends FeedDataAdapter> Creator<T> newCreator(Class<? extends FeedDataAdapter> clazz) {
        return new DataAdapterCreator(clazz);
    }
    //endregion

    public abstract int getLayoutId();

    public abstract String getUserId();
}
