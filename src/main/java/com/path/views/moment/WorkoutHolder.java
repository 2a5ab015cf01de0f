/*
 * Gives typed access to the child views of a workout moment's MomentWorkoutPartialLayout, found
 * under the run_root id. The getters delegate to that layout's own accessors, except
 * getLoadingView, which does an id lookup. loadMap passes the map image view to
 * ImageUtils.recycleView and fetches nothing; MomentItemHolder calls it when recycling a GPS
 * workout row.
 */
package com.path.views.moment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.ImageUtils;
import com.path.views.widget.CacheableMomentDot;
import com.path.views.widget.fast.layout.MomentWorkoutPartialLayout;

public class WorkoutHolder {

    private final MomentWorkoutPartialLayout workoutRoot;

    public WorkoutHolder(View view) {
        this((MomentWorkoutPartialLayout) view.findViewById(R.id.run_root));
    }

    /**
     * Lets a caller that already holds the layout skip the id lookup. A null layout makes every
     * getter throw NullPointerException.
     */
    protected WorkoutHolder(MomentWorkoutPartialLayout workoutRoot) {
        this.workoutRoot = workoutRoot;
    }

    public void loadMap() {
        ImageUtils.recycleView(getMap());
    }

    public View getBestView() {
        return workoutRoot.getBest();
    }

    public View getMapOverlay() {
        return workoutRoot.getMapOverlay();
    }

    public ImageView getMap() {
        return workoutRoot.getMap();
    }

    public CacheableMomentDot getBigMomentDot() {
        return workoutRoot.getBigMomentDot();
    }

    public TextView getHeadline() {
        return workoutRoot.getHeadline();
    }

    public ViewGroup getCheers() {
        return workoutRoot.getCheers();
    }

    public View getTimeline() {
        return workoutRoot.getTimeline();
    }

    public View getPermalinkTimeline() {
        return workoutRoot.getPermalinkTimeline();
    }

    /**
     * The spinner shown until the map is rendered.
     */
    public View getLoadingView() {
        // The lookup runs by id on every call instead of going through a layout getter.
        return workoutRoot.findViewById(R.id.loading_view);
    }

    /**
     * The rendered map, shown in place of the loading view.
     */
    public View getContentView() {
        return getMap();
    }

}
