/*
 * Binds a list of Activity records to feed rows, each showing an actor photo, title and details
 * text, a media thumbnail or symbol, a badge and up to two buttons. getView inflates a row or
 * reuses a recycled one, keeping the looked-up child views in a ViewHolder stored on the row
 * through ViewTags, then fills every part from the current Activity. Because rows are recycled,
 * each branch sets visibility, scale type and padding explicitly rather than relying on defaults.
 * The Activity is tagged onto the buttons, media view and row on every bind, so the three shared
 * click listeners read it back at click time and forward to AdapterCallbacks. addActivities
 * appends a batch and then notifies the list.
 */
package com.path.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.MediaView;
import com.path.base.views.OverlayImageView;
import com.path.base.views.helpers.BaseViewHelper;
import com.path.base.views.helpers.CardPictureSource;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.base.views.listeners.BaseProfilePhotoClickUtil;
import com.path.base.views.widget.BasicButton;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.Activity;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.views.helpers.KirbyViewHelper;

import java.util.List;

public class ActivityAdapter extends ArrayAdapter<Activity> {
    /**
     * Receives every click from the listeners below, which call it directly, so clicks need a
     * non-null instance.
     */
    final AdapterCallbacks callbacks;
    private final LayoutInflater inflater;
    private final HttpCachedImageLoader imageLoader;
    private final UserSession userSession;
    /**
     * Shared instance that binds the tap on the actor photo, labelled with the source "activity".
     */
    private final BaseProfilePhotoClickUtil profilePhotoClickUtil;
    /**
     * Kept for converting the 4 dp badge padding to pixels in getView.
     */
    private final Context context;

    /**
     * Each method is invoked by one of the shared click listeners with the Activity read from the
     * clicked view's tag.
     */
    public interface AdapterCallbacks {
        void onButton1Clicked(Activity activity);

        void onButton2Clicked(Activity activity);

        void onMediaClicked(View v, Activity activity);

        void onUserClicked(User user);

        void onIncomingRequestClicked(User user);

        void onActivityClicked(Activity activity);
    }

    /**
     * Resource id 0 is passed because getView inflates its own layout, so ArrayAdapter's built-in
     * view creation is never used; the loader and session come from the App lookup.
     */
    public ActivityAdapter(Context context, AdapterCallbacks callbacks) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
        imageLoader = App.get(HttpCachedImageLoader.class);
        userSession = App.get(UserSession.class);
        profilePhotoClickUtil = BaseProfilePhotoClickUtil.getInstance();

        this.context = context;
        this.callbacks = callbacks;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Consistent with position-based ids: the list must not treat ids as identifying the same
        // Activity across data changes.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Listeners are attached only when a row is first inflated; they hold no per-row state and
        // read the Activity from the view tag at click time, so recycled rows need no rebinding.
        if (convertView == null) {
            convertView = inflater.inflate(2130968581, parent, false);
            holder = new ViewHolder(convertView);
            ViewTags.setTag(convertView, holder);
            holder.button1.setOnClickListener(button1Listener);
            holder.button2.setOnClickListener(button2Listener);
            holder.mediaView.setOnClickListener(mediaClickListener);
        } else {
            // Recycled row: the holder was stored under the default tag when the row was created.
            holder = (ViewHolder) ViewTags.getTag(convertView);
        }

        Activity activity = getItem(position);

        BaseViewHelper.setPlainText(holder.titleView, activity.getTitleHtml());
        BaseViewHelper.setPlainText(holder.detailsView, activity.getDetailsHtml());

        // Three actor-photo cases: with an actor, the small URL is loaded with a fallback resource
        // and the tap is bound; a SYSTEM row without actor hides the photo with GONE so it takes
        // no space; any other row without actor uses INVISIBLE, which keeps its space.
        if (activity.getActor() != null) {
            imageLoader.setDrawableOnImageView(holder.actorPhoto, activity.getActor().smallUrl, 2130838160);
            holder.actorPhoto.setVisibility(View.VISIBLE);
            profilePhotoClickUtil.bindClick(holder.actorPhoto, activity.getActor(), "activity");
        } else if (activity.type == Activity.ActivityType.SYSTEM) {
            holder.actorPhoto.setVisibility(View.GONE);
        } else {
            holder.actorPhoto.setVisibility(View.INVISIBLE);
        }

