/*
 * Forwards feed events from the list adapter to the owning PersistentFeedFragment. A rendered
 * moment's emotion button goes to the fragment's emotion picker. Cover-story info is filtered down
 * to stories flagged as cover before it reaches both the fragment's cover controller and this
 * adapter's own playback.
 */
package com.path.activities.feed;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.path.activities.feed.dataAdapters.FeedDataAdapter;
import com.path.activities.feed.source.FeedStateManager;
import com.path.internaluri.InternalUriProvider;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.CoverstoryInfo;
import com.path.server.path.model2.Moment;
import com.path.util.WorkoutMapFactory;
import com.path.views.EmotionButton;

import java.util.ArrayList;
import java.util.List;

class CoverstoryFeedRow extends MomentFeedAdapter {

    final PersistentFeedFragment fragment;

    CoverstoryFeedRow(PersistentFeedFragment fragment, Activity activity, FeedStateManager feedStateManager,
                             FeedDataAdapter dataAdapter, WorkoutMapFactory mapFactory,
                             InternalUriProvider uriProvider, ListView listView) {
        super(activity, feedStateManager, dataAdapter, mapFactory, uriProvider, listView);
        this.fragment = fragment;
    }

    @Override
    void onMomentRendered(Moment moment, View contentView/*emotionButton*/) {
        // The picker is optional; when the fragment has none, rendering a moment has no further
        // effect here.
        if (fragment.emotionPicker != null) {
            fragment.emotionPicker.show(moment, (EmotionButton) contentView, fragment.rootView);
        }
    }

    @Override
    void showCoverstory(CoverstoryInfo coverstoryInfo) {
        Integer totalUpdates = coverstoryInfo.coverstoryUpdateUsersCount;
        final List<Coverstory> coverstories = new ArrayList<>();
        // A null coverstories list leaves the filtered list empty, so the controller and
        // setCoverstories still get a non-null list.
        if (coverstoryInfo.coverstories != null) {
            for (Coverstory coverstory : coverstoryInfo.coverstories) {
                if (coverstory.isAsCover()) {
                    coverstories.add(coverstory);
                }
            }
        }
        // The same filtered list goes to the cover controller and to this adapter, and playback is
        // updated only after setCoverstories has the new set.
        fragment.feedCoverController.setCoverStories(totalUpdates, coverstories);
        setCoverstories(coverstories);
        updatePlayback();
    }
}
