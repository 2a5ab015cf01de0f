/*
 * Caches the child views of one feed row and binds a Moment to them, building a per-type
 * sub-holder the first time a moment is bound. The constructor finds the shared views, and
 * bindMoment picks the thought, shared or GPS-workout sub-holder from the moment's type.
 * bindMoment also widens the comments margin once for photo, video and GPS-workout rows. recycle
 * releases the sub-holder's images and text, then clears the moment and the initialized flag, so
 * the next setMoment rebuilds the sub-holders for the new type. setMoment pushes the moment to the
 * emotion button and to any headline views already created.
 */
package com.path.views.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.activities.feed.dataAdapters.MomentModelStub;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.MediaView;
import com.path.common.util.Ln;
import com.path.server.path.model2.Moment;
import com.path.views.EmotionButton;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.moment.WorkoutHolder;
import com.path.views.widget.CacheableMomentDot;
import com.path.views.widget.CacheableProfilePhotoWithReaction;
import com.path.views.widget.FeedCommentsLayout;
import com.path.views.widget.fast.MomentHeadlineTextView;
import com.path.views.widget.fast.MomentSubHeadlineTextView;
import com.path.views.widget.fast.MomentThoughtHeadlineTextView;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout;
import com.path.views.widget.fast.layout.MomentThoughtPartialLayout;
import com.path.views.widget.fast.layout.MomentWorkoutPartialLayout;

/**
 * Sub-holder fields stay null unless bindMoment created them for a matching moment type.
 */
public class FeedViewHolder {

    /**
     * Currently bound moment; recycle does nothing while it is null.
     */
    private Moment moment;
    public ViewGroup container;

    //mixed
    public CacheableMomentDot bigMomentDot;
    public EmotionButton emotionButton;
    public MixedFeedHolder mixedFeedHolder;

    public ThoughtViewHolder thoughtHolder;
    public FeedCommentsLayout commentsLayout;
    public GpsWorkoutViewHolder gpsWorkoutHolder;
    public SharedViewHolder sharedHolder;

    private MomentModelStub stub;
    public View view;

    /**
     * Set by markEmpty after recycling and cleared by unmarkEmpty; here it is only read through
     * isEmpty.
     */
    boolean empty = false;
    /**
     * True once sub-holders exist for the bound moment, so later binds skip the type switch until
     * recycle resets it.
     */
    private boolean initialized;
    /**
     * Never reset, so the comments margin is widened at most once for the life of this holder,
     * even across recycles.
     */
    private boolean marginAdjusted;

    public FeedViewHolder(View view, ViewGroup container, MomentModelStub stub, Moment moment) {
        this.stub = stub;
        this.view = view;
        this.container = container;

        bigMomentDot = (CacheableMomentDot)view.findViewById(R.id.moment_icon);
        emotionButton = (EmotionButton)view.findViewById(R.id.emotion_button);
        commentsLayout = (FeedCommentsLayout)view.findViewById(R.id.comments_layout);

        mixedFeedHolder = new MixedFeedHolder();
        mixedFeedHolder.profilePhoto = (CacheableProfilePhotoWithReaction)view.findViewById(R.id.profile_photo);
        // Stays null when the container is any other layout type.
        if (container instanceof MomentMediaPartialLayout)
            mixedFeedHolder.mediaPartial = (MomentMediaPartialLayout) container;

        // A null moment leaves the holder unbound until setMoment is called.
        if(moment != null)
            bindMoment(moment);
    }

