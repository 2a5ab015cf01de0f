/*
 * Holds the child views of a workout moment row, binds them by id after inflation and hands them
 * out through getters. It switches them between a full display and a reduced fast-scrolling
 * display. Measuring is left to the RelativeLayout parent, except that while fast scrolling the
 * row's height is replaced by feedMinHeight. recycle() releases the map image through ImageUtils.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.ImageUtils;
import com.path.base.views.widget.CacheableRelativeLayout;
import com.path.common.util.view.Recyclable;
import com.path.server.path.model2.Moment;
import com.path.views.widget.CacheableMomentDot;

public class MomentWorkoutPartialLayout extends CacheableRelativeLayout implements Recyclable, FastMomentView {
    // view bindings
    private View best;
    private View mapOverlay;
    private ImageView map;
    private CacheableMomentDot bigMomentDot;
    private TextView headline;
    private ViewGroup cheers;
    private View timeline;
    private View permalinkTimeline;

    // meta stuff
    private View feedComments;
    /**
     * Set only by setFastScrollingMode and read by onMeasure to choose the fixed row height.
     */
    private boolean fastScrolling;

    public View getBest() {
        return best;
    }

    public View getMapOverlay() {
        return mapOverlay;
    }

    public ImageView getMap() {
        return map;
    }

    public CacheableMomentDot getBigMomentDot() {
        return bigMomentDot;
    }

    public TextView getHeadline() {
        return headline;
    }

    public ViewGroup getCheers() {
        return cheers;
    }

    public View getTimeline() {
        return timeline;
    }

    public View getPermalinkTimeline() {
        return permalinkTimeline;
    }

    public MomentWorkoutPartialLayout(Context context) {
        super(context);
    }

    public MomentWorkoutPartialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentWorkoutPartialLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * onFinishInflate calls this, so the fields stay null until inflation completes, and any id
     * absent from the inflated layout leaves its field null.
     */
    public void bindViews() {
        this.map = (ImageView) findViewById(R.id.moment_workout_run_end_map);
        this.mapOverlay = findViewById(R.id.moment_workout_run_end_map_overlay);
        this.feedComments = findViewById(R.id.feed_comments);
        this.headline = (TextView) findViewById(R.id.moment_workout_headline);
        this.best = findViewById(R.id.workout_best);
        this.cheers = (ViewGroup) findViewById(R.id.moment_workout_run_end_cheers);
        this.timeline = findViewById(R.id.timeline);
        this.permalinkTimeline = findViewById(R.id.timeline_perm);
        this.bigMomentDot = (CacheableMomentDot) findViewById(R.id.moment_workout_run_end_bigdot);

    }

    @Override
    public void recycle() {
        // Only the map image is released; the other children are left as they are.
        ImageUtils.recycleView(getMap());
    }

    @Override
    public void setFastScrollingMode(boolean enabled) {
        // Enabling hides all eight bound content views; disabling brings back only the map, its
        // overlay and the headline, so best, cheers, both timelines and comments stay GONE until
        // their visibility is set again.
        if (enabled) {
            map.setVisibility(View.GONE);
            mapOverlay.setVisibility(View.GONE);
            headline.setVisibility(View.GONE);
            best.setVisibility(View.GONE);
            cheers.setVisibility(View.GONE);
            timeline.setVisibility(View.GONE);
            permalinkTimeline.setVisibility(View.GONE);
            feedComments.setVisibility(View.GONE);

        } else {
            map.setVisibility(View.VISIBLE);
            mapOverlay.setVisibility(View.VISIBLE);
            headline.setVisibility(View.VISIBLE);

        }
        // The big dot gets the same flag, and fastScrolling is stored last so the next measure
        // pass uses it.
        bigMomentDot.setFastScrollingMode(enabled);
        fastScrolling = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured normally first; while fast scrolling, only the row's own height is
        // overridden with feedMinHeight, and the measured width is kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(fastScrolling) {
            setMeasuredDimension(getMeasuredWidth(), feedMinHeight);
        }
    }

    @Override
    public void setMomentType(Moment.MomentType momentType) {
        // Nothing for now.
    }
}
