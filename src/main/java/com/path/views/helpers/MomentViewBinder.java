/*
 * Fills a moment card's views from a Moment model for its permalink display. bindMoment first
 * inflates a layout chosen by KirbyViewHelper into the post body and resets shared widgets (the
 * dot, media view and button) to a neutral state. It then switches on the moment type to bind
 * type-specific content and click lambdas, and finally applies attribution, the primary click and
 * the comment-button layout. The click lambdas go to private handlers that open photo dialogs,
 * start video playback, play media through OverlayPlayer or post navigation events, recording
 * plays through MomentController. A workout map is rendered through a stored MapTask that
 * runMapTask can execute again, and onRelease releases the moment menu.
 */
package com.path.views.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.path.R;
import com.path.activities.KirbyVideoActivityBuilder;
import com.path.base.activities.PhotoDialogBuilder;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.BaseViewUtils.Thumbnail;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.MediaView;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.base.views.helpers.ViewBinder;
import com.path.common.util.Bug;
import com.path.common.util.CommonsViewUtils;
import com.path.controllers.MomentController;
import com.path.dialogs.MomentMenu;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.PlaceUri;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Application;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.ServerProcessingState;
import com.path.server.path.model2.User;
import com.path.server.path.request.MomentData;
import com.path.util.WorkoutMapFactory;
import com.path.views.MomentThoughtPartialLayout;
import com.path.views.menu.MomentClickHandler;
import com.path.views.moment.MomentCardViewHolder;
import com.path.views.moment.MomentItemHolder;
import com.path.views.widget.CacheableMomentDot;
import com.path.views.widget.fast.MomentButtonTextView;
import com.path.views.widget.fast.MomentHeadlineTextView;
import com.path.views.widget.fast.MomentSubHeadlineTextView;
import com.path.views.widget.fast.MomentThoughtHeadlineTextView;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout;
import com.path.views.widget.fast.layout.MomentSleepPartialLayout;

import java.util.List;

/**
 * Binds one moment per call into a supplied container; the only per-bind state it keeps is the
 * last workout map task, so a later bind replaces the task that runMapTask would rerun.
 */
public class MomentViewBinder extends ViewBinder {
    private final Activity activity;
    private final WorkoutMapFactory workoutMapFactory;
    /**
     * Shared by every bind: it binds primary clicks on the post body and is handed to the sleep
     * layout.
     */
    private final MomentClickHandler feedItemBinder;
    private final InternalUriProvider internalUriProvider;
    /**
     * Menu shown on long presses of media and photos; it is released by onRelease.
     */
    private final MomentMenu actionHandler;

    /**
     * Set only by the workout end case with GPS data, and null until then.
     */
    private MapTask mapTask;

    /**
     * Builds its click handler and moment menu itself; the activity and map factory are kept for
     * use in later binds.
     */
    public MomentViewBinder(Activity activity, WorkoutMapFactory workoutMapFactory, InternalUriProvider internalUriProvider) {
        this.activity = activity;
        this.workoutMapFactory = workoutMapFactory;
        feedItemBinder = new MomentClickHandler(activity, false);
        this.internalUriProvider = internalUriProvider;
        actionHandler = new MomentMenu();
    }

