package com.path.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.MediaView;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.base.views.helpers.ViewBinder;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.common.util.ViewTags;
import com.path.model.UserModel;
import com.path.server.path.model2.Activity;
import com.path.server.path.model2.Activity.ActivityType;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Moment.MomentType;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.User;
import com.path.views.helpers.KirbyViewHelper;

import java.util.List;

public class ActivityListAdapter extends ArrayAdapter<Activity> {
	private final LayoutInflater inflater;
    private final Context context;
    final ActivityActionListener callbacks;
    
    /**
     * One listener instance per role, each built with this adapter, is attached to every inflated
     * row, so no listener is created per bind.
     */
    private View.OnClickListener primaryActionListener = new ListItemClickListener(this);

	private final View.OnClickListener secondaryActionListener = new ViewClickListener(this);
	private final View.OnClickListener tertiaryActionListener = new ActivityClickListener(this);
    private final View.OnClickListener quaternaryActionListener = new ActivityTypeClickListener(this);

	public ActivityListAdapter(Context context, ActivityActionListener callbacks) {
		// Resource id 0 is passed because getView inflates its own layout instead of using
		// ArrayAdapter's default view.
		super(context, 0);
		this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.callbacks = callbacks;
	}

    ViewGroup lastParent;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if (lastParent != parent) {
            lastParent = parent;
        }

