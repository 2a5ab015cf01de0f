/*
 * Renders a workout's map into a moment holder's map view, then swaps the holder's loading view
 * for its content view; MomentViewBinder stores one as a MapTask and may execute it more than
 * once.
 */
package com.path.views.helpers;

import android.content.Context;
import android.view.View;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.CommonsViewUtils;
import com.path.util.WorkoutMapFactory;
import com.path.views.moment.MomentItemHolder;

class WorkoutMapTask implements MapTask {
    private final WorkoutMapFactory workoutMapFactory;
    private final MomentItemHolder musicViews;

    public WorkoutMapTask(WorkoutMapFactory workoutMapFactory, MomentItemHolder musicViews) {
        this.workoutMapFactory = workoutMapFactory;
        this.musicViews = musicViews;
    }

    @Override
    public void execute() {
        Context context = musicViews.workoutHolder.getMap().getContext().getApplicationContext();
        // Width is the screen width less the feed margin on both sides and height is 160dp, each
        // capped at 1280 pixels.
        int width = Math.min(1280, BaseViewUtils.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.feed_photo_margin) * 2);
        int height = Math.min(1280, CommonsViewUtils.dpToPx(160.0F));
        workoutMapFactory.renderMap(musicViews, width, height, context.getResources().getDimensionPixelOffset(R.dimen.permalink_activity_feed_item_left_margin), -1);
        musicViews.workoutHolder.getLoadingView().setVisibility(View.GONE);
        musicViews.workoutHolder.getContentView().setVisibility(View.VISIBLE);
    }
}
