/*
 * Receives data-source callbacks and applies them to a shared MomentFeedAdapter. A refresh clears
 * the rows, and a refreshed result adds rows at the top and either rebuilds or re-places the ad
 * cards. A page load appends rows at the bottom, and the two error callbacks only update the top
 * or bottom loading indicator. Whenever rows or ads change, the list is notified and any saved
 * scroll position is restored once.
 */
package com.path.activities.feed;

import android.net.Uri;
import android.os.Bundle;

import com.path.base.util.UrlPreviewHelper;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.Logger;
import com.path.controllers.CoverstoryManager;
import com.path.model.AdCardCache;
import com.path.activities.feed.dataAdapters.FeedAdapterListener;
import com.path.activities.feed.dataAdapters.MixedFeedDataAdapter;
import com.path.server.path.model2.AdCard;
import com.path.server.path.model2.CoverstoryInfo;
import com.path.server.path.model2.PositionPolicy;
import com.path.util.LazyFeedRowModelList;

import java.util.ArrayList;
import java.util.List;

class FeedDataHandler implements FeedAdapterListener {

    final MomentFeedAdapter feed;

    FeedDataHandler(MomentFeedAdapter feed) {
        this.feed = feed;
    }

    @Override
    public void onRefresh() {
        this.feed.clearRows();
    }

    @Override
    public void onFeedRefreshed(final List<? extends FeedMomentRow> newTail, List<AdCard> cards, CoverstoryInfo streamInfo) {

        // The coverstory is not shown while CoverstoryManager reports that it is flushing.
        if(streamInfo != null && !CoverstoryManager.getInstance().isFlushing()) {
            this.feed.showCoverstory(streamInfo);
        }

        boolean anyRowLoadedHintSent = false;
        // pendingResume gates this, so the "initial feed data ready" event and the later "initial
        // feed from disk" event are logged only on a callback that arrives with rows while the
        // source is idle and the flag is still clear.
        if (newTail != null && !this.feed.pendingResume && !this.feed.dataSource.isLoading()) {
            this.feed.pendingResume = true;
            PerfAnalyzer.logEventSinceAppStart("initial feed data ready");
            anyRowLoadedHintSent = true;
        }

        if (newTail != null) {
            boolean didRefreshRows = false;
            for (FeedMomentRow row : newTail) {
                row.setFeed(this.feed);
                boolean added = this.feed.addRow(row, LazyFeedRowModelList.TraverseHint.TOP);

                // didRefreshRows ends up true exactly when at least one addRow call returned true.
                if (!added && !didRefreshRows) {
                    continue;
                }

                didRefreshRows = true;
            }

            boolean refreshAds = false;
            int adCardCount, newAdCardCount;
            adCardCount = this.feed.adCards == null ? 0 : this.feed.adCards.size();
            newAdCardCount = cards == null? 0 : cards.size();
            // Ads are rebuilt only for a MixedFeedDataAdapter source, and only when the card count
            // differs or, with both lists non-empty, adCardsChanged reports a difference. For
            // example, 2 old cards and 2 new cards that adCardsChanged treats as unchanged go to
            // placeAds instead.
            boolean adCardsChanged = this.feed.dataSource instanceof MixedFeedDataAdapter
                    && (adCardCount != newAdCardCount
                    || (adCardCount > 0 && newAdCardCount > 0 && this.feed.adCardsChanged(cards)));
            if (adCardsChanged) {
                // Existing ad rows are removed before the new cards are inserted, so no card is
                // shown twice.
                this.feed.rowList.removeAds();
                if (cards != null && cards.size() > 0) {
                    ArrayList<Bundle> urlList = null;
                    for (AdCard ac : cards) {
                        // A card without a positive createdAt is positioned by its policies in
                        // order, stopping at the first one that places it; a card that has
                        // createdAt is added as a row directly.
                        if(ac.createdAt == null || ac.createdAt <= 0) {
                            boolean placed = false;
                            for(PositionPolicy posPol : ac.positionPolicies) {
                                switch(posPol.policy) {
                                    case "attach-under-cardts":
                                        boolean parseSuccess = false;
                                        // The policy value is parsed as a number and multiplied by
                                        // 1000 into createdAt, so "1.5" gives 1500. An unparsable
                                        // value leaves the card unplaced, and the loop moves on to
                                        // the next policy.
                                        try { ac.createdAt = Math.round(Double.parseDouble(posPol.value) * 1000); parseSuccess = true; } catch (NumberFormatException nfe) {}
                                        if(parseSuccess) {
                                            AdCardCache.getInstance().save(ac);
                                            FeedAdBinder binder = new FeedAdBinder(ac);
                                            binder.setFeed(this.feed);
                                            feed.addRow(binder, LazyFeedRowModelList.TraverseHint.TOP);
                                            placed = true;
                                            Logger.debug("adCard " + posPol + " " + ac.dspId);
                                        }
                                        break;
                                    case "top-alpha-fixed":
                                        // The third argument is false here and true for
                                        // "top-alpha"; placeAd's return value decides whether
                                        // later policies are still tried.
                                        placed = this.feed.placeAd(ac, posPol, false, false);
                                        break;
                                    case "top-alpha":
                                        placed = this.feed.placeAd(ac, posPol, true, false);
                                        break;
                                }
                                if(placed) break;
                            }
                        } else {
                            FeedAdBinder binder = new FeedAdBinder(ac);
                            binder.setFeed(this.feed);
                            feed.addRow(binder, LazyFeedRowModelList.TraverseHint.TOP);
                        }

                        // When a secondary custom-tabs session exists, the target URL of the first
                        // ad of each "inhouse" card is collected for prefetching.
                        if(UrlPreviewHelper.getInstance().secondarySession != null) {
                            if("inhouse".equals(ac.dspId)) {
                                if(urlList == null) {
                                    urlList = new ArrayList<>();
                                }
                                Bundle tmp = new Bundle();
                                Uri uri = Uri.parse(ac.ads.get(0).targetUrl);
                                tmp.putParcelable("android.support.customtabs.otherurls.URL", uri);
                                urlList.add(tmp);
                            }
                        }
                    }
                    if(UrlPreviewHelper.getInstance().secondarySession != null && urlList != null && urlList.size() > 0) {
                        // The first URL becomes the main mayLaunchUrl target and the rest are
                        // passed as the list of other URLs; with a single URL, the list is null.
                        UrlPreviewHelper.getInstance().secondarySession.mayLaunchUrl((Uri) urlList.get(0).getParcelable("android.support.customtabs.otherurls.URL"), null, urlList.size() > 1 ? urlList.subList(1, urlList.size()) : null);
                    }
                }
                refreshAds = true;
                // Storing the new cards makes them the baseline for the next comparison here and
                // in containsAds.
                this.feed.adCards = cards;
            } else {
                refreshAds = this.feed.placeAds();
            }

            if (didRefreshRows || refreshAds) {
                this.feed.notifyDataSetChanged();
                this.clearPendingScroll();
            }
        }

        // The top indicator shows its end state when the source has no more data or the adapter
        // holds no rows.
        boolean showEnd = this.feed.dataSource.isMoreAvailable() && this.feed.getCount() > 0;
        this.feed.feedHost.updateTopLoading(false, false, !showEnd);

        // Once loading has finished, the feed is reloaded. While it is still loading, the host is
        // told about the initial feed once, guarded by pendingPlayback.
        if (!this.feed.dataSource.isLoading()) {
            if (anyRowLoadedHintSent) {
                PerfAnalyzer.logEventSinceAppStart("initial feed from disk");
            }

            this.feed.reloadFeed();
        } else if (!this.feed.pendingPlayback) {
            this.feed.pendingPlayback = true;
            this.feed.feedHost.notifyInitialFeedLoaded();
        }

        boolean isEmpty = this.feed.getCount() == 0;
        this.feed.feedHost.setEmptyState(isEmpty);
    }