    /**
     * The container may or may not hold a feed_post_body group; views that a moment type's layout
     * must carry, such as thought_main for thoughts and stickers or comment_button for photos and
     * videos, are looked up without a null check.
     */
    public void bindMoment(View container, Moment moment) {
        // Without a post body group, the container itself is treated as the moment's body view.
        View feedBody = container;
        ViewGroup dotLayout = (ViewGroup) container.findViewById(R.id.feed_post_body);
        if(dotLayout != null) {
            // The child count is read before inflating because inflating with a root appends the
            // new layout at the end, so index childCount is the fresh view; for example a body
            // with two children gets the new layout at index 2.
            int childCount = dotLayout.getChildCount();
            activity.getLayoutInflater().inflate(KirbyViewHelper.getMomentLayout(moment), dotLayout);
            feedBody = dotLayout.getChildAt(childCount);
        }
        CacheableMomentDot dotImage = (CacheableMomentDot) container.findViewById(R.id.moment_dot);
        if (dotImage != null) {
            // Clears whatever a previous bind drew before applying this moment's size, color and
            // icon.
            dotImage.clearDrawable();
            dotImage.setDotSize(moment.getDotSize());
            Application momentApplication = moment.getApplication();
            // An application-supplied color wins over the color resource chosen for the moment
            // type.
            if (momentApplication != null && momentApplication.color != null)
                dotImage.setDotColorInt(momentApplication.color);
            else
                dotImage.setDotColorResId(KirbyViewHelper.getMomentColor(moment));
            
            // now set icons on dots for large application moments
            if(momentApplication != null && momentApplication.getFeedIcon() != null && moment.getDotSize() == CacheableMomentDot.DotSize.LARGE) {
                // Large dots of application moments with a feed icon load it over the network,
                // using the medium URL above mdpi and the small URL otherwise; every other dot
                // gets the type's icon resource.
                HttpCachedImageLoader.getInstance().setDrawableOnImageView(
                        dotImage,
                        BaseViewUtils.isAboveMdpi(activity) ? momentApplication.getFeedIcon().getMediumUrl() : momentApplication.getFeedIcon().getSmallUrl()
                );
            } else {
                dotImage.setIconResId(KirbyViewHelper.getMomentIcon(moment));
            }

            // reset the draw type to inset
            dotImage.setDrawType(CacheableMomentDot.DrawType.INSET);
            // Visibility and alpha are restored along with the draw type because later branches
            // switch the draw type to SCALE_AND_CROP or FULLSIZE or hide the dot, and a reused
            // view would otherwise keep those settings.
            dotImage.setVisibility(View.VISIBLE);
            dotImage.setAlpha(255);
        }
        MediaView mediaView = (MediaView) container.findViewById(R.id.media_view);
        if (mediaView != null) {
            // The media view starts hidden on each bind; only later branches bind it or change its
            // visibility.
            mediaView.setVisibility(View.GONE);
        }

        MomentHeadlineTextView headline = (MomentHeadlineTextView) container.findViewById(R.id.main_text);
        MomentSubHeadlineTextView subHeadline = (MomentSubHeadlineTextView) container.findViewById(R.id.sub_text);
        MomentButtonTextView button = (MomentButtonTextView) container.findViewById(R.id.button);
        if(button != null) {
            // The button is hidden up front, and only the non-sleep ambient branch gives it a
            // moment.
            button.setVisibility(View.GONE);
        }

        // Each branch binds only the views its layout carries; types not listed here keep the
        // reset state set above.
        switch (moment.type) {
            case photo:
            case video:

                if (!moment.isTimehop()) {
                    container.findViewById(R.id.moment_dot).setVisibility(View.GONE);
                }

                container.findViewById(R.id.comment_button).setVisibility(View.GONE);

                // Only live moments get photo or media content; any other processing state leaves
                // the body as inflated.
                if (moment.state == ServerProcessingState.live) {
                    LinearLayout photoContainer = (LinearLayout) container.findViewById(R.id.permalink_container);

                    // The permalink container is created once and appended to the container, which
                    // must therefore be a ViewGroup; on a rebind it is reused and emptied so
                    // thumbnails from the previous moment do not pile up.
                    if(photoContainer == null) {
                        photoContainer = new LinearLayout(container.getContext());
                        photoContainer.setId(R.id.permalink_container);
                        photoContainer.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        BaseViewUtils.setPaddingTop(photoContainer, CommonsViewUtils.dpToPx(2.0F));
                        photoContainer.setOrientation(LinearLayout.VERTICAL);
                        photoContainer.setGravity(Gravity.CENTER_HORIZONTAL);

                        ((ViewGroup)container).addView(photoContainer);
                    } else {
                        photoContainer.removeAllViews();
                    }

                    final Context context = feedBody.getContext();
                    Moment.Photo photoForDisplay = moment.getPhotoForDisplay();

                    // A display photo with a non-empty list gets one thumbnail per entry, in
                    // order; one without a list gets a single thumbnail at position 0, and the
                    // position is what the click handlers later read back.
                    if(photoForDisplay != null) {
                        if( photoForDisplay.photos != null && !photoForDisplay.photos.isEmpty() ) {
                            for( int i=0; i<photoForDisplay.photos.size(); i++ ) {
                                Thumbnail thumbnail = BaseViewUtils.getThumbnailAt(context, moment, i);
                                addPhotoThumbnail(feedBody, photoContainer, moment, context, thumbnail, i);
                            }
                        } else {
                            Thumbnail thumbnail = BaseViewUtils.getThumbnail(context, moment);
                            addPhotoThumbnail(feedBody, photoContainer, moment, context, thumbnail, 0);
                        }
                    } else {
                        // feedBody is reassigned earlier, so the lambdas cannot capture it and
                        // capture this final copy instead. Without a display photo the inflated
                        // body must be a MomentMediaPartialLayout, whose clicks open the detail
                        // view and whose long presses show the moment menu.
                        final View mediaBody = feedBody;
                        ((MomentMediaPartialLayout)feedBody).bind(
                                moment,
                                HttpCachedImageLoader.getInstance(),
                                MomentMediaPartialLayout.State.permalink,
                                v -> openMomentDetail(moment, mediaBody, v),
                                v -> onMediaLongClick(moment, v),
                                false
                        );
                    }
                }
                break;
            case ambient:
                // Sleep moments use the sleep partial layout, so feedBody must be a
                // MomentSleepPartialLayout; as with photos, only live ones are bound.
                if (moment.ambient.subtype == Moment.SubType.asleep || moment.ambient.subtype == Moment.SubType.awake) {

                    // The dot and comment button are only touched when the container holds a dot.
                    if (container != null && container.findViewById(R.id.moment_dot) != null) {

                        if (!moment.isTimehop()) {
                            container.findViewById(R.id.moment_dot).setVisibility(View.GONE);
                        }

                        container.findViewById(R.id.comment_button).setVisibility(View.GONE);
                    }

                    if (moment.state == ServerProcessingState.live) {
                        ((MomentSleepPartialLayout)feedBody).bind(
                                moment,
                                HttpCachedImageLoader.getInstance(),
                                MomentSleepPartialLayout.State.permalink,
                                feedItemBinder
                        );
                    }
                } else {
                    // Other ambient subtypes bind the text views and the button, then decorate the
                    // dot or media view according to the subtype.
                    if(headline != null){
                        headline.setMoment(moment);
                    }
                    if(subHeadline != null) {
                        subHeadline.setMoment(moment);
                    }

                    if(button != null) {
                        button.setMoment(moment);
                    }

                    // For friend, friend request and follow, the dot switches to SCALE_AND_CROP
                    // and loads the first listed user's small photo only when that user's primary
                    // network is path; otherwise it keeps the icon set earlier.
                    if (moment.ambient.subtype == Moment.SubType.friend || moment.ambient.subtype == Moment.SubType.friend_request || moment.ambient.subtype == Moment.SubType.follow) {
                        // show the first person's photo on the dot
                        if (dotImage != null)
                            dotImage.setDrawType(CacheableMomentDot.DrawType.SCALE_AND_CROP);

                        List<User> peopleList = moment.ambient.getPeople();

                        if (peopleList != null && peopleList.size() > 0) {
                            User user = peopleList.get(0);
                            if (user.getPrimaryNetwork() == Person.Network.path) {
                                HttpCachedImageLoader.getInstance().setDrawableOnImageView(
                                        dotImage,
                                        user.smallUrl,
                                        R.drawable.people_friend_default
                                );
                            }
                        }
                    } else if (moment.ambient.subtype == Moment.SubType.shop_purchase) {
                        if(mediaView != null) {
                            // Purchases bind their feed purchase into the media view that was
                            // hidden at the start of this bind.
                            mediaView.bindMedia(moment.ambient.feedPurchase, HttpCachedImageLoader.getInstance());
                        }
                    } else if( moment.ambient.subtype == Moment.SubType.shop_premium_v1 && dotImage != null ) {
                        // Premium stories replace the dot's contents with a full-size badge image.
                        dotImage.setDrawType(CacheableMomentDot.DrawType.FULLSIZE);
                        dotImage.setImageResource(R.drawable.premium_badge_story);
                    }
                }
                break;
            case place:
                // Place cards add a headline click that opens the place, then fall through to
                // share the text binding with tv, book and movie; they bind no media, because the
                // branches below match only those three types.
                if(headline != null){
                    headline.setOnClickListener(v -> onPlaceClick(moment, v));
                }
            case tv:
            case book:
            case movie:
                if(headline != null){
                    headline.setMoment(moment);
                }
                if(subHeadline != null){
                    subHeadline.setMoment(moment);
                }
                if(mediaView != null) {
                    if(moment.type == Moment.MomentType.book) {
                        mediaView.bindMedia(moment.getBook(), HttpCachedImageLoader.getInstance());

                        // While the overlay player is playing this card, the media view is made
                        // invisible, which keeps its space in the layout; the movie and tv
                        // branches do the same.
                        if (OverlayPlayer.isCardPlaying(moment.getStableUniqueId()))
                            mediaView.setVisibility(View.INVISIBLE);

                        mediaView.setOnClickListener(v -> onBookClick(moment, v));
                    } else if(moment.type == Moment.MomentType.movie) {
                        mediaView.bindMedia(moment.getMovie(), HttpCachedImageLoader.getInstance());

                        if (OverlayPlayer.isCardPlaying(moment.getStableUniqueId()))
                            mediaView.setVisibility(View.INVISIBLE);

                        mediaView.setOnClickListener(v -> onMovieClick(moment, v));
                    } else if(moment.type == Moment.MomentType.tv) {
                        mediaView.bindMedia(moment.getTv(), HttpCachedImageLoader.getInstance());

                        if (OverlayPlayer.isCardPlaying(moment.getStableUniqueId()))
                            mediaView.setVisibility(View.INVISIBLE);

                        mediaView.setOnClickListener(v -> onTvClick(moment, v));
                    }
                }
                break;
            case sticker:
            case thought:
                // Thought and sticker layouts must contain thought_main, which shows the moment's
                // HTML headline.
                MomentThoughtHeadlineTextView textMain = (MomentThoughtHeadlineTextView) container.findViewById(R.id.thought_main);
                textMain.setCharSequence(moment.getHtmlHeadline());

                if (moment.isYoutube()) {
                    MomentThoughtPartialLayout mtpl = (MomentThoughtPartialLayout) feedBody;
                    mtpl.setMoment(moment);
                }

                break;
            case music:
                // The holder is built over the container and post body for the moment's stub
                // layout; the static bindMusicRow binds the text and media, and media clicks go to
                // onMusicClick.
                MomentItemHolder momentItemHolder = new MomentItemHolder(container, dotLayout, moment.getStub(), moment);

                /**
                 * Hide the media view while this card is playing; otherwise
                 * force it visible so a recycled view does not keep an old state.
                 */
                momentItemHolder.contentHolder.media.setVisibility(OverlayPlayer.isCardPlaying(moment.getStableUniqueId()) ? View.GONE : View.VISIBLE);

                bindMusicRow(HttpCachedImageLoader.getInstance(), momentItemHolder.contentHolder, moment, v -> onMusicClick(moment, v));
                break;
            case workout:
                // A workout start binds only text, unknown throws Bug, and subtypes not listed
                // bind nothing.
                switch(moment.workout.subtype) {
                    case start:
                        if(headline != null) {
                            headline.setMoment(moment);
                        }
                        if(subHeadline != null) {
                            subHeadline.setMoment(moment);
                        }
                        break;
                    case end:
                        // An ending with GPS data hides the dot and renders a map: the map view
                        // gets a placeholder background, then a new WorkoutMapTask is stored in
                        // mapTask and run at once, so runMapTask can render it again later.
                        if(moment.workout.hasGpsData()) {

                            if (dotImage != null)
                                dotImage.setVisibility(View.GONE);

                            MomentItemHolder viewHolder = new MomentItemHolder(container, dotLayout, moment.getStub(), moment);
                            viewHolder.workoutHolder.getMap().setBackgroundResource(R.drawable.nike_gps_map_perm);
                            mapTask = new WorkoutMapTask(workoutMapFactory, viewHolder);
                            mapTask.execute();

                        } else {
                            if (headline != null) {
                                headline.setMoment(moment);
                            }
                            if (subHeadline != null) {
                                subHeadline.setMoment(moment);
                            }
                        }
                        break;
                    case unknown:
                        throw new Bug();

                }
                break;
            case api:
                // For API moments, unknown throws Bug, connected binds text, and other subtypes
                // bind nothing.
                switch (moment.api.subtype) {
                    case unknown:
                        throw new Bug();
                    case connected:
                        if(headline != null) {
                            headline.setMoment(moment);
                        }
                        if(subHeadline != null) {
                            subHeadline.setMoment(moment);
                        }
                        break;
                }
                break;
            case people:
                if(headline != null){
                    headline.setMoment(moment);
                }
                if(subHeadline != null){
                    subHeadline.setMoment(moment);
                }
                // Picks the first person whose primary network is path; the dot then shows that
                // person's small photo with a default placeholder, or the default image alone when
                // no one qualifies.
                User secondaryUser = null;
                for(User user : moment.getPeople()) {
                    if(user.getPrimaryNetwork() == Person.Network.path) {
                        secondaryUser = user;
                        break;
                    }
                }
                if(dotImage != null) {
                    dotImage.setDrawType(CacheableMomentDot.DrawType.SCALE_AND_CROP);
                }
                if(secondaryUser != null) {
                    HttpCachedImageLoader.getInstance().setDrawableOnImageView(dotImage, secondaryUser.smallUrl, R.drawable.people_friend_default);
                } else {
                    if(dotImage != null) {
                        dotImage.setImageResource(R.drawable.people_friend_default);
                    }
                }
                break;
        }

        // Any moment with an application shows its name in the attribution view, which the
        // container must then hold.
        if( moment.getApplication() != null ) {
            TextView attributionView = (TextView)container.findViewById(R.id.attribution);
            attributionView.setVisibility(View.VISIBLE);
            attributionView.setText(moment.getApplication().name);
        }

        if(dotImage != null) {
            // Queues a redraw of the dot after all of the changes above.
            dotImage.postInvalidate();
        }

        // bind the primary click on the post body if present, else on the inflated view
        if (dotLayout != null) {
            feedItemBinder.bindPrimaryClick(dotLayout, moment);
        } else {
            feedItemBinder.bindPrimaryClick(feedBody, moment);
        }

        // The comment button is hidden for every type whenever it exists, and the view to its left
        // gets a 10dp right margin, set only when its layout params support margins.
        View commentView = container.findViewById(R.id.comment_button);
        if(commentView != null) {
            commentView.setVisibility(View.GONE);
        }

        View notCommentView = container.findViewById(R.id.moment_left_of_comment_button);
        if(notCommentView != null && notCommentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)notCommentView.getLayoutParams();
            params.rightMargin = CommonsViewUtils.dpToPx(10.0F);
            notCommentView.setLayoutParams(params);
        }
    }

    /**
     * Binds headline, subheadline and music media into a card holder through the given image
     * setter; a null listener leaves the media view's existing click listener in place.
     */
    public static void bindMusicRow(ImageDrawableSetter imageDrawableSetter, MomentCardViewHolder momentCardViewHolder, Moment moment, View.OnClickListener mediaClickListener) {
        momentCardViewHolder.headline.setMoment(moment);
        momentCardViewHolder.subHeadline.setMoment(moment);

        momentCardViewHolder.media.bindMedia(moment.getItunesMusic(), imageDrawableSetter);

        if (mediaClickListener != null)
            momentCardViewHolder.media.setOnClickListener(mediaClickListener);
    }

    /**
     * Photos open the photo dialog anchored at the clicked view. Videos open the same dialog
     * anchored at the card body when a valid local file exists or the server video is streamable;
     * otherwise the play is recorded and the video activity is started for a result with request
     * code 5.
     */
    private void openMomentDetail(Moment moment, View feedBody, View v) {
        if(moment.type == Moment.MomentType.photo){
            new PhotoDialogBuilder(activity, v).forMoment(moment).enableMuteMoment().show();
        } else {
            if (moment.getLocalVideoIfValid() != null
                    || (moment.serverVideoData != null
                        && moment.serverVideoData.video != null
                        && moment.serverVideoData.video.streamable)) {

                new PhotoDialogBuilder(activity, feedBody).forMoment(moment).enableMuteMoment().show();
            } else {
                MomentController.getInstance().recordPlay(moment.id);
                Intent videoIntent = KirbyVideoActivityBuilder.intentForMoment(activity, moment);
                activity.startActivityForResult(videoIntent, 5);
            }
        }
    }

    /**
     * Returns true so the long press is consumed and no click follows it.
     */
    private boolean onMediaLongClick(Moment moment, View v){
        actionHandler.show2(activity, moment);
        return true;
    }

    /**
     * Music records the play before starting the overlay player, while book records it after
     * playing; both record by moment id, whereas movie and tv record by stable unique id.
     */
    private static void onMusicClick(Moment moment, View v){
        MomentController.getInstance().recordPlay(moment.id);
        OverlayPlayer.play(moment.getItunesMusic(), v);
    }

    /**
     * Does nothing unless the moment has a place attached; it then posts a navigation event for
     * the place URI.
     */
    private static void onPlaceClick(Moment moment, View v){
        if (moment != null && moment.getFoursquarePlace() != null) {
            NavigationBus.postInternalUriEvent(new PlaceUri(moment));
        }
    }

    private static void onBookClick(Moment moment, View v){
        OverlayPlayer.play(moment.getBook(), v);
        MomentController.getInstance().recordPlay(moment.id);
    }

    private static void onMovieClick(Moment moment, View v){
        OverlayPlayer.play(moment.getMovie(), v);
        MomentController.getInstance().recordPlay(moment.getStableUniqueId());
    }

    private static void onTvClick(Moment moment, View v){
        OverlayPlayer.play(moment.getTv(), v);
        MomentController.getInstance().recordPlay(moment.getStableUniqueId());
    }

    /**
     * Sizes each thumbnail to the screen width minus padding on both sides, with a height that
     * keeps the thumbnail's aspect ratio. For example a 1080 px screen with 16 px padding gives
     * width 1048, and an 800 by 600 thumbnail (ratio 1.333) gives height 786. A zero thumbnail
     * height gives a height of 0.
     */
    private void addPhotoThumbnail(View feedBody, ViewGroup photoContainer, Moment moment, Context context, Thumbnail thumbnail, int position) {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.feed_photo_padding);
        int width = BaseViewUtils.getScreenWidth(context) - padding * 2;
        float aspectRatio = ((float) thumbnail.getWidth() / (float) thumbnail.getHeight());
        int photoHeight = Math.round(width / aspectRatio);
        RoundedImageView roundedImageView = new RoundedImageView(context);
        roundedImageView.setPadding(CommonsViewUtils.dpToPx(2.0F), CommonsViewUtils.dpToPx(2.0F), CommonsViewUtils.dpToPx(2.0F), CommonsViewUtils.dpToPx(2.0F));
        roundedImageView.setCornerRadius(context.getResources().getDimension(R.dimen.corners_radius_feed_photo));
        roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        roundedImageView.setBorderWidth(0f);
        roundedImageView.setOval(false);

        // Loads the thumbnail URL with a gray placeholder, also passing the thumbnail's bitmap to
        // the loader.
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(roundedImageView,
                thumbnail.getUrl(),
                R.drawable.gray_feed_box,
                thumbnail.getBitmap());
        // The position tag is how the click and long-press handlers know which photo of the moment
        // was touched.
        roundedImageView.setTag(R.id.tag_position, position);
        roundedImageView.setOnClickListener(v -> onPhotoClick(moment, feedBody, v));
        roundedImageView.setOnLongClickListener(v -> onPhotoLongClick(moment, v));

        photoContainer.addView(roundedImageView);

        // Sizes are set after addView because the parent LinearLayout supplies the layout params
        // then; before it, getLayoutParams returns null for this new view.
        roundedImageView.getLayoutParams().width = width;
        roundedImageView.getLayoutParams().height = photoHeight;
    }

    /**
     * A photo moment with an Integer position tag opens the dialog at that index. Anything else
     * follows the video rule of openMomentDetail: it opens the dialog at the tagged index when the
     * video is playable, and otherwise records a play and starts the video activity.
     */
    private void onPhotoClick(Moment moment, View feedBody, View v) {
        Object tag = v.getTag(R.id.tag_position);
        if(moment.type == Moment.MomentType.photo && tag != null && tag instanceof Integer){
            Integer indexId = (Integer)tag;
            new PhotoDialogBuilder(activity, v).forMomentAtIndex(moment, indexId).enableMuteMoment().show();
        } else {
            if (moment.getLocalVideoIfValid() != null
                    || (moment.serverVideoData != null
                    && moment.serverVideoData.video != null
                    && moment.serverVideoData.video.streamable)) {

                Integer indexId = (Integer)tag;
                new PhotoDialogBuilder(activity, feedBody).forMomentAtIndex(moment, indexId).enableMuteMoment().show();
            } else {
                MomentController.getInstance().recordPlay(moment.id);
                Intent videoIntent = KirbyVideoActivityBuilder.intentForMoment(activity, moment);
                activity.startActivityForResult(videoIntent, 5);
            }
        }
    }

    /**
     * Shows the moment menu for the photo at the tagged position and consumes the long press.
     */
    private boolean onPhotoLongClick(Moment moment, View v) {
        Object tag = v.getTag(R.id.tag_position);
        actionHandler.showAtIndex(activity, moment, (Integer) tag);
        return true;
    }

    /**
     * Reruns the last stored map task; before any GPS workout ending has been bound it does
     * nothing.
     */
    public void runMapTask() {
        if (mapTask != null) {
            mapTask.execute();
        }
    }

    public void onRelease() {
        actionHandler.release();
    }

    /**
     * Reports which moment data types get a permalink: the listed media and text types always, and
     * ambient only for asleep or awake, since other ambient subtypes fall through to the default
     * false.
     */
    public static boolean hasPermalink(MomentData momentData) {
        switch (momentData.getMomentType()) {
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
            case ambient:
                if(momentData.subtype == Moment.SubType.asleep || momentData.subtype == Moment.SubType.awake) {
                    return true;
                }
            default:
                return false;
        }
    }

}
