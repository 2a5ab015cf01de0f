/*
 * Receives the outcomes FeedDataAdapter reports: errors, failed loads, a refreshed top of the feed
 * with its ads and coverstory, and pages appended below.
 */
package com.path.activities.feed.dataAdapters;

import com.path.activities.feed.FeedMomentRow;
import com.path.server.path.model2.AdCard;
import com.path.server.path.model2.CoverstoryInfo;

import java.util.List;

public interface FeedAdapterListener {
    void onError();
    void onFeedRefreshed(List<? extends FeedMomentRow> newMoments, List<AdCard> ads, CoverstoryInfo coverstoryInfo);
    void onPageLoaded(List<? extends FeedMomentRow> newMoments, CoverstoryInfo coverstoryInfo);
    void onLoadFailed();
    void onRefresh();
    boolean containsAds(List<AdCard> ads);
}