    @Override
    public void onPageLoaded(final List<? extends FeedMomentRow> newTail, CoverstoryInfo streamInfo) {

        if(streamInfo != null && !CoverstoryManager.getInstance().isFlushing()) {
            this.feed.showCoverstory(streamInfo);
        }

        if (newTail != null) {
            for (FeedMomentRow row : newTail) {
                row.setFeed(this.feed);
                this.feed.addRow(row, LazyFeedRowModelList.TraverseHint.BOTTOM);
            }
            this.feed.notifyDataSetChanged();
            this.clearPendingScroll();
        }

        // Here the end state depends only on whether the source reports more data.
        boolean showEnd = !this.feed.dataSource.isMoreAvailable();
        this.feed.feedHost.updateBottomLoading(false, false, showEnd);
    }

    @Override
    public void onError() {
        // A failed refresh puts the top indicator into error mode, and a failed page load does the
        // same for the bottom one.
        boolean showEnd = !this.feed.dataSource.isMoreAvailable();
        this.feed.feedHost.updateTopLoading(false, true, showEnd);
    }

    @Override
    public void onLoadFailed() {
        boolean showEnd = !this.feed.dataSource.isMoreAvailable();
        this.feed.feedHost.updateBottomLoading(false, true, showEnd);
    }

    void clearPendingScroll() {
        // The saved position is restored once and then dropped, so later data changes do not pull
        // the list back to it.
        if (this.feed.savedScrollPosition != null) {
            this.feed.savedScrollPosition.restoreTo(this.feed.listView);
            this.feed.savedScrollPosition = null;
        }
    }

    @Override
    public boolean containsAds(List<AdCard> cards) {
        int adCardCount, newAdCardCount;
        adCardCount = this.feed.adCards == null ? 0 : this.feed.adCards.size();
        newAdCardCount = cards == null? 0 : cards.size();
        // Applies the same test that triggers the ad rebuild in onFeedRefreshed, so for the same
        // adapter state a true result means that callback would replace the ad rows.
        return this.feed.dataSource instanceof MixedFeedDataAdapter
                && (adCardCount != newAdCardCount
                || (adCardCount > 0 && newAdCardCount > 0 && this.feed.adCardsChanged(cards)));
    }
}
