/*
 * Binds one chat message into a row's views, choosing which of the bubble, icon, photo, sticker
 * and text views appear and how they are styled and aligned. The constructor looks up the child
 * views once and reads pixel sizes. After that, bindMessage runs for each message in a fixed
 * order: it stores the message, hides everything, calls the onBind hook, aligns the container,
 * then switches on the extension type. Most branches put content into the bubble and call
 * styleBubble for colors, tail shape, font and side alignment. Photo, video and sticker branches
 * instead size and align their own views. The stored message is shared state that the audio
 * coloring and the book, music, movie and TV title lookups read back.
 */
package com.path.talk.views.messaging;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.jobs.book.FetchBookDetailsJob;
import com.path.base.jobs.movie.FetchMovieDetailsJob;
import com.path.base.jobs.music.FetchMusicJob;
import com.path.base.jobs.place.FetchPlaceJob;
import com.path.base.jobs.tv.FetchTvShowDetailsJob;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.UrlPreviewHelper;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.OverlayImageView;
import com.path.base.views.StickerView;
import com.path.base.views.helpers.ViewBinder;
import com.path.common.stickers.StickerProvider;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.bugs.ErrorReporting;
import com.path.jobs.NormalJobManager;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.AudioPayload;
import com.path.messagebase.payloads.BookPayload;
import com.path.messagebase.payloads.CacheableTextPayload;
import com.path.messagebase.payloads.MapPayload;
import com.path.messagebase.payloads.MoviePayload;
import com.path.messagebase.payloads.MusicPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.messagebase.payloads.PlacePayload;
import com.path.messagebase.payloads.StickerPayload;
import com.path.messagebase.payloads.TvShowPayload;
import com.path.messagebase.payloads.VideoPayload;
import com.path.model.FoursquarePlaceModel;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Message;

import org.apache.commons.lang3.StringUtils;

public class ChatBubbleBinder implements HttpImageListenerPool.OnDrawListener, MessageCellRenderer {
    private final Context appContext;
    /**
     * Sizing helper that supplies default image dimensions and side margins; it is fetched once
     * per binder.
     */
    private final MessageMargins bubbleSizer = MessageMargins.getInstance();
    private final ChatBubbleView bubbleView;
    private final ImageView bubbleIcon;
    private final OverlayImageView bubbleImage;
    private final View videoPlayButton;
    private final View videoLoadingOverlay;
    private final ChatBubbleTextView bubbleText;
    private final View messageContainer;
    private final StickerView bubbleSticker;
    /**
     * Width in pixels above which photos and videos are scaled down in bindMessage, fixed when the
     * binder is built.
     */
    private final float maxBubbleWidth;
    private final Resources resources;
    /**
     * Set first thing in bindMessage and read later in the same pass by applyBubbleColors for
     * audio and by the media title methods, so those paths depend on bindMessage having stored it
     * before they run.
     */
    private Message currentMessage;

    /**
     * These four pixel sizes are read once in the constructor and used only by computeBubbleWidth;
     * getDimensionPixelOffset truncates any fractional pixel.
     */
    protected final int readStatusMargin;
    protected final int readStatusWidth;
    protected final int avatarWidth;
    protected final int avatarMargin;

    public ChatBubbleBinder(View view) {
        appContext = view.getContext().getApplicationContext();
        // Caps media at 60% of the screen width measured when the binder is built; a 1080 px wide
        // screen gives 648 px.
        this.maxBubbleWidth = BaseViewUtils.getScreenWidth(appContext) * 0.6f;
        resources = view.getContext().getApplicationContext().getResources();
        bubbleIcon = (ImageView) view.findViewById(R.id.chat_msg_bubble_icon);
        bubbleView = (ChatBubbleView) view.findViewById(R.id.chat_msg_bubble);
        bubbleImage = (OverlayImageView) view.findViewById(R.id.chat_msg_bubble_image);
        videoPlayButton = view.findViewById(R.id.chat_msg_bubble_video_play_button);
        videoLoadingOverlay = view.findViewById(R.id.chat_msg_bubble_video_loading_overlay);
        bubbleText = (ChatBubbleTextView) view.findViewById(R.id.chat_msg_bubble_text);
        bubbleSticker = (StickerView) view.findViewById(R.id.chat_msg_bubble_sticker);
        messageContainer = view.findViewById(R.id.chat_msg_container);

        Resources res = App.getInstance().getResources();
        readStatusMargin = res.getDimensionPixelOffset(R.dimen.chat_msg_margin_readstatus_container);
        readStatusWidth = res.getDimensionPixelOffset(R.dimen.chat_msg_width_readstatus_container);
        avatarWidth = res.getDimensionPixelOffset(R.dimen.chat_msg_avatar_photo_width);
        avatarMargin = res.getDimensionPixelOffset(R.dimen.chat_msg_avatar_margin);
    }

