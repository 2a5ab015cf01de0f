/*
 * Fills a moment detail view from a Moment. bindMoment inflates the layout for the moment's type
 * into the main content wrapper and styles the dot. It then runs a switch on the moment type that
 * sets headlines, media and listeners, and ends with steps common to every type. Only a workout
 * end moment with GPS data leaves state behind: a layout handler kept in a field, which
 * notifyLayoutChanged re-runs later to redraw the map. onStop forwards to the shared media dialog
 * helper, and isPreviewable is a static check on draft moment data.
 */
package com.path.views.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.KirbyWebServiceClient;
import com.path.R;
import com.path.activities.KirbyPhotoDialogFragment;
import com.path.activities.KirbyVideoActivityBuilder;
import com.path.base.App;
import com.path.base.activities.BaseActivity;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.MediaView;
import com.path.base.views.helpers.BaseViewHelper;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.common.util.Bug;
import com.path.controllers.MomentController;
import com.path.dialogs.MediaActionDialogHelper;
import com.path.internaluri.InternalUriProvider;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Ambient;
import com.path.server.path.model2.Application;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Moment.MomentType;
import com.path.server.path.model2.ServerProcessingState;
import com.path.server.path.model2.User;
import com.path.server.path.request.MomentData;
import com.path.util.WorkoutMapFactory;
import com.path.views.holders.FeedViewHolder;
import com.path.views.listeners.MomentClickUtil;
import com.path.views.widget.CacheableMomentDot;
import com.path.views.widget.fast.MomentHeadlineTextView;
import com.path.views.widget.fast.MomentSubHeadlineTextView;
import com.path.views.widget.fast.MomentThoughtHeadlineTextView;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout;

import org.apache.commons.lang3.StringUtils;

public class MomentHelper extends BaseViewHelper {
    private final KirbyWebServiceClient webServiceClient;
    private final HttpCachedImageLoader imageLoader;
    private final WorkoutMapFactory workoutMapFactory;
    private final MomentClickUtil momentClickUtil;
    private final InternalUriProvider internalUriProvider;
    /**
     * Assigned only by the GPS workout end branch of bindMoment and never cleared there, so it
     * keeps the last such handler across later binds; while it is null, notifyLayoutChanged does
     * nothing.
     */
    private LayoutChangeHandler layoutChangeHandler;
    final MomentController momentController;
    final MediaActionDialogHelper mediaActionDialogHelper;
    final Activity activity;

    /**
     * The click helper is built here with the activity and false; the moment controller and media
     * dialog helper come from App.get rather than from the caller.
     */
    public MomentHelper(Activity activity, KirbyWebServiceClient webServiceClient, HttpCachedImageLoader imageLoader, WorkoutMapFactory workoutMapFactory, InternalUriProvider internalUriProvider) {
        this.webServiceClient = webServiceClient;
        this.imageLoader = imageLoader;
        this.activity = activity;
        this.workoutMapFactory = workoutMapFactory;
        momentClickUtil = new MomentClickUtil(activity, false);
        this.internalUriProvider = internalUriProvider;
        momentController = App.get(MomentController.class);
        mediaActionDialogHelper = App.get(MediaActionDialogHelper.class);
    }

    /**
     * Fills the headline, sub headline and music media of a shared holder. A null listener leaves
     * whatever listener the media view already had, so callers pass null when they only want to
     * rebind content.
     */
    public static void bindMusic(ImageDrawableSetter imagerLoader, FeedViewHolder.SharedViewHolder viewHolder, final Moment moment, View.OnClickListener onClickListener) {
        viewHolder.headline.setMoment(moment);
        viewHolder.subHeadline.setMoment(moment);
        viewHolder.mediaView.bindMedia(moment.getItunesMusic(), imagerLoader);
        if (onClickListener != null) {
            viewHolder.mediaView.setOnClickListener(onClickListener);
        }
    }