        // Media branch: taken when any of photo, music track, movie, book or show id is set.
        if (activity.photo != null || activity.musicTrackId != null || activity.movieId != null || activity.bookId != null || activity.showId != null) {
            // Chosen with the same priority as the bind below; a photo yields null. For example a
            // row with a music track whose item the OverlayPlayer reports as playing gets an
            // INVISIBLE media view.
            CardPictureSource playable = activity.photo != null ? null : activity.musicTrackId != null ? activity.getMusic()
                    : activity.movieId != null ? activity.getMovie() : activity.bookId != null ? activity.getBook() : activity.getTv();
            holder.mediaView.setVisibility(OverlayPlayer.isPlaying(playable) ? View.INVISIBLE : View.VISIBLE);
            // Reset on every bind, since the symbol branch switches recycled views to CENTER and
            // turns custom drawing off.
            holder.mediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.mediaView.setDrawCustom(true);

            // Priority is photo, then music, movie, book and tv, so an activity with both a photo
            // and a music track shows only the photo thumbnail.
            if (activity.photo != null) {
                imageLoader.setDrawableOnImageView(holder.mediaView, activity.photo.getMediumThumbUrl());
            } else if (activity.musicTrackId != null) {
                holder.mediaView.bindMedia(activity.getMusic(), imageLoader);
            } else if (activity.movieId != null){
                holder.mediaView.bindMedia(activity.getMovie(), imageLoader);
            } else if (activity.bookId != null) {
                holder.mediaView.bindMedia(activity.getBook(), imageLoader);
            } else if (activity.getTv() != null) {
                holder.mediaView.bindMedia(activity.getTv(), imageLoader);
            }
        } else {
            // No media: SYSTEM rows collapse the media view; all others may show a local symbol
            // resource.
            if (activity.type == Activity.ActivityType.SYSTEM) {
                holder.mediaView.setVisibility(View.GONE);
            } else {
                // Called before any setImageResource below so the view no longer carries the
                // loader tag from a previous binding.
                HttpCachedImageLoader.clearTag(holder.mediaView);
                // Starts false; each case that sets an image turns it on, and cases that set
                // nothing, such as api or workout, leave the view INVISIBLE.
                boolean shouldShow = false;
                // The moment type picks the symbol unless the row is PERSON_TAGGED; those rows go
                // to the type switch, where only sticker moments show media.
                if (activity.momentType != null && activity.type != Activity.ActivityType.PERSON_TAGGED) {
                    switch(activity.momentType) {
                        case thought:
                            holder.mediaView.setImageResource(2130837592);
                            shouldShow = true;
                            break;
                        case people:
                            // people/friends symbol
                            holder.mediaView.setImageResource(2130837586);
                            shouldShow = true;
                            break;
                        case place:
                            // place/distance symbol
                            holder.mediaView.setImageResource(2130837589);
                            shouldShow = true;
                            break;
                        case video:
                            // video symbol
                            holder.mediaView.setImageResource(2130837593);
                            shouldShow = true;
                            break;
                        case sticker:
                            bindStickerMedia(holder.mediaView, activity);
                            shouldShow = true;
                            break;
                        case ambient:
                            // Ambient moments pick their symbol by subtype; the api subtype shows
                            // nothing.
                            switch(activity.momentSubtype) {
                                case awake:
                                    // awake symbol
                                    holder.mediaView.setImageResource(2130837568);
                                    shouldShow = true;
                                    break;
                                case asleep:
                                    // sleep symbol
                                    holder.mediaView.setImageResource(2130837591);
                                    shouldShow = true;
                                    break;
                                case distance:
                                    holder.mediaView.setImageResource(2130837589);
                                    shouldShow = true;
                                    break;
                                case profile_photo:
                                case cover:
                                    // photo symbol
                                    holder.mediaView.setImageResource(2130837570);
                                    shouldShow = true;
                                    break;
                                case friend:
                                    // person symbol
                                    holder.mediaView.setImageResource(2130837586);
                                    shouldShow = true;
                                    break;
                                case api:
                                    // do nothing
                                    break;
                                default:
                                    // default ambient symbol
                                    holder.mediaView.setImageResource(2130837588);
                                    shouldShow = true;
                                    break;
                            }
                            break;
                        case api:
                        case workout:
                            // do nothing
                            break;
                    }
                } else {
                    // No moment type (or a tagged person): the symbol depends on the activity
                    // type.
                    switch (activity.type) {
                        case FRIEND_SUGGESTION:
                            // Shown only while the suggested user is neither a friend nor has an
                            // outgoing request, so the symbol disappears once a request is sent.
                            if (activity.getTargetUser() != null && !activity.getTargetUser().isFriendOrOutgoingRequest()) {
                                holder.mediaView.setImageResource(2130837560);
                                shouldShow = true;
                            }
                            break;
                        case PATH_SHARED:
                            holder.mediaView.setImageResource(2130837586);
                            shouldShow = true;
                            break;
                        case FRIEND_JOINED:
                        case FRIEND_REQUEST:
                            // Same rule as for suggestions, applied to the actor rather than the
                            // target user.
                            if (activity.getActor() != null && !activity.getActor().isFriendOrOutgoingRequest()) {
                                holder.mediaView.setImageResource(2130837560);
                                shouldShow = true;
                            }
                            break;
                        case PROFILE_VIEWED:
                            holder.mediaView.setImageResource(2130837588);
                            shouldShow = true;
                            break;
                        case PERSON_TAGGED:
                            if (activity.momentType == Moment.MomentType.sticker) {
                                bindStickerMedia(holder.mediaView, activity);
                                shouldShow = true;
                            }
                            break;
                    }
                }

                if (shouldShow) {
                    // Sticker media keeps the FIT_CENTER and drawing set by bindStickerMedia;
                    // every other symbol is drawn centered and unscaled.
                    if (activity.momentType != Moment.MomentType.sticker) {
                        holder.mediaView.setScaleType(ImageView.ScaleType.CENTER);
                        holder.mediaView.setDrawCustom(false);
                    }
                    holder.mediaView.setVisibility(View.VISIBLE);
                } else {
                    holder.mediaView.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Stays -1 when a case configures the badge itself or hides it; any other value is an
        // overlay resource applied by the block after the switch.
        int badgeType = -1;
        switch (activity.type) {
            case PATH_SHARED:
            case FRIEND_JOINED:
            case FRIEND_SUGGESTION:
            case FRIEND_REQUEST:
            case PROFILE_VIEWED:
                // Friend-related rows show the signed-in user's own photo with a fixed overlay and
                // 4 dp padding; badgeType stays -1 so the common block below does not overwrite
                // this setup.
                imageLoader.setDrawableOnImageView(holder.badgeView, userSession.getPhotoUrl(), 2130838160);
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.badgeView.setOverlayResource(2130837907);
                holder.badgeView.setOverlayPadding(BaseViewUtils.dipToPx(context, 4.0f));
                holder.badgeView.setPhotoPadding(BaseViewUtils.dipToPx(context, 4.0f));
                break;
            case PERSON_TAGGED:
                // A null moment type gets the thought badge, like the default.
                switch (activity.momentType == null ? Moment.MomentType.thought : activity.momentType) {
                    case photo:
                        badgeType = 2130837572;
                        break;
                    case movie:
                        badgeType = 2130837573;
                        break;
                    case music:
                        badgeType = 2130837574;
                        break;
                    case place:
                        badgeType = 2130837576;
                        break;
                    case video:
                        badgeType = 2130837579;
                        break;
                    case book:
                        badgeType = 2130837571;
                        break;
                    case tv:
                        badgeType = 2130837578;
                        break;
                    case thought:
                    default:
                        badgeType = 2130837577;
                        break;
                }
                break;
            case NUDGED:
                // Only thought, photo and place nudges get a badge; any other nudge hides it and
                // leaves badgeType at -1.
                switch(activity.nudge) {
                    case thought:
                        badgeType = 2130837566;
                        break;
                    case photo:
                        badgeType = 2130837564;
                        break;
                    case place:
                        badgeType = 2130837565;
                        break;
                    default:
                        badgeType = -1;
                        holder.badgeView.setVisibility(View.INVISIBLE);
                        break;
                }
            break;
            case MUSIC_PLAYED:
                badgeType = 2130837587;
                break;
            case VIDEO_PLAYED:
                badgeType = 2130837570;
                break;
            case EMOTION_ADDED:
                // Resource chosen by KirbyViewHelper from the activity's emotion.
                badgeType = KirbyViewHelper.getActivityStoryEmotionIcon(activity.emotion);
                break;
            case REPLY_ADDED:
            case COMMENT_ADDED:
                badgeType = 2130837580;
                break;
            case SYSTEM:
                // With server icons, the medium URL is used on high-resolution screens and the
                // small one otherwise; overlay and paddings are cleared since a recycled view may
                // carry a friend-row setup. Without icons a fixed resource is used instead.
                if (activity.icons != null) {
                    imageLoader.setDrawableOnImageView(holder.badgeView, BaseViewUtils.supportsHighRes(holder.badgeView.getContext().getApplicationContext()) ? activity.icons.medium : activity.icons.small);
                    holder.badgeView.setOverlayResource(0);
                    holder.badgeView.setVisibility(View.VISIBLE);
                    holder.badgeView.setOverlayPadding(0);
                    holder.badgeView.setPhotoPadding(0);
                } else {
                    badgeType = 2130837575;
                }
                break;
            default:
                // Unlisted types hide the badge; INVISIBLE keeps the row layout unchanged.
                holder.badgeView.setVisibility(View.INVISIBLE);
                break;
        }

        // Clearing the image with resource 0 removes a user photo left from a recycled friend row,
        // and the paddings undo that row's 4 dp so the overlay sits flush.
        if (badgeType != -1) {
            holder.badgeView.setOverlayResource(badgeType);
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setImageResource(0);
            holder.badgeView.setOverlayPadding(0);
            holder.badgeView.setPhotoPadding(0);
        }

        // FRIEND_JOINED and PATH_SHARED rows with an actor get two fixed-label buttons, the second
        // label chosen by the actor's gender; without an actor all button views are GONE.
        switch (activity.type) {
            case FRIEND_JOINED:
            case PATH_SHARED:
                if (activity.getActor() != null) {
                    holder.button1.setVisibility(View.VISIBLE);
                    holder.button1.setText(2131296796);
                    holder.button2.setVisibility(View.VISIBLE);
                    holder.buttonDivider.setVisibility(View.VISIBLE);
                    switch (activity.getActor().getGender()) {
                        case female:
                            holder.button2.setText(2131296793);
                            break;
                        case male:
                            holder.button2.setText(2131296794);
                            break;
                        default:
                            holder.button2.setText(2131296795);
                            break;
                    }
                } else {
                    holder.button1.setVisibility(View.GONE);
                    holder.button2.setVisibility(View.GONE);
                    holder.buttonDivider.setVisibility(View.GONE);
                }
                break;
            // Everything is hidden first so a recycled row keeps no button from its last item;
            // each server-supplied button then reappears, and the divider only when both exist.
            default:
                holder.button1.setVisibility(View.GONE);
                holder.button2.setVisibility(View.GONE);
                holder.buttonDivider.setVisibility(View.GONE);
                if (activity.button1 != null) {
                    holder.button1.setVisibility(View.VISIBLE);
                    holder.button1.setText(activity.button1.title);
                }
                if (activity.button2 != null) {
                    holder.button2.setVisibility(View.VISIBLE);
                    holder.button2.setText(activity.button2.title);
                }
                if (activity.button1 != null && activity.button2 != null) {
                    holder.buttonDivider.setVisibility(View.VISIBLE);
                }
                break;
        }

        // Re-tagged on every bind because the listeners are shared and rows are recycled; the row
        // itself uses a separate key so its default tag keeps the ViewHolder.
        ViewTags.setTag(holder.button1, activity);
        ViewTags.setTag(holder.button2, activity);
        ViewTags.setTag(holder.mediaView, activity);
        ViewTags.setTag(convertView, R.id.model2activity_item_position_key, activity);

        return convertView;
    }

    /**
     * Used both for sticker moments and for PERSON_TAGGED sticker rows; FIT_CENTER with custom
     * drawing off shows the whole sticker, and the media branch resets these on reuse.
     */
    private void bindStickerMedia(MediaView mediaView, Activity activity) {
        mediaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mediaView.setDrawCustom(false);
        mediaView.bindMedia(activity.sticker, imageLoader);
    }

    /**
     * Appends in list order, then notifies once; a null list throws when the loop starts.
     */
    public void addActivities(List<Activity> paths) {
        for (Activity component : paths) {
            add(component);
        }

        notifyDataSetChanged();
    }

    /**
     * Reads the Activity tagged in getView and passes it to the first-button callback.
     */
    private final View.OnClickListener button1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callbacks.onButton1Clicked((Activity) ViewTags.getTag(v));
        }
    };