    protected Message getMessage() {
        return this.currentMessage;
    }

    /**
     * Renders one message, with the neighbouring messages supplied for context. The steps run in
     * this order because resetViews hides every view from an earlier bind, and each branch below
     * then shows only the views its type needs. Switching on a null extension type throws a
     * NullPointerException, and a type with no case here leaves only what resetViews and onBind
     * produced.
     */
    @Override
    public void bindMessage(Message message, Message previousMessage, Message nextMessage, Message messageAboveImage) {
        this.currentMessage = message;
        boolean isMine = message.isMine();

        resetViews();
        // Subclass hook that runs after the reset, so anything it shows survives, and before the
        // alignment and content steps, which may overwrite it.
        onBind(message, previousMessage, nextMessage, messageAboveImage);
        applyAlignment(message, nextMessage, messageContainer);

        ExtensionType t = message.extensionType;
        switch (t) {
            case PREMIUM:
                styleBubble(message, messageAboveImage);
                showFormattedText(resources.getString(R.string.talk_to_premium), ExtensionType.PREMIUM, bubbleText);
                break;
            case TEXT:
            case SYSTEM:
                styleBubble(message, messageAboveImage);
                CacheableTextPayload textPayload = message.getPayloadAsCacheableTextPayload();
                if (textPayload != null) {
                    showText(textPayload, bubbleText);
                } else {
                    // A text message with no payload is reported and not thrown, so the row stays
                    // with its text view hidden while the bubble is already styled and shown.
                    ErrorReporting.report("TextPayload was null, message id = " + message.id);
                }
                break;
            case MAP:
                showMap(message, nextMessage, message.getPayloadAsMap());
                styleBubble(message, messageAboveImage);
                break;
            case STICKER:
                // Stickers skip styleBubble, so the bubble view stays hidden from resetViews and
                // only the sticker view is shown.
                showSticker(message.getPayloadAsSticker(), isMine, bubbleSticker);
                break;
            case OK:
            case NAI:
            case NUDGE:
                styleBubble(message, messageAboveImage);
                showExtensionIcon(t, bubbleIcon);
                break;
            case CALL:
                styleBubble(message, messageAboveImage);
                showFormattedText(resources.getString(R.string.chat_call_me), t, bubbleText);
                break;
            case PLACE:
                showPlace(message, message.getPayloadAsPlace(), bubbleText);
                styleBubble(message, messageAboveImage);
                break;
            case BOOK:
                showBook(message.getPayloadAsBook(), bubbleText);
                styleBubble(message, messageAboveImage);
                break;
            case MUSIC:
                showMusic(message.getPayloadAsMusic(), bubbleText);
                styleBubble(message, messageAboveImage);
                break;
            case MOVIE:
                showMovie(message.getPayloadAsMovie(), bubbleText);
                styleBubble(message, messageAboveImage);
                break;
            case TV_SHOW:
                showTvShow(message.getPayloadAsTvShow(), bubbleText);
                styleBubble(message, messageAboveImage);
                break;
            case PHOTO:
            case VIDEO:
                PhotoPayload payload = message.getPayloadAsPhoto();
                // getBestAvailable may find no image, and then a null url is passed on; loadImage
                // still sets the size and placeholder.
                PhotoPayload.Image bestImageRes = payload.getBestAvailable(resources);
                String url = bestImageRes != null ? bestImageRes.getUrl() : null;

                // Thumbnail sizes in the payload are treated as dp and converted to pixels. A zero
                // or negative size falls back to the sizer's default, one axis at a time.
                int width = payload.getThumbnailWidth() > 0 ? BaseViewUtils.dpToPx(payload.getThumbnailWidth()) : bubbleSizer.getDefaultImageWidth();
                int height  = payload.getThumbnailHeight() > 0 ? BaseViewUtils.dpToPx(payload.getThumbnailHeight()) : bubbleSizer.getDefaultImageHeight();
                // scale down images wider than the bubble limit, keeping the aspect ratio
                if (width > maxBubbleWidth) {
                    // A single ratio is applied to both sides. For example, 800x600 px with a 648
                    // px limit gives a step of 0.81, which yields 648x486; an image at or under
                    // the limit is not changed.
                    float step = maxBubbleWidth / width;
                    width = Math.round(width * step);
                    height = Math.round(height * step);
                }

                // Has to run before the overlay methods below, because centerOverlay reads the
                // width and height that loadImage writes into the image's layout params.
                loadImage(url, width, height, isMine, bubbleImage, messageAboveImage);

                if (t == ExtensionType.PHOTO) {
                    showPhotoLoading(message.getPayloadAsPhoto(), bubbleImage, videoLoadingOverlay);
                } else if (t == ExtensionType.VIDEO) {
                    showVideoState(message.getPayloadAsVideo(), bubbleImage, videoPlayButton, videoLoadingOverlay);
                }

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bubbleImage.getLayoutParams();
                // Media has no bubble, so the image view itself is pinned to the right for the
                // user's own messages and to the left otherwise.
                applyRelativeAlignment(layoutParams, isMine);
                break;
            case AUDIO:
                styleBubble(message, messageAboveImage);
                // The duration is cast to long and handed to formatElapsedTime as seconds.
                showAudioDuration(message.id, message.getPayloadAsAudio(), isMine, (long) message.getPayloadAsAudio().getDuration(), bubbleText);
                break;
            case TYPING:
                styleBubble(message, messageAboveImage);
                bubbleIcon.setVisibility(View.VISIBLE);
                bubbleIcon.setImageResource(R.drawable.chat_bubble_icon_ellipsis);
                break;
        }
    }