    protected void bindMoment(Moment moment) {
        if(moment == null)
            return;

        if(!initialized) {
            this.moment = moment;
            // Types not listed, such as photo and video, get no sub-holder, only the shared views
            // and the margin step.
            switch (moment.type) {
                case sticker:
                case thought:
                    thoughtHolder = new ThoughtViewHolder();
                    thoughtHolder.thoughtLayout = (MomentThoughtPartialLayout)view.findViewById(R.id.thought_layout);
                    thoughtHolder.headline = (MomentThoughtHeadlineTextView)view.findViewById(R.id.thought_headline);
                    thoughtHolder.thoughtImage = (ImageView)view.findViewById(R.id.thought_image);
                    break;
                case place:
                case ambient:
                case people:
                case music:
                case movie:
                case book:
                case tv:
                    createSharedHolder(view);
                    break;
                case workout:
                    // GPS workouts read their views from the container, while other workouts use
                    // the shared headline layout found in view.
                    if(KirbyViewHelper.isGpsWorkout(moment))
                        gpsWorkoutHolder = new GpsWorkoutViewHolder(container);
                    else
                        createSharedHolder(view);
                    break;
                case api:
                    // An api moment gets a shared holder only when its layout is the shared
                    // partial; otherwise nothing is created.
                    if(KirbyViewHelper.getMomentLayout(moment) == R.layout.moment_shared_partial)
                        createSharedHolder(view);
            }

            emotionButton.setMoment(moment);

            initialized = true;
        }

        // Photo, video and GPS-workout rows also show the small profile photo, so the comments
        // move right to clear it. For example, leftMargin 10 plus a 40 px photo size plus 4 px
        // padding gives 54.
        if(!marginAdjusted && (moment.type == Moment.MomentType.photo || moment.type == Moment.MomentType.video || KirbyViewHelper.isGpsWorkout(moment)) &&
                mixedFeedHolder != null && mixedFeedHolder.profilePhoto != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)commentsLayout.getLayoutParams();
            layoutParams.leftMargin = layoutParams.leftMargin + view.getResources().getDimensionPixelSize(R.dimen.profile_photo_with_reaction_small_size_with_border)
                    + view.getResources().getDimensionPixelSize(R.dimen.profile_photo_with_reaction_small_indicator_container_padding);
            commentsLayout.setLayoutParams(layoutParams);

            marginAdjusted = true;
        }
    }

    /**
     * The switch mirrors bindMoment, so each type recycles only the sub-holder that bindMoment
     * built for it.
     */
    public void recycle() {
        if(moment == null)
            return;

        HttpCachedImageLoader.clearTag(bigMomentDot);

        // A RuntimeException from a sub-holder, such as a null one, is logged so that the reset
        // below still runs.
        try {
            switch (moment.type) {
                case sticker:
                case thought:
                    thoughtHolder.recycle();
                    break;
                case workout:
                    if(KirbyViewHelper.isGpsWorkout(moment))
                        gpsWorkoutHolder.recycle();
                    else
                        sharedHolder.recycle();
                    break;
                case place:
                case music:
                case people:
                case ambient:
                case movie:
                case book:
                case tv:
                    sharedHolder.recycle();
                    break;
                case api:
                    if(KirbyViewHelper.getMomentLayout(moment) == R.layout.moment_shared_partial)
                        sharedHolder.recycle();
                    break;
            }
        } catch (RuntimeException e) {
            Ln.e(e, "Could not recycle view. Moment ID = %s, moment type = %s stable id :%s", moment.id, moment.type, moment.getStableUniqueId());
        }

        // setMoment(null) clears the headlines and the emotion button, while bindMoment returns at
        // once on null.
        setMoment(null);
        // Cleared after setMoment so that the next bind rebuilds the sub-holders for the new
        // moment type.
        initialized = false;
    }

    public Moment getMoment() {
        return moment;
    }

    public MomentModelStub getStub() {
        return stub;
    }

    /**
     * bindMoment only builds sub-holders when the holder is not initialized. A shared or thought
     * holder from an earlier type stays non-null and still receives the moment.
     */
    public void setMoment(Moment moment) {
        this.moment = moment;
        bindMoment(moment);
        emotionButton.setMoment(moment);

        if(sharedHolder != null) {
            sharedHolder.headline.setMoment(moment);
            sharedHolder.subHeadline.setMoment(moment);
        }

        if(thoughtHolder != null)
            thoughtHolder.headline.setMoment(moment);
    }

    /**
     * Recycles first, so an empty row holds no moment and has released its images.
     */
    public void markEmpty() {
        recycle();
        empty = true;
    }
    public void unmarkEmpty() {
        empty = false;

    }
    public void setStub(MomentModelStub stub) {
        this.stub = stub;
    }
    public boolean isEmpty() {
        return empty;
    }
    public EmotionButton getEmotionButton() {
        return emotionButton;
    }

    /**
     * Looks the shared views up in the row view; each shared-layout type uses the same ids.
     */
    private void createSharedHolder(View view) {
        sharedHolder = new SharedViewHolder();
        sharedHolder.headline = (MomentHeadlineTextView)view.findViewById(R.id.headline);
        sharedHolder.subHeadline = (MomentSubHeadlineTextView)view.findViewById(R.id.sub_headline);
        sharedHolder.mediaView = (MediaView)view.findViewById(R.id.media_view);
        sharedHolder.timestamp = (TextView)view.findViewById(R.id.timestamp);
        sharedHolder.rating = (TextView)view.findViewById(R.id.rating);
    }

    /**
     * recycle hides the thought image and drops its pending image load along with the headline's
     * moment.
     */
    public static class ThoughtViewHolder {
        public MomentThoughtPartialLayout thoughtLayout;
        public MomentThoughtHeadlineTextView headline;
        public ImageView thoughtImage;

        public void recycle() {
            headline.setMoment(null);
            thoughtImage.setVisibility(View.GONE);
            HttpCachedImageLoader.clearTag(thoughtImage);
        }
    }

    public static class SharedViewHolder {
        public MomentHeadlineTextView headline;
        public MomentSubHeadlineTextView subHeadline;
        public MediaView mediaView;
        public TextView timestamp;
        public TextView rating;

        public void recycle() {
            headline.setMoment(null);
            subHeadline.setMoment(null);
            mediaView.clearMedia();
        }
    }

    /**
     * Finds workout_layout inside the given root and hands it to WorkoutHolder; each getter
     * delegates to that layout.
     */
    public static class GpsWorkoutViewHolder extends WorkoutHolder {
        private final MomentWorkoutPartialLayout workoutLayout;

        public GpsWorkoutViewHolder(View root) {
            this((MomentWorkoutPartialLayout) root.findViewById(R.id.workout_layout));
        }

        private GpsWorkoutViewHolder(MomentWorkoutPartialLayout workoutLayout) {
            super(workoutLayout);
            this.workoutLayout = workoutLayout;
        }

        /**
         * Only the map image's pending load is cleared; the other workout views are left as they
         * are.
         */
        public void recycle() {
            HttpCachedImageLoader.clearTag(getMap());
        }

        public View getBest() { return workoutLayout.getBest(); }
        public View getMapOverlay() { return workoutLayout.getMapOverlay(); }
        public ImageView getMap() { return workoutLayout.getMap(); }
        public CacheableMomentDot getBigMomentDot() { return workoutLayout.getBigMomentDot(); }
        public TextView getHeadline() { return workoutLayout.getHeadline(); }
        public ViewGroup getCheers() { return workoutLayout.getCheers(); }
        public View getTimeline() { return workoutLayout.getTimeline(); }
        public View getPermalinkTimeline() { return workoutLayout.getPermalinkTimeline(); }
    }

    public static class MixedFeedHolder {
        public CacheableProfilePhotoWithReaction profilePhoto;
        public MomentMediaPartialLayout mediaPartial;

    }
}