    /**
     * Same as the first listener, for the second button.
     */
    private final View.OnClickListener button2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callbacks.onButton2Clicked((Activity) ViewTags.getTag(v));
        }
    };

    private final View.OnClickListener mediaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // FRIEND_SUGGESTION uses the target user and FRIEND_JOINED or FRIEND_REQUEST the
            // actor; a user with an incoming request goes to onIncomingRequestClicked, any other
            // to onUserClicked, and a null user triggers nothing.
            Activity activity = (Activity) ViewTags.getTag(v);
            switch(activity.type) {
                case FRIEND_SUGGESTION:
                    if (activity.getTargetUser() != null) {
                        if (!activity.getTargetUser().isIncomingRequest()) {
                            callbacks.onUserClicked(activity.getTargetUser());
                        } else {
                            callbacks.onIncomingRequestClicked(activity.getTargetUser());
                        }
                    }
                    break;
                case FRIEND_JOINED:
                case FRIEND_REQUEST:
                    if (activity.getActor() != null) {
                        if (!activity.getActor().isIncomingRequest()) {
                            callbacks.onUserClicked(activity.getActor());
                        } else {
                            callbacks.onIncomingRequestClicked(activity.getActor());
                        }
                    }
                    break;
                // Music, movie, sticker or book rows report the clicked view through
                // onMediaClicked; others, such as an activity whose only media is a photo or a tv
                // show, go to onActivityClicked.
                default:
                    if (activity.getMusic() != null
                            || activity.getMovie() != null
                            || activity.momentType == Moment.MomentType.sticker
                            || activity.getBook() != null) {
                        callbacks.onMediaClicked(v, activity);
                    } else {
                        callbacks.onActivityClicked(activity);
                    }
                    break;
            }
        }
    };

    /**
     * Holds the row's child views, looked up once per inflated row so getView skips findViewById
     * on reuse.
     */
    static class ViewHolder {
        final ImageView actorPhoto;
        final OverlayImageView badgeView;
        final TextView titleView;
        final TextView detailsView;
        final MediaView mediaView;
        final BasicButton button1;
        final BasicButton button2;
        final View buttonDivider;

        public ViewHolder(View root) {
            actorPhoto = (ImageView) root.findViewById(R.id.activity_item_actor_photo);
            badgeView = (OverlayImageView) root.findViewById(R.id.activity_item_badge);
            titleView = (TextView) root.findViewById(R.id.activity_item_title);
            detailsView = (TextView) root.findViewById(R.id.activity_item_details);
            mediaView = (MediaView) root.findViewById(R.id.activity_item_media);
            button1 = (BasicButton) root.findViewById(R.id.activity_item_button_1);
            button2 = (BasicButton) root.findViewById(R.id.activity_item_button_2);
            buttonDivider = root.findViewById(R.id.activity_item_button_divider);
        }
    }
}