    @Override
    public void onDraw(ImageView project) {
        if(project  == this.bubbleSticker) {
            bubbleSticker.setBackgroundResource(0);
        }
    }

    protected ChatBubbleView getBubbleView() {
        return bubbleView;
    }

    /**
     * Returns every content view to hidden and the text to the default typeface and the sticker to
     * zero padding. The same views are rebound for each message, so skipping this would leave the
     * previous message's views showing.
     */
    protected void resetViews() {
        bubbleView.setVisibility(View.GONE);
        bubbleIcon.setVisibility(View.GONE);
        bubbleImage.setVisibility(View.GONE);
        videoPlayButton.setVisibility(View.GONE);
        videoLoadingOverlay.setVisibility(View.GONE);
        bubbleText.setTypeface(Typeface.DEFAULT);
        bubbleText.setVisibility(View.GONE);
        bubbleSticker.setPadding(0, 0, 0, 0);
        bubbleSticker.setVisibility(View.GONE);
    }

    /**
     * Pins the container to the right for the user's own messages. In a RelativeLayout, -1 turns
     * ALIGN_PARENT_RIGHT on and 0 removes it. In a LinearLayout it sets gravity instead and
     * reapplies the params. Any other parent layout type makes it throw IllegalStateException.
     */
    protected void applyAlignment(Message message, Message nextAdjacentMessage, View view) {
        boolean mine = message.isMine();

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layoutParams;
            if (mine) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
        } else if(layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layoutParams;
            if (mine) {
                params.gravity = Gravity.RIGHT;
            } else {
                params.gravity = Gravity.LEFT;
            }
            view.setLayoutParams(params);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Final entry point for bubble styling, bound to this binder's own bubble and text views;
     * subclasses change the look through applyBubbleColors.
     */
    protected final void styleBubble(Message message, Message messageAboveImage) {
        applyBubbleColors(message, messageAboveImage, bubbleView, bubbleText);
    }

    /**
     * Styles the bubble and its text for the message type, then shows the bubble and pins it to
     * its side. The mask and mirror are chosen first and the color after, so each type's color is
     * applied on top of that mask resource. Types with no case here get the typing colors.
     */
    protected void applyBubbleColors(Message message, Message messageAboveBubble, ChatBubbleView bubbleView, ChatBubbleTextView chatBubbleText) {
        boolean mine = message.isMine();

        // When the message above comes from the same sender, the tailless mask is used so that
        // consecutive bubbles from one person show a single tail. A null message above always gets
        // the tail. The same sender id check means the above message must have a non-null sender
        // id.
        boolean followingMessage = messageAboveBubble != null && messageAboveBubble.fromJabberId.equals(message.fromJabberId);
        bubbleView.setBackgroundResource(followingMessage ? R.drawable.chat_bubble_notail_mask : R.drawable.chat_bubble_mask);
        // The user's own bubbles are mirrored horizontally so the tail sits on the other side.
        bubbleView.setMirrorState(mine ? ChatBubbleView.MirrorState.HORIZONTAL : ChatBubbleView.MirrorState.NORMAL);
        switch (message.extensionType) {
            case TEXT:
                bubbleView.setBackgroundColor(resources.getColor(R.color.chat_background_text));
                chatBubbleText.setCompoundDrawable(0);
                chatBubbleText.setTextColor(resources.getColor(R.color.path_beige_dark));
                break;
            case MAP:
                bubbleView.setBackgroundColor(resources.getColor(R.color.chat_background_location));
                chatBubbleText.setCompoundDrawable(R.drawable.chat_icon_location_white);
                chatBubbleText.setTextColor(resources.getColor(R.color.white));
                break;
            case NUDGE:
                bubbleView.setBackgroundColor(resources.getColor(R.color.chat_background_nudge));
                break;
            case OK:
                bubbleView.setBackgroundColor(resources.getColor(R.color.chat_background_hai));
                break;
            case NAI:
                bubbleView.setBackgroundColor(resources.getColor(R.color.chat_background_nai));
                break;
            case CALL:
                bubbleView.setBackgroundColor(resources.getColor(R.color.chat_background_call));
                chatBubbleText.setCompoundDrawable(R.drawable.chat_icon_call_white);
                chatBubbleText.setTextColor(resources.getColor(R.color.white));
                break;
            case PLACE:
                bubbleView.setBackgroundColor(resources.getColor(R.color.chat_background_place));
                chatBubbleText.setCompoundDrawable(R.drawable.chat_icon_place_white);
                chatBubbleText.setTextColor(resources.getColor(R.color.white));
                break;
            case BOOK:
                bubbleView.setBackgroundColor(resources.getColor(R.color.chat_background_media));
                chatBubbleText.setCompoundDrawable(R.drawable.chat_icon_book_white);
                chatBubbleText.setTextColor(resources.getColor(R.color.white));
                break;
            case MUSIC:
                bubbleView.setBackgroundColor(resources.getColor(R.color.chat_background_media));
                chatBubbleText.setCompoundDrawable(R.drawable.chat_icon_music_white);
                chatBubbleText.setTextColor(resources.getColor(R.color.white));
                break;
            case MOVIE:
                bubbleView.setBackgroundColor(resources.getColor(R.color.chat_background_media));
                chatBubbleText.setCompoundDrawable(R.drawable.chat_icon_movie_white);
                chatBubbleText.setTextColor(resources.getColor(R.color.white));
                break;
            case TV_SHOW:
                bubbleView.setBackgroundColor(resources.getColor(R.color.chat_background_media));
                chatBubbleText.setCompoundDrawable(R.drawable.chat_icon_tv_white);
                chatBubbleText.setTextColor(resources.getColor(R.color.white));
                break;
            case AUDIO:
                // Audio colors depend on whether the content was played, read from currentMessage
                // and not from the parameter, so this relies on bindMessage having set it.
                applyAudioColors(bubbleView, chatBubbleText, currentMessage.wasContentPlayed());
                break;
            case PREMIUM:
                bubbleView.setBackgroundColor(resources.getColor(R.color.chat_bg_premium_text));
                chatBubbleText.setCompoundDrawable(R.drawable.chat_icon_premium_white);
                chatBubbleText.setTextColor(resources.getColor(R.color.chat_premium_text));
                break;
            case PREDIF_TEXT:
                bubbleView.setBackgroundColor(resources.getColor(R.color.chat_predif_bg_text));
                chatBubbleText.setCompoundDrawable(0);
                chatBubbleText.setTextColor(resources.getColor(R.color.chat_predif_text));
                break;
            default:
                bubbleView.setBackgroundColor(resources.getColor(R.color.chat_background_typing));
                chatBubbleText.setCompoundDrawable(0);
                chatBubbleText.setTextColor(resources.getColor(R.color.path_beige_dark));
                break;
        }

        bubbleView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)bubbleView.getLayoutParams();
        // Premium text is small, at least 22 dp tall and vertically centered. Every other type
        // resets all three values, because the text view keeps whatever the previous bind set.
        if(message.extensionType == ExtensionType.PREMIUM) {
            chatBubbleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getAppContext().getResources()
                    .getDimension(R.dimen.small_font));
            chatBubbleText.setMinHeight(BaseViewUtils.dpToPx(22));
            chatBubbleText.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            chatBubbleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getAppContext().getResources()
                    .getDimension(R.dimen.medium_font));
            chatBubbleText.setMinHeight(0);
            chatBubbleText.setGravity(Gravity.NO_GRAVITY);
        }

        applyRelativeAlignment(layoutParams, mine);
    }

    /**
     * Inverts the audio scheme once played. Unplayed uses the audio background with white text and
     * the white icon, and played uses a white background with audio-colored text and the listened
     * icon.
     */
    protected void applyAudioColors(ChatBubbleView bubbleView, ChatBubbleTextView bubbleText, boolean played) {
        bubbleView.setBackgroundColor(resources.getColor(played ? R.color.white : R.color.chat_background_audio));
        bubbleText.setCompoundDrawable(played ? R.drawable.chat_icon_audio_listened : R.drawable.chat_icon_audio_white);
        bubbleText.setTextColor(resources.getColor(played ? R.color.chat_background_audio : R.color.white));
    }

    protected ChatBubbleTextView getBubbleText() {
        return bubbleText;
    }

    /**
     * Sizes the image view and starts loading url into it. A height of zero or less falls back to
     * the chat image height dimension, and a width of zero or less falls back to the sizer
     * default. The width is then clamped to getMaxBubbleWidth, so a 1200 px request on a view
     * allowing 1000 px becomes 1000.
     */
    protected void loadImage(String url, int w, int h, boolean mine, OverlayImageView imageView, Message messageAboveImage) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) imageView.getLayoutParams();

        int width = w;
        int height = h > 0 ? h : resources.getDimensionPixelOffset(R.dimen.chat_msg_image_height);

        if (width <= 0) {
            width = bubbleSizer.getDefaultImageWidth();
        }

        layoutParams.width = Math.min(width, getMaxBubbleWidth());
        layoutParams.height = height;

        Bitmap oldBitmap = null;
        // The current bitmap is taken only when a url is given. A null drawable or one that is not
        // a BitmapDrawable throws here, and that error is swallowed, leaving oldBitmap null.
        if (url != null) {
            try {
                oldBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            } catch (Throwable t) {
            }
        }

        // Hands the view, url, placeholder resource and any previous bitmap to the shared cached
        // loader, then makes the view visible.
        HttpCachedImageLoader
                .getInstance()
                .setDrawableOnImageView(imageView, url, R.drawable.message_image_placeholder, oldBitmap);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Only version 1 photo payloads are checked. It looks for a stored image at the size matching
     * the screen density, then xhdpi, mdpi, hdpi, local preview and original. Only when none of
     * these exist is the loading overlay shown and centered over the photo.
     */
    protected void showPhotoLoading(PhotoPayload photoPayload, ImageView imageView, View imageLoadView) {
        if (photoPayload.getVersion() == PathPayload.Version.V1) {
            PhotoPayload.Image localImage = photoPayload.getFirstAvailable(PhotoPayload.densityDpiToPhotoPayloadSize(CommonsViewUtils.getDensityDpi()),
                    PhotoPayload.Size.xhdpi,
                    PhotoPayload.Size.mdpi,
                    PhotoPayload.Size.hdpi,
                    PhotoPayload.Size.localPreview,
                    PhotoPayload.Size.original);
            if (localImage == null) {
                imageLoadView.setVisibility(View.VISIBLE);
                centerOverlay(imageView, imageLoadView);
            }
        }
    }

    /**
     * A video ready for playback gets the centered play button, and any other video gets the
     * centered progress overlay. Exactly one of the two is made visible.
     */
    protected void showVideoState(VideoPayload videoPayload, ImageView videoThumbImageView, View videoPlayButton, View videoProgressBar) {
        if (videoPayload.isReadyForPlayback()) {
            videoPlayButton.setVisibility(View.VISIBLE);
            centerOverlay(videoThumbImageView, videoPlayButton);
        } else {
            videoProgressBar.setVisibility(View.VISIBLE);
            centerOverlay(videoThumbImageView, videoProgressBar);
        }
    }

    /**
     * Centers the overlay by margins computed from layout param sizes, so both views need pixel
     * sizes set in their params. For example, a 648x486 container with a 48x48 overlay gives
     * leftMargin 300 and topMargin 219. The params are changed in place, and no new layout params
     * object is set on the overlay.
     */
    protected void centerOverlay(ImageView containerView, View overlayView) {
        ViewGroup.LayoutParams containerLayoutParams = containerView.getLayoutParams();
        MarginLayoutParams overlayLayoutParams = (MarginLayoutParams) overlayView.getLayoutParams();
        overlayLayoutParams.leftMargin = (containerLayoutParams.width / 2) - (overlayLayoutParams.width / 2);
        overlayLayoutParams.topMargin = (containerLayoutParams.height / 2) - (overlayLayoutParams.height / 2);
    }

    /**
     * formatElapsedTime reads the duration as seconds, so 75 is shown as 01:15, in bold.
     */
    protected void showAudioDuration(String messageId, AudioPayload payload, boolean mine, long duration, ChatBubbleTextView bubbleText) {
        String formatted = DateUtils.formatElapsedTime(duration);
        bubbleText.setText(formatted);
        bubbleText.setTypeface(Typeface.DEFAULT_BOLD);
        bubbleText.setVisibility(View.VISIBLE);
    }

    /**
     * The linkified text is computed once and stored back on the payload. Later binds of the same
     * payload reuse it instead of linkifying again.
     */
    protected void showText(CacheableTextPayload payload, TextView textView) {
        CharSequence box = payload.getFormattedText();
        if (box == null) {
            box = UrlPreviewHelper.getInstance().linkify(payload.getText());
            payload.setFormattedText(box);
        }
        showFormattedText(box, ExtensionType.TEXT, textView);
    }

    protected void showFormattedText(CharSequence text, ExtensionType extensionType, TextView bubbleText) {
        bubbleText.setText(text);
        bubbleText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the icon view and picks an image for OK, NAI and NUDGE. For any other type the view is
     * shown without a new image being set.
     */
    protected void showExtensionIcon(ExtensionType messageType, ImageView bubbleIcon) {
        bubbleIcon.setVisibility(View.VISIBLE);
        switch (messageType) {
            case OK:
                bubbleIcon.setImageResource(R.drawable.chat_icon_hai_white);
                break;
            case NAI:
                bubbleIcon.setImageResource(R.drawable.chat_icon_nai_white);
                break;
            case NUDGE:
                bubbleIcon.setImageResource(R.drawable.chat_icon_nudge_white);
                break;
        }
    }

    /**
     * Prefers the name of a cached place for the payload's id. When no place is cached, a fetch
     * job is queued on each such bind and the payload title is used. If that title is blank, a
     * loading label is shown instead and the method returns early, leaving the default typeface
     * from resetViews.
     */
    protected void showPlace(Message message, PlacePayload placePayload, TextView bubbleText) {
        String text;
        FoursquarePlace place = FoursquarePlaceModel.getInstance().get(placePayload.getPlaceId());
        if (place == null) {
            fetchPlace(placePayload);
            if (StringUtils.isBlank(placePayload.getTitle())) {
                showLoading();
                return;
            }
            text = placePayload.getTitle();
        } else {
            text = place.name;
        }

        bubbleText.setText(text);
        bubbleText.setTypeface(Typeface.DEFAULT_BOLD);
        bubbleText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a fixed location label in bold; the payload and neighbouring message are not read.
     */
    protected void showMap(Message message,  Message messageAboveMessage, MapPayload mapPayload) {
        bubbleText.setText(R.string.chat_location);
        bubbleText.setTypeface(Typeface.DEFAULT_BOLD);
        bubbleText.setVisibility(View.VISIBLE);
    }

    /**
     * Book, music, movie and TV bubbles all show the current message's media title through
     * setTextOrGone. The payload argument is not read, so these depend on currentMessage being
     * set.
     */
    protected void showBook(BookPayload payload, TextView bubbleText) {
        ViewBinder.setTextOrGone(bubbleText, currentMessage.getMediaTitle());
    }

    protected void showMusic(MusicPayload payload, TextView bubbleText) {
        ViewBinder.setTextOrGone(bubbleText, currentMessage.getMediaTitle());
    }

    protected void showMovie(MoviePayload payload, TextView bubbleText) {
        ViewBinder.setTextOrGone(bubbleText, currentMessage.getMediaTitle());
    }

    protected void showTvShow(TvShowPayload payload, TextView bubbleText) {
        ViewBinder.setTextOrGone(bubbleText, currentMessage.getMediaTitle());
    }

    /**
     * Shared by the place branch while no title is known yet.
     */
    protected void showLoading() {
        bubbleText.setText(R.string.generic_loading);
        bubbleText.setVisibility(View.VISIBLE);
    }

    /**
     * Aligns the sticker to the sender's side before loading it, and marks the load as being for
     * the messaging location.
     */
    protected void showSticker(StickerPayload payload, boolean mine, StickerView stickerView) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
        applyRelativeAlignment(layoutParams, mine);
        stickerView.loadSticker(payload, mine, StickerProvider.StickerLocation.MESSAGING);
        stickerView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets one parent-edge rule and clears the other, since -1 enables a rule and 0 removes it.
     * Clearing matters because recycled params could otherwise hold both left and right alignment
     * from an earlier bind.
     */
    protected void applyRelativeAlignment(RelativeLayout.LayoutParams layoutParams, boolean mine) {
        if (mine) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }
    }

    /**
     * Empty by default; it runs during bindMessage after the views are reset and before alignment
     * and content.
     */
    protected void onBind(Message message, Message previousMessage, Message nextMessage, Message messageAboveImage) {
    }

    /**
     * Width left for the bubble once its margins and padding are taken from the current screen
     * width. For example, 1080 - 16 - 16 - 24 - 24 = 1000 px. Unlike maxBubbleWidth, this is
     * worked out again on each call.
     */
    private int getMaxBubbleWidth() {
        MarginLayoutParams layoutParams = (MarginLayoutParams) bubbleView.getLayoutParams();
        return  BaseViewUtils.getScreenWidth(appContext) - layoutParams.leftMargin - layoutParams.rightMargin
                - bubbleView.getPaddingLeft() - bubbleView.getPaddingRight();
    }

    /**
     * Each fetch method queues a background details job keyed by the payload's id on the shared
     * normal job manager; music also passes the locale and country.
     */
    protected void fetchPlace(PlacePayload payload) {
        NormalJobManager.getInstance().addJob(new FetchPlaceJob(payload.getPlaceId()));
    }

    protected void fetchBook(BookPayload payload) {
        NormalJobManager.getInstance().addJob(new FetchBookDetailsJob(payload.getBookId()));
    }

    protected void fetchMovie(MoviePayload payload) {
        NormalJobManager.getInstance().addJob(new FetchMovieDetailsJob(payload.getMovieId()));
    }

    protected void fetchMusic(MusicPayload payload) {
        NormalJobManager.getInstance().addJob(new FetchMusicJob(payload.getMusicId(), payload.getLocale(),
                payload.getCountry()));
    }

    protected void fetchTvShow(TvShowPayload payload) {
        NormalJobManager.getInstance().addJob(new FetchTvShowDetailsJob(payload.getShowId()));
    }

    /**
     * Width left for a bubble on the current screen: side margins, then the read-status column,
     * then, for others' messages only, the avatar and its margin. For example, 1080 - 40 - 20 - 60
     * - 8 = 952 px for the user's own message, and 952 - 80 - 10 = 862 px for someone else's.
     */
    protected int computeBubbleWidth(Message message) {
        // group conversations (more than two participants) use different side margins
        MarginLayoutSpec bubbleLayoutSpec = bubbleSizer
                .getSideMargins(message.isMine(), message.getConversation().getJabberIds().size() > 2);
        int width = BaseViewUtils.getScreenWidth(appContext) - bubbleLayoutSpec.marginLeft - bubbleLayoutSpec.marginRight
                - readStatusWidth - readStatusMargin;
        if(!message.isMine()) {
            width -= (avatarWidth + avatarMargin);
        }
        return width;
    }
}