		final ActivityViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_item_me, parent, false);
			holder = new ActivityViewHolder(convertView);
			// The holder is stored on the row, and listeners are attached only on inflation;
			// recycled rows keep both, so the else branch needs only the lookup.
			ViewTags.setTag(convertView, holder);
			holder.rootView.setOnClickListener(primaryActionListener);
			holder.leftButton.setOnClickListener(secondaryActionListener);
			holder.rightButton.setOnClickListener(tertiaryActionListener);
            holder.mediaView.setOnClickListener(quaternaryActionListener);
		} else {
		    holder = (ActivityViewHolder) ViewTags.getTag(convertView);
		}

		final Activity activity = getItem(position);
        // The position is rewritten on every bind, since a recycled row arrives tagged with its
        // old position.
        holder.rootView.setTag(R.id.position, position);
		ViewBinder.setTextAndShow(holder.titleView, activity.getTitleHtml());
		ViewBinder.setTextAndShow(holder.detailsView, activity.getDetailsHtml());

		final HttpCachedImageLoader imageLoader = HttpCachedImageLoader.getInstance();
		// The value -1 means "no resource overlay": the common block after the status-icon switch
		// only runs when a case sets a real drawable.
		int iconRes = -1;

		// Picture source, in priority order: the actor; no picture (GONE) for system-like types;
		// the signed-in user for TIMEHOP; otherwise an empty INVISIBLE slot that still holds
		// space.
		if (activity.getActor() != null) {
            imageLoader.setDrawableOnImageView(holder.userPicture,
                    activity.getActor().smallUrl, R.drawable.people_friend_default);
            holder.userPicture.setVisibility(View.VISIBLE);
			ProfileClickUtil.bindClickAndLongClick(holder.userPicture, activity.getActor(), "activity");
        } else if (	activity.type == ActivityType.SYSTEM ||
        		activity.type == ActivityType.BIRTHDAY_COLLECTION ||
        		activity.type == ActivityType.OPEN_EMOTION_ADDED ||
        		activity.type == ActivityType.NTH_FOLLOWER ||
        		activity.type == ActivityType.NTH_COMMENT) {
            holder.userPicture.setVisibility(View.GONE);
        } else if (activity.type == ActivityType.TIMEHOP) {
            // loadMe may return null, and the picture is bound only when a user is present.
            User user = UserModel.getInstance().loadMe();
            if (user != null) {
                imageLoader.setDrawableOnImageView(holder.userPicture, user.smallUrl, R.drawable.people_friend_default);
                holder.userPicture.setVisibility(View.VISIBLE);
                ProfileClickUtil.bindClickAndLongClick(holder.userPicture, user, "activity");
            }
        } else {
            holder.userPicture.setVisibility(View.INVISIBLE);
        }

		//setup media
		boolean showMedia = false;
        PhotoInfo photo = activity.photo;
		// && binds tighter than ||, so this reads as (photo and not ambient) or any music, movie,
		// book or show id. For example, an ambient moment with a photo and no ids skips this
		// branch.
		if (photo != null && activity.momentType != MomentType.ambient
                || activity.musicTrackId != null
                || activity.movieId != null
                || activity.bookId != null
                || activity.showId != null) {
            // The thumbnail is kept hidden but still takes space while the overlay player is
            // showing this activity's card.
            holder.mediaView.setVisibility(OverlayPlayer.isCardPlaying(activity.id) ? View.INVISIBLE : View.VISIBLE);
            holder.mediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.mediaView.setDrawCustom(true);
            if (activity.photo != null) {
                imageLoader.setDrawableOnImageView(holder.mediaView, activity.photo.getMediumThumbUrl());
            } else if (activity.musicTrackId != null) {
                holder.mediaView.bindMedia(activity.getMusic(), imageLoader);
            } else if (activity.movieId != null) {
                holder.mediaView.bindMedia(activity.getMovie(), imageLoader);
            } else if (activity.bookId != null) {
                holder.mediaView.bindMedia(activity.getBook(), imageLoader);
            } else if (activity.getTv() != null) {
                holder.mediaView.bindMedia(activity.getTv(), imageLoader);
            }
		} else if (activity.type == ActivityType.SYSTEM) {
            holder.mediaView.setVisibility(View.GONE);
        } else {
            // This branch shows a drawable resource or nothing, never a loaded URL, so the image
            // loader's tag on mediaView is cleared first.
            HttpCachedImageLoader.clearTag(holder.mediaView);
			// if we don't have photo for a momentType, show default icon
			if (activity.momentType != null
                    && activity.type != ActivityType.PERSON_TAGGED
                    && activity.type != ActivityType.CHECKIN_MULTIPLE) {
				int icon = -1;
				switch (activity.momentType) {
					case video:
						icon = R.drawable.activity_story_video;
						break;
					case people:
						icon = R.drawable.activity_story_friends;
						break;
					case place:
						icon = R.drawable.activity_story_place;
						break;
                    case thought:
                        icon = R.drawable.activity_story_thought;
                        break;
                    case ambient:
                        // Ambient moments need a non-null momentSubtype, since switching on a null
                        // enum throws NullPointerException. The api subtype leaves icon at -1, so
                        // the media slot ends up INVISIBLE.
                        switch (activity.momentSubtype)
                        {
                            case asleep:
                                icon = R.drawable.activity_story_sleep;
                                break;
                            case awake:
                                icon = R.drawable.activity_story_awake;
                                break;
                            case profile_photo:
                            case cover:
                                icon = R.drawable.activity_story_camera;
                                break;
                            case friend:
                            case follow:
                                icon = R.drawable.activity_story_friends;
                                break;
                            case distance:
                                icon = R.drawable.activity_story_place;
                                break;
                            case event_winner:
                                icon = R.drawable.activity_story_sleep;
                                break;
                            case api:
                                break;
                            default:
                                icon = R.drawable.activity_story_path;
                                break;
                        }
                        break;
                    case sticker:
                        // A sticker is bound as media, not as a resource icon, so icon stays -1
                        // and showMedia is set here directly.
                        bindSticker(holder.mediaView, activity);
                        showMedia = true;
				}
				if (icon != -1) {
					holder.mediaView.setImageResource(icon);
					showMedia = true;
				}
			} else {
                switch (activity.type) {
                    case PATH_SHARED:
                        holder.mediaView.setImageResource(R.drawable.activity_story_friends);
                        showMedia = true;
                        break;
                    case PERSON_TAGGED:
                        if (activity.momentType == MomentType.sticker) {
                            showMedia = true;
                            bindSticker(holder.mediaView, activity);
                        } else {
                            showMedia = false;
                        }
                        break;
                    case FRIEND_JOINED:
                    case FRIEND_REQUEST:
                        // The plus button appears only when the actor is neither a friend nor the
                        // target of an outgoing request. A null actor also hides it.
                        if (activity.getActor() != null && !activity.getActor().isFriendOrOutgoingRequest()) {
                            holder.mediaView.setImageResource(R.drawable.activity_btn_plus_selector);
                            showMedia = true;
                        } else {
                            showMedia = false;
                        }
                        break;
                    case FRIEND_SUGGESTION:
                        // Same rule as above, but it checks the suggested target user instead of
                        // the actor.
                        if (activity.getTargetUser() != null && !activity.getTargetUser().isFriendOrOutgoingRequest()) {
                            holder.mediaView.setImageResource(R.drawable.activity_btn_plus_selector);
                            showMedia = true;
                        } else {
                            showMedia = false;
                        }
                        break;
                    case PROFILE_VIEWED:
						holder.mediaView.setImageResource(R.drawable.activity_story_path);
						showMedia = true;
                    	break;
                    default:
                        showMedia = false;
                }
			}

			if (showMedia) {
                // Stickers keep the FIT_CENTER and plain drawing that bindSticker set. Every other
                // icon is centered unscaled and drawn without the custom frame.
                if (activity.momentType != MomentType.sticker) {
                    holder.mediaView.setScaleType(ImageView.ScaleType.CENTER);
                    holder.mediaView.setDrawCustom(false);
                }
				holder.mediaView.setVisibility(View.VISIBLE);
			} else {
				holder.mediaView.setVisibility(View.INVISIBLE);
			}
		}

		// Switching on activity.type requires it to be non-null, both here and in the button
		// switch below.
		switch (activity.type) {
	    	case PERSON_TAGGED:
			case INACTIVE_MOMENT_POSTED:
				// moment types are matched by their ordinal here
				switch (activity.momentType == null ? -1 : activity.momentType.ordinal()) {
					case 9: {
                        // Only two moment ordinals consult the shopping subtype. equals is called
                        // on the constant, so a null momentSubtype simply picks the non-shopping
                        // icon.
                        if (Moment.SubType.shopping.equals(activity.momentSubtype)) {
                            iconRes = R.drawable.icon_shopping_activity;
                        } else {
                            iconRes = R.drawable.activity_story_color_video;
                        }
                    } break;
					case 7:
						iconRes = R.drawable.activity_story_color_place;
						break;
                    case 0: {
                        if (Moment.SubType.shopping.equals(activity.momentSubtype)) {
                            iconRes = R.drawable.icon_shopping_activity;
                        } else {
                            iconRes = R.drawable.activity_story_color_camera;
                        }
                    } break;
					case 1:
						iconRes = R.drawable.activity_story_color_music;
						break;
					case 3:
						iconRes = R.drawable.activity_story_color_movie;
						break;
                    case 4:
                        iconRes = R.drawable.activity_story_color_tv;
                        break;
					case 2:
						iconRes = R.drawable.activity_story_color_book;
						break;
                    default:
                        iconRes = R.drawable.activity_story_color_thought;
                        break;
				}
				break;
	        case SYSTEM:
	        	// Server-supplied icons are loaded by URL: the medium size on high-resolution
	        	// screens, the small one otherwise. Without icons, the path icon overlay is used.
	        	if (activity.icons != null) {
					Context context = holder.iconView.getContext().getApplicationContext();
	        		if (BaseViewUtils.supportsHighRes(context)) {
	            		imageLoader.setDrawableOnImageView(holder.iconView, activity.icons.medium);
	            	} else {
	            		imageLoader.setDrawableOnImageView(holder.iconView, activity.icons.small);
	            	}
	        		// The overlay and paddings are reset because a recycled row may still carry
	        		// the circular frame set by the profile-view cases.
	        		holder.iconView.setOverlayResource(0);
		            holder.iconView.setVisibility(View.VISIBLE);
		            holder.iconView.setOverlayPadding(0);
		            holder.iconView.setPhotoPadding(0);
		            holder.iconView.invalidate();
	        	} else {
	        		iconRes = R.drawable.activity_story_color_path;
	        	}
	            break;
	        case BIRTHDAY:
	        case BIRTHDAY_COLLECTION:
	            iconRes = R.drawable.icon_birthday;
	            break;
	        case TIMEHOP:
	            iconRes = R.drawable.activity_story_timehop;
	            break;
	        case PROFILE_VIEWED:
	        case PATH_SHARED:
	        case FRIEND_JOINED:
	        case FRIEND_REQUEST:
	        case FRIEND_SUGGESTION:
                // These types show the signed-in user's photo inside a 24pt circular frame, inset
                // by 4dp for both the overlay and the photo.
                imageLoader.setDrawableOnImageView(holder.iconView, UserSession.getInstance().getPhotoUrl(), R.drawable.people_friend_default);
	        	holder.iconView.setVisibility(View.VISIBLE);
	        	holder.iconView.setOverlayResource(R.drawable.frame_circle_24pt_beige);
	        	holder.iconView.setOverlayPadding(BaseViewUtils.dpToPx(4.0f));
	        	holder.iconView.setPhotoPadding(BaseViewUtils.dpToPx(4.0f));
	        	holder.iconView.invalidate();

                // Resetting iconRes keeps the common block below from replacing the framed photo
                // and its paddings.
                iconRes = -1;
	            break;
	        case COVERSTORY_EMOTION_ADDED:
	        case EMOTION_ADDED:
	        	iconRes = KirbyViewHelper.getEmotionIcon(activity.emotion);
	            break;
	        case OPEN_EMOTION_ADDED:
	            iconRes = R.drawable.emotion_heart;
	            break;
	        case COMMENT_ADDED:
            case NTH_COMMENT:
            case REPLY_ADDED:
	            iconRes = R.drawable.activity_story_comment;
	            break;
	        case MUSIC_PLAYED:
	            iconRes = R.drawable.activity_story_music;
	            break;
            case CHECKIN_MULTIPLE:
                iconRes = R.drawable.activity_story_color_place;
                break;
	        case VIDEO_PLAYED:
	            iconRes = R.drawable.activity_story_camera;
	            break;
            case NUDGED:
                switch (activity.nudge) {
                    case photo:
                        iconRes = R.drawable.activity_nudge_photo;
                        break;
                    case thought:
                        iconRes = R.drawable.activity_nudge_thought;
                        break;
                    case place:
                        iconRes = R.drawable.activity_nudge_place;
                        break;
                    default:
                        iconRes = -1;
                        holder.iconView.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
            case NTH_FOLLOWER:
                User me = UserModel.getInstance().loadMe();
                // Only a public account at level 100 or more gets the public icon. A public
                // account at level 99, or a private one, gets the follow icon.
                if (me != null && me.isPublicAccount() && me.open_account.level >= 100) {
                    iconRes = R.drawable.ico_public_48;
                } else {
                    iconRes = R.drawable.ico_activity_follow;
                }
                break;
	        default:
                iconRes = -1;
	            // The default case and an unlisted nudge kind hide the icon. Other paths that end
	            // with iconRes at -1 leave iconView as the recycled row had it.
	            holder.iconView.setVisibility(View.INVISIBLE);
		}
		if (iconRes != -1) {
		    holder.iconView.setOverlayResource(iconRes);
		    holder.iconView.setVisibility(View.VISIBLE);
		    // Clearing the image removes any photo a recycled row loaded into iconView, so only
		    // the overlay resource shows.
		    holder.iconView.setImageResource(0);
		    holder.iconView.setOverlayPadding(0);
		    holder.iconView.setPhotoPadding(0);
		    holder.iconView.invalidate();
		}
		
		// activity types are matched by their ordinal here
		switch (activity.type.ordinal()) {
	        case 2:
	        case 8:
				// For a friend actor, both buttons and the divider are shown, and the right label
				// follows the actor's gender. The break inside the if skips the hiding lines
				// below.
				if (activity.getActor() != null && activity.getActor().isFriend()) {
	                holder.leftButton.setVisibility(View.VISIBLE);
	                holder.leftButton.setText(R.string.menu_activity_send_message);
	                holder.rightButton.setVisibility(View.VISIBLE);
	                holder.buttonDivider.setVisibility(View.VISIBLE);

	                switch (activity.getActor().getGender()) {
						case female:
							holder.rightButton.setText(R.string.menu_activity_recommend_friends_her);
							break;
						case male:
							holder.rightButton.setText(R.string.menu_activity_recommend_friends_him);
							break;
						default:
							holder.rightButton.setText(R.string.menu_activity_recommend_friends_unspecified);
							break;
					}
					break;
				}
				// Reached when the actor is null or not a friend: both buttons and the divider are
				// hidden.
				holder.leftButton.setVisibility(View.GONE);
				holder.rightButton.setVisibility(View.GONE);
				holder.buttonDivider.setVisibility(View.GONE);
				break;
	        case 18:
	        case 19:
	        case 20:
	            holder.rightButton.setVisibility(View.VISIBLE);
	            holder.leftButton.setVisibility(View.GONE);
	            holder.buttonDivider.setVisibility(View.GONE);
	            
	            holder.rightButton.setText(R.string.text_view_all);
	            break;
	        case 15:
	            holder.rightButton.setVisibility(View.VISIBLE);
	            holder.leftButton.setVisibility(View.GONE);
	            holder.buttonDivider.setVisibility(View.GONE);
	            holder.rightButton.setText(R.string.set_birthday_button_text);
	            break;
	        case 13:
	            holder.leftButton.setVisibility(View.VISIBLE);
	            holder.rightButton.setVisibility(View.VISIBLE);
	            holder.buttonDivider.setVisibility(View.VISIBLE);

	            holder.leftButton.setText(R.string.birthday_send_message);
	            holder.rightButton.setText(R.string.birthday_share_moment);
	           
	            break;
	        default:
	            // Everything is hidden first, then each button is shown when the server supplied
	            // it. The divider appears only when both exist; with only button2, just the right
	            // button shows.
	            holder.leftButton.setVisibility(View.GONE);
	            holder.rightButton.setVisibility(View.GONE);
	            holder.buttonDivider.setVisibility(View.GONE);
                if (activity.button1 != null) {
                    holder.leftButton.setVisibility(View.VISIBLE);
                    holder.leftButton.setText(activity.button1.title);
                }
                if (activity.button2 != null) {
                    holder.rightButton.setVisibility(View.VISIBLE);
                    holder.rightButton.setText(activity.button2.title);
                }
                if (activity.button1 != null && activity.button2 != null) {
                    holder.buttonDivider.setVisibility(View.VISIBLE);
                }
		}
        // The activity is re-tagged on every bind so a click on a recycled view refers to the
        // row's current activity, not the previous one.
        ViewTags.setTag(holder.leftButton, activity);
		ViewTags.setTag(holder.rightButton, activity);
		ViewTags.setTag(holder.mediaView, activity);
        ViewTags.setTag(convertView, R.id.activity_click_util_tag, activity);

		return convertView;
	}

    /**
     * Stickers are fitted whole inside the media view, without the custom frame, and loaded
     * through the shared image loader.
     */
    private void bindSticker(MediaView mediaViewWrapper, Activity activity) {
        mediaViewWrapper.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mediaViewWrapper.setDrawCustom(false);
        mediaViewWrapper.bindMedia(activity.sticker, HttpCachedImageLoader.getInstance());
    }

    /**
     * Items are appended after existing ones in list order. An empty list still calls
     * notifyDataSetChanged, and a null list throws.
     */
    public void addItems(List<Activity> items) {
        for (Activity item : items) {
            add(item);
        }
        notifyDataSetChanged();
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, not tied to items, so they are reported as unstable.
		return false;
	}
}