    public void bindMoment(View momentView, final Moment moment) {
        ViewGroup mainContentViewWrapper = (ViewGroup) momentView.findViewById(R.id.main_content_view_wrapper);
        // The child count is taken before inflating because inflate with a root appends to the
        // wrapper and returns the wrapper, not the new view. If the wrapper holds 2 children, the
        // layout's root lands at index 2, which getChildAt(childCount) then picks up.
        int childCount = mainContentViewWrapper.getChildCount();
        activity.getLayoutInflater().inflate(KirbyViewHelper.getMomentLayout(moment), mainContentViewWrapper);
        ViewGroup mediaPartialLayout = (ViewGroup) mainContentViewWrapper.getChildAt(childCount);

        CacheableMomentDot dotView = (CacheableMomentDot)momentView.findViewById(R.id.dot);
        // The dot is reset before size, colour and icon are applied to it.
        dotView.reset();
        dotView.setDotSize(moment.getDotSize());
        Application application = moment.getApplication();
        // An explicit application colour takes precedence; otherwise the colour resource comes
        // from the moment type.
        if (application != null && application.color != null) {
            dotView.setDotColorInt(application.color);
        } else {
            dotView.setDotColorResId(KirbyViewHelper.getMomentColor(moment));
        }
        // A remote feed icon is used only for LARGE dots: the medium URL on high-res displays, the
        // small one otherwise. Every other case gets the bundled icon for the moment type.
        if (application != null && application.getFeedIcon() != null && moment.getDotSize() == CacheableMomentDot.DotSize.LARGE) {
            String url = BaseViewUtils.supportsHighRes(activity) ? application.getFeedIcon().getMediumUrl() : application.getFeedIcon().getSmallUrl();
            imageLoader.setDrawableOnImageView(dotView, url);
        } else {
            dotView.setIconResId(KirbyViewHelper.getMomentIcon(moment));
        }
        // INSET is the default draw type here; the people and ambient branches switch it to
        // SCALE_AND_CROP or FULLSIZE afterwards.
        dotView.setDrawType(CacheableMomentDot.DrawType.INSET);
        dotView.setVisibility(View.VISIBLE);

        MediaView mediaView = (MediaView)momentView.findViewById(R.id.media_view);
        // Some layouts have no media_view, hence the null check. The book, movie and tv branches
        // call it without a check, so their layouts must include it.
        if (mediaView != null) {
            mediaView.setVisibility(View.GONE);
        }

        MomentHeadlineTextView headline = (MomentHeadlineTextView)momentView.findViewById(R.id.headline);
        MomentSubHeadlineTextView subHeadline = (MomentSubHeadlineTextView)momentView.findViewById(R.id.sub_headline);
        TextView mediaRatingOverlay = (TextView) momentView.findViewById(R.id.overlay_text);
        // The rating overlay starts hidden; only the movie branch shows it, and that branch calls
        // it without a null check.
        if (mediaRatingOverlay != null) {
            mediaRatingOverlay.setVisibility(View.GONE);
        }

        // Moment types not listed below get no type-specific binding and go straight to the common
        // steps after the switch.
        switch (moment.type) {
            case sticker:
            case thought:
                // Stickers and thoughts use the separate pimp_headline view with the HTML headline
                // instead of the headline and sub headline pair.
                MomentThoughtHeadlineTextView pimpHeadline = (MomentThoughtHeadlineTextView)momentView.findViewById(R.id.pimp_headline);
                pimpHeadline.setCharSequence(moment.getHtmlHeadline());
                break;
            case place:
            case book:
            case tv:
            case movie:
                headline.setMoment(moment);
                subHeadline.setMoment(moment);

                if (moment.type == MomentType.book) {
                    mediaView.bindMedia(moment.getBook(), imageLoader);
                    // While the overlay player is showing this card, the media view is made
                    // INVISIBLE, which keeps its layout space, rather than GONE.
                    if (OverlayPlayer.isCardPlaying(moment.getStableUniqueId())) {
                        mediaView.setVisibility(View.INVISIBLE);
                    }
                    mediaView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OverlayPlayer.play(moment.getBook(), v);
                            momentController.recordPlay(moment.id);
                        }
                    });
                } else if (moment.type == MomentType.movie) {
                    mediaView.bindMedia(moment.getMovie(), imageLoader);
                    if (OverlayPlayer.isCardPlaying(moment.getStableUniqueId())) {
                        mediaView.setVisibility(View.INVISIBLE);
                    }
                    // A null or blank rating leaves the overlay hidden, as set above.
                    String rating = moment.getMovie().getRatingString();
                    if (StringUtils.isNotBlank(rating)) {
                        mediaRatingOverlay.setVisibility(View.VISIBLE);
                        mediaRatingOverlay.setText(rating);
                    }
                    mediaView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OverlayPlayer.play(moment.getMovie(), v);
                            momentController.recordPlay(moment.getStableUniqueId());
                        }
                    });
                } else if (moment.type == MomentType.tv) {
                    mediaView.bindMedia(moment.getTv(), imageLoader);
                    if (OverlayPlayer.isCardPlaying(moment.getStableUniqueId())) {
                        mediaView.setVisibility(View.INVISIBLE);
                    }
                    mediaView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OverlayPlayer.play(moment.getTv(), v);
                            momentController.recordPlay(moment.getStableUniqueId());
                        }
                    });
                }
                break;
            case music:
                // Music binds through a FeedViewHolder built over this view and wrapper, so it
                // shares the same view-holder fields as the feed.
                FeedViewHolder holder = new FeedViewHolder(momentView, mainContentViewWrapper, moment.getStub(), moment);
                // Visibility is set from the play state before binding: GONE while this card is
                // playing in the overlay, VISIBLE otherwise.
                holder.sharedHolder.mediaView.setVisibility(OverlayPlayer.isCardPlaying(moment.getStableUniqueId()) ? View.GONE : View.VISIBLE);
                bindMusic(imageLoader, holder.sharedHolder, moment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        momentController.recordPlay(moment.id);
                        OverlayPlayer.play(moment.getItunesMusic(), v);
                    }
                });
                break;
            case photo:
            case video:
                // Photo and video moments drop the dot and the top headline shadow and show only
                // the media partial layout.
                momentView.findViewById(R.id.dot).setVisibility(View.GONE);
                momentView.findViewById(R.id.headline_ds_top).setVisibility(View.GONE);
                // Only live moments are bound; in any other processing state the inflated layout
                // stays unbound. The cast requires the root of the photo and video layouts to be a
                // MomentMediaPartialLayout.
                if (moment.state == ServerProcessingState.live) {
                    ((MomentMediaPartialLayout)mediaPartialLayout).bind(moment, imageLoader, MomentMediaPartialLayout.State.permalink, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (moment.type == MomentType.photo) {
                                        // The photo dialog needs a BaseActivity, so this helper
                                        // must be built with one for photo moments.
                                        KirbyPhotoDialogFragment.showPhotoDialog((BaseActivity) activity, moment, view);
                                    } else {
                                        momentController.recordPlay(moment.id);
                                        Intent intent = KirbyVideoActivityBuilder.intentForMoment(activity, moment);
                                        // The video screen is started for result with request code
                                        // 5, so its result comes back to the activity's
                                        // onActivityResult with that code.
                                        activity.startActivityForResult(intent, 5);
                                    }
                                }
                            },
                            new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    // The dialog is set up for this moment before it is shown.
                                    // Returning true consumes the long press, so no click follows
                                    // it.
                                    mediaActionDialogHelper.setupDialog(activity, moment);
                                    mediaActionDialogHelper.showDialog();
                                    return true;
                                }
                            }, false);

                }
                break;
            case api:
                // An unknown api subtype throws Bug. Connected fills the headlines, and any other
                // subtype binds nothing extra.
                switch (moment.api.subtype) {
                    case unknown:
                        throw new Bug();
                    case connected:
                        headline.setMoment(moment);
                        subHeadline.setMoment(moment);
                        break;
                }
                break;

            case people:
                headline.setMoment(moment);
                subHeadline.setMoment(moment);

                // Picks the first person whose primary network is path. Their avatar replaces the
                // dot icon, with accounts_icn as the loader's fallback; when there is none,
                // accounts_icn is shown directly.
                User primaryPerson = null;
                for (User p : moment.getPeople()) {
                    if (p.getPrimaryNetwork() == Person.Network.path) {
                        primaryPerson = p;
                        break;
                    }
                }
                dotView.setDrawType(CacheableMomentDot.DrawType.SCALE_AND_CROP);
                if (primaryPerson != null) {
                    imageLoader.setDrawableOnImageView(dotView, primaryPerson.smallUrl, R.drawable.accounts_icn);
                } else {
                    dotView.setImageResource(R.drawable.accounts_icn);
                }
                break;
            case ambient:
                headline.setMoment(moment);
                subHeadline.setMoment(moment);
                // Friend and friend request moments read the first person, so their people list
                // must not be empty. The avatar is loaded only for path-network users; for anyone
                // else the dot keeps its type icon but draws it scaled and cropped.
                if (moment.ambient.subtype == Moment.SubType.friend
                        || moment.ambient.subtype == Moment.SubType.friend_request) {
                    dotView.setDrawType(CacheableMomentDot.DrawType.SCALE_AND_CROP);
                    User user = moment.ambient.getPeople().get(0);
                    if (user.getPrimaryNetwork() == Person.Network.path) {
                        imageLoader.setDrawableOnImageView(dotView, user.smallUrl, R.drawable.accounts_icn);
                    }
                } else if (moment.ambient.subtype == Moment.SubType.shop_purchase) {
                    if (mediaView != null) {
                        mediaView.bindMedia(moment.ambient.feedPurchase, imageLoader);
                    }
                } else if (moment.ambient.subtype == Moment.SubType.shop_premium_v1) {
                    // Premium moments replace the dot with a full-size background image.
                    dotView.setDrawType(CacheableMomentDot.DrawType.FULLSIZE);
                    dotView.setImageResource(R.drawable.premium_moment_bg);
                }
                break;
            case workout:
                // An unknown workout subtype throws Bug. Start moments, and end moments without
                // GPS data, get plain headlines.
                switch (moment.workout.subtype) {
                    case start:
                        headline.setMoment(moment);
                        subHeadline.setMoment(moment);
                        break;
                    case unknown:
                        throw new Bug();
                    case end:
                        if (moment.workout.hasGpsData()) {
                            // The map takes the dot's place. The handler is stored so that
                            // notifyLayoutChanged can redraw the map later, and it is run once
                            // right away for the first draw.
                            dotView.setVisibility(View.GONE);
                            FeedViewHolder workoutHolder = new FeedViewHolder(momentView, mainContentViewWrapper, moment.getStub(), moment);
                            workoutHolder.gpsWorkoutHolder.getMapOverlay().setBackgroundResource(R.drawable.map_overlay);
                            layoutChangeHandler = new GpsWorkoutLayoutChangeHandler(workoutMapFactory, workoutHolder);
                            layoutChangeHandler.onLayoutChange();
                        } else {
                            headline.setMoment(moment);
                            subHeadline.setMoment(moment);
                        }
                        break;
                }
                break;
        }


        // The source label is shown with the application name only when the moment has an
        // application; otherwise the view is left untouched.
        if (moment.getApplication() != null) {
            TextView sourceView = (TextView)momentView.findViewById(R.id.source);
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText(moment.getApplication().name);
        }

        // Queues a redraw of the dot after all of the setters above have run.
        dotView.postInvalidate();
        // The click listener covers the whole content wrapper, not just the media.
        momentClickUtil.bindClickListener(mainContentViewWrapper, moment);
        // headline_ds_top is hidden again here for every type, not only for photo and video.
        View v = momentView.findViewById(R.id.headline_ds_top);
        if (v != null) {
            v.setVisibility(View.GONE);
        }

        View meta = momentView.findViewById(R.id.meta);
        // The meta right margin is set to 10dp converted to pixels, for example 20px at density
        // 2.0. setLayoutParams is called so the changed margin takes effect.
        if (meta != null && meta.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)meta.getLayoutParams();
            layoutParams.rightMargin = BaseViewUtils.dipToPx(this.activity.getApplicationContext(), 10);
            meta.setLayoutParams(layoutParams);
        }
    }

    /**
     * Re-runs the GPS map binding from the last bind, for example after a size change; it is a
     * no-op if no GPS workout end moment has been bound.
     */
    public void notifyLayoutChanged() {
        if (layoutChangeHandler != null) {
            layoutChangeHandler.onLayoutChange();
        }
    }

    /**
     * Call from the activity's onStop so the shared media dialog helper gets its stop callback.
     */
    public void onStop() {
        mediaActionDialogHelper.onStop();
    }

    /**
     * True for photo, video, music, thought, sticker, place, book, tv and movie. Every other type,
     * including api, people, ambient and workout, falls out of the switch and returns false.
     */
    public static boolean isPreviewable(MomentData momentData) {
        switch(momentData.getMomentType()) {
            case photo:
            case video:
            case music:
            case thought:
            case sticker:
            case place:
            case book:
            case tv:
            case movie:
                return true;
        }
        return false;
    }

    /**
     * Kept in the layoutChangeHandler field so that notifyLayoutChanged can repeat work that
     * depends on the view's size.
     */
    interface LayoutChangeHandler {
        public void onLayoutChange();
    }

    /**
     * Draws a GPS workout map sized to the display and switches the holder from its feed timeline
     * to the permalink timeline.
     */
    static class GpsWorkoutLayoutChangeHandler implements LayoutChangeHandler {
        private final WorkoutMapFactory workoutMapFactory;
        private final FeedViewHolder feedViewHolder;

        public GpsWorkoutLayoutChangeHandler(WorkoutMapFactory workoutMapFactory, FeedViewHolder feedViewHolder) {
            this.workoutMapFactory = workoutMapFactory;
            this.feedViewHolder = feedViewHolder;
        }

        @Override
        public void onLayoutChange() {
            Context context = this.feedViewHolder.gpsWorkoutHolder.getMap().getContext().getApplicationContext();
            // Width is the display width minus the timeline margin on both sides: a 1080px display
            // with a 16px margin gives 1048. Height is 160dp, which is 320px at density 2.0. Each
            // value is capped at 1280, so a 1600px display with 24px margins gives 1552, which is
            // cut to 1280.
            int width = BaseViewUtils.getDisplayWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.timeline_margin) * 2;
            int height = BaseViewUtils.dipToPx(context, 160);
            workoutMapFactory.bindMap(
                    this.feedViewHolder,
                    Math.min(1280, width),
                    Math.min(1280, height),
                    context.getResources().getDimensionPixelOffset(R.dimen.workout_dot_padding),
                    -1
            );
            // After the map is bound, the feed timeline is hidden and the permalink timeline is
            // shown in its place.
            this.feedViewHolder.gpsWorkoutHolder.getTimeline().setVisibility(View.GONE);
            this.feedViewHolder.gpsWorkoutHolder.getPermalinkTimeline().setVisibility(View.VISIBLE);
        }
    }

}
