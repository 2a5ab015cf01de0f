/*
 * Binds one chat Message into a recycled row of views and turns the message's extension type into
 * the matching bubble, photo, audio, map, sticker or media-card layout. The constructor resolves
 * shared models, the job manager and the image loader from App and looks up every child view once.
 * Each bind stores the message, hides everything through reset(), runs the sender-row and avatar
 * hooks, fills in the views for the payload type, then hands the chosen anchor view to the
 * timestamp and footer hooks. Place, book, music and movie binders read cached models and, on a
 * cache miss, queue a fetch job and fall back to the payload's own fields. Every click listener
 * set here routes to onClick, which passes the current message to the overridable
 * onContentClicked.
 */
package com.path.views.messaging;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.base.App;
import com.path.R;
import com.path.jobs.NormalJobManager;
import com.path.jobs.book.FetchBookDetailsJob;
import com.path.jobs.movie.FetchMovieDetailsJob;
import com.path.jobs.music.FetchMusicJob;
import com.path.jobs.place.FetchPlaceJob;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.AudioPayload;
import com.path.messagebase.payloads.BookPayload;
import com.path.messagebase.payloads.MapPayload;
import com.path.messagebase.payloads.MoviePayload;
import com.path.messagebase.payloads.MusicPayload;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.messagebase.payloads.PlacePayload;
import com.path.messagebase.payloads.StickerPayload;
import com.path.messagebase.payloads.TextPayload;
import com.path.messagebase.payloads.VideoPayload;
import com.path.model.BookModel;
import com.path.model.FoursquarePlaceModel;
import com.path.model.ItunesMusicModel;
import com.path.model.MovieModel;
import com.path.base.pools.HttpImageListenerPool;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.Movie;
import com.path.util.ImageLoader;
import com.path.util.ViewUtils;
import com.path.util.network.HttpCachedImageLoader;
import com.path.views.ImageToggleButton;
import com.path.views.OverlayImageView;
import com.path.base.views.ProgressBarView;
import com.path.views.helpers.OverlayPlayer;
import com.path.base.views.helpers.BaseViewHelper;

import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * Several hooks here (sender row, avatar, timestamp, footer, map location, map person, content
 * click) have empty bodies, so the rows they would fill stay hidden unless a subclass overrides
 * them.
 */
public class ChatBubbleViewHolder implements View.OnClickListener, HttpImageListenerPool.OnDrawListener, LazyChatMessageAdapter.ViewHolder {

    private final View itemView;
    /**
     * Set at the very start of bind and read later by onClick and bindMediaCard, so no payload
     * binder may run before bind assigns it. It stays null until the first bind, which is why
     * onClick checks it.
     */
    private Message currentMessage;

    private final ChatBubbleDimensions dimensions;
    private final ItunesMusicModel musicModel;
    private final BookModel bookModel;
    private final MovieModel movieModel;
    private final NormalJobManager jobManager;
    private final FoursquarePlaceModel foursquarePlaceModel;

    private final ImageLoader imageLoader;
    private final Context appContext;
    private final Resources resources;

    private final View tiledBackgroundView;
    private final TextView senderNameView;
    private final ImageView avatarView;
    private final View bubbleView;
    private final View spacerView;
    private final View okView;
    private final OverlayImageView photoView;
    private final View playButtonView;
    private final View mediaOverlayView;
    private final ImageToggleButton audioPlayButton;
    private final ProgressBarView audioProgressBar;
    private final TextView audioDurationView;
    private final View audioContainerView;
    private final OverlayImageView coverImageView;
    private final TextView mainTextView;
    private final TextView subtitleView;
    private final OverlayImageView mapView;
    private final OverlayImageView mapSecondaryView;
    private final StickerView stickerView;
    private final TextView timestampView;
    private final View footerView;

    public ChatBubbleViewHolder(View view) {
        this.itemView = view;

        // Shared source of every margin, padding and photo size used below, looked up per
        // extension type or per side of the conversation.
        dimensions = ChatBubbleDimensions.getInstance();
        musicModel = App.get(ItunesMusicModel.class);
        bookModel = App.get(BookModel.class);
        movieModel = App.get(MovieModel.class);
        jobManager = App.get(NormalJobManager.class);
        foursquarePlaceModel = App.get(FoursquarePlaceModel.class);
        imageLoader = App.get(HttpCachedImageLoader.class);
        // Application context, used only by computeMaxBubbleWidth to read the screen width.
        appContext = view.getContext().getApplicationContext();
        resources = view.getContext().getApplicationContext().getResources();

        // The cast on the next line assumes the layout gives this view a BitmapDrawable
        // background; any other drawable type throws ClassCastException here. Tiling is set only
        // on X, so the bitmap repeats horizontally.
        tiledBackgroundView = view.findViewById(R.id.message_tiled_background);
        ((BitmapDrawable) tiledBackgroundView.getBackground()).setTileModeX(Shader.TileMode.REPEAT);
        senderNameView = (TextView) view.findViewById(R.id.message_name);
        avatarView = (ImageView) view.findViewById(R.id.message_avatar);
        bubbleView = view.findViewById(R.id.message_bubble);
        spacerView = view.findViewById(R.id.spacer);
        okView = view.findViewById(R.id.message_ok);
        photoView = (OverlayImageView) view.findViewById(R.id.message_photo);
        playButtonView = view.findViewById(R.id.message_play);
        mediaOverlayView = view.findViewById(R.id.message_overlay);
        audioPlayButton = (ImageToggleButton) view.findViewById(R.id.audio_playing_button);
        audioProgressBar = (ProgressBarView) view.findViewById(R.id.audio_playing_progress);
        audioDurationView = (TextView) view.findViewById(R.id.audio_playing_duration);
        audioContainerView = view.findViewById(R.id.audio_view_container);
        coverImageView = (OverlayImageView) view.findViewById(R.id.media_cover_image);
        mainTextView = (TextView) view.findViewById(R.id.message_text);
        subtitleView = (TextView) view.findViewById(R.id.message_subtext);
        mapView = (OverlayImageView) view.findViewById(R.id.message_map);
        mapSecondaryView = (OverlayImageView) view.findViewById(R.id.message_map_person);
        stickerView = (StickerView) view.findViewById(R.id.message_sticker);
        timestampView = (TextView) view.findViewById(R.id.message_date);
        footerView = view.findViewById(R.id.message_receipt);
    }

    @Override
    public void bind(Message message, boolean showSender,
                          @Nullable Message prevMessage, @Nullable Message nextMessage,
                          @Nullable Message firstMessage) {
        // Stored before any binder runs because bindMediaCard reads currentMessage.id and
        // currentMessage.extensionType.
        currentMessage = message;
        // Rows are reused, so every bind starts from an all-hidden state with zeroed spacer,
        // margins and paddings. Without this, views shown for a previous message (a play button,
        // an OK mark, a map) would stay visible on the new one.
        reset();

        // Both hooks receive the following message (nextMessage), the same neighbour
        // applyBubbleLayout uses to decide grouping.
        bindSenderRow(message, nextMessage, tiledBackgroundView, senderNameView);
        bindAvatar(message, showSender, nextMessage, avatarView);

        // Stays on the bubble for any type the switch does not match, so the timestamp and footer
        // hooks always get a non-null anchor.
        View timestampAttachTo = bubbleView;
        ExtensionType type = message.extensionType;
        switch (type) {
            case TEXT:
                bindBubble(message, showSender, prevMessage, nextMessage);
                bindTextPayload((TextPayload) message.getPayloadAsCacheableTextPayload(), mainTextView);
                timestampAttachTo = bubbleView;
                break;
            case MAP:
                // MAP and STICKER skip bindBubble, so the bubble stays hidden from reset() and the
                // timestamp is anchored to the map or sticker view instead.
                bindMap(message, nextMessage, message.getPayloadAsMap(), mapView, mapSecondaryView);
                timestampAttachTo = mapView;
                break;
            case STICKER:
                bindSticker(message.getPayloadAsSticker(), showSender, stickerView);
                timestampAttachTo = stickerView;
                break;
            case OK:
                bindBubble(message, showSender, prevMessage, nextMessage);
                // OK shows only the bubble, styled by applyBubbleLayout with its OK backgrounds,
                // plus the OK mark; there is no text.
                showView(okView);
                timestampAttachTo = bubbleView;
                break;
            case PLACE:
                bindBubble(message, showSender, prevMessage, nextMessage);
                // The place name goes into mainTextView and the map into mapView; if the place has
                // no name anywhere, bindPlace shows the unavailable text and leaves the map
                // unbound.
                bindPlace(message, nextMessage, message.getPayloadAsPlace(), mainTextView, mapView);
                timestampAttachTo = mapView;
                break;
            case BOOK:
                bindBubble(message, showSender, prevMessage, nextMessage);
                bindBook(message.getPayloadAsBook(), coverImageView, mainTextView, subtitleView);
                timestampAttachTo = bubbleView;
                break;
            case MUSIC:
                bindBubble(message, showSender, prevMessage, nextMessage);
                bindMusic(message.getPayloadAsMusic(), coverImageView, mainTextView, subtitleView);
                timestampAttachTo = bubbleView;
                break;
            case MOVIE:
                bindBubble(message, showSender, prevMessage, nextMessage);
                bindMovie(message.getPayloadAsMovie(), coverImageView, mainTextView, subtitleView);
                timestampAttachTo = bubbleView;
                break;
            case PHOTO:
            case VIDEO:
                bindBubble(message, showSender, prevMessage, nextMessage);
                // getBestAvailable can return null; then a null URL is handed to the image loader
                // and the default photo width and height are used for sizing.
                PhotoPayload.Image image = message.getPayloadAsPhoto().getBestAvailable(resources);
                // Runs after bindBubble, because computeMaxBubbleWidth reads the bubble margins
                // and paddings that bindBubble just applied.
                bindPhotoImage(
                        image != null ? image.getUrl() : null,
                        image != null ? image.getWidth() : dimensions.getDefaultPhotoWidth(),
                        image != null ? image.getHeight() : dimensions.getDefaultPhotoHeight(),
                        showSender, photoView
                );

                // Both overlays are centred from photoView's layout size, so they must run after
                // bindPhotoImage has set that size.
                if (type == ExtensionType.PHOTO) {
                    bindPhotoOverlay(message.getPayloadAsPhoto(), photoView, mediaOverlayView);
                } else if (type == ExtensionType.VIDEO) {
                    bindVideoOverlay(message.getPayloadAsVideo(), photoView, playButtonView, mediaOverlayView);
                }
                timestampAttachTo = bubbleView;
                break;
            case AUDIO:
                bindBubble(message, showSender, prevMessage, nextMessage);
                bindAudio(message.id, message.getPayloadAsAudio(), showSender, message.getPayloadAsAudio().getDuration(), audioPlayButton, audioProgressBar, audioDurationView, audioContainerView);
                timestampAttachTo = bubbleView;
                // applyBubbleLayout always clears the bubble's click listener, so for audio it is
                // set again here, after bindBubble; reversing the order would leave an audio
                // bubble unclickable.
                bubbleView.setOnClickListener(this);
                break;
            default:
                break;
        }

        // Both hooks get the anchor picked by the switch, plus the first message of the list.
        bindTimestamp(message, showSender, firstMessage, timestampAttachTo, timestampView);
        bindFooter(message, firstMessage, timestampAttachTo, footerView);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before the first bind are ignored.
        if (currentMessage != null) {
            onContentClicked(v, currentMessage);
        }
    }

    @Override
    public void onDraw(ImageView imageView) {
        // Only the sticker reacts when its image is drawn: resource id 0 removes its background.
        // Other image views keep theirs.
        if (imageView == stickerView) {
            imageView.setBackgroundResource(0);
        }
    }

    /**
     * Receives the clicked view, which can be the audio bubble or play button, a media cover or
     * the sticker. The body is empty, so clicks do nothing unless a subclass overrides it.
     */
    public void onContentClicked(View v, Message message) {}

    protected void reset() {
        // The spacer and bubble layout params are changed in place, so this undo must happen
        // before the binders apply new sizes and margins.
        ViewGroup.LayoutParams spacePaddingLayoutParams = spacerView.getLayoutParams();
        spacePaddingLayoutParams.height = 0;
        spacePaddingLayoutParams.width = 0;

        ((ViewGroup.MarginLayoutParams) bubbleView.getLayoutParams()).setMargins(0, 0, 0, 0);

        tiledBackgroundView.setVisibility(View.GONE);
        senderNameView.setVisibility(View.GONE);

        avatarView.setVisibility(View.GONE);
        bubbleView.setVisibility(View.GONE);
        okView.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);
        playButtonView.setVisibility(View.GONE);
        mediaOverlayView.setVisibility(View.GONE);
        audioPlayButton.setVisibility(View.GONE);
        audioProgressBar.setVisibility(View.GONE);
        audioDurationView.setVisibility(View.GONE);
        audioContainerView.setVisibility(View.GONE);
        coverImageView.setPhotoPadding(0);
        coverImageView.setVisibility(View.GONE);
        // Binders change auto-link, typeface and padding on the text views, so these are put back
        // to defaults here as well as hidden.
        mainTextView.setAutoLinkMask(0);
        mainTextView.setTypeface(Typeface.DEFAULT);
        mainTextView.setPadding(0, 0, 0, 0);
        mainTextView.setVisibility(View.GONE);
        subtitleView.setPadding(0, 0, 0, 0);
        subtitleView.setVisibility(View.GONE);
        mapView.setVisibility(View.GONE);
        mapSecondaryView.setVisibility(View.GONE);
        stickerView.setPadding(0, 0, 0, 0);
        stickerView.setVisibility(View.GONE);

        timestampView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    protected void bindSenderRow(Message message, @Nullable Message prevMessage, View tiledBackgroundView, TextView nameView) {}

    protected void bindAvatar(Message message, boolean showSender, @Nullable Message prevMessage, ImageView avatarView) {}

    protected void bindTimestamp(Message message, boolean showSender, @Nullable Message firstMessage, View timestampAttachTo, TextView timestampView) {}

    protected void bindFooter(Message message, final @Nullable Message firstMessage, View attachTo, View footerView) {}

    /**
     * Final, so every bubble type goes through applyBubbleLayout with the shared bubbleView and
     * mainTextView.
     */
    protected final void bindBubble(Message message, boolean showSender, @Nullable Message prevMessage, @Nullable Message nextMessage) {
        applyBubbleLayout(message, showSender, prevMessage, nextMessage, bubbleView, mainTextView);
    }

    protected void applyBubbleLayout(Message message, boolean showSender, @Nullable Message prevMessage, @Nullable Message nextMessage, View bubbleView, TextView textView) {
        // Side margins depend only on showSender; the bottom gap below is applied afterwards.
        dimensions.
                getMarginDimen(showSender)
                .applyMargins(bubbleView);

        RelativeLayout.LayoutParams contentContainerLayoutParams = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
        boolean isOK = message.extensionType == ExtensionType.OK;
        // Consecutive messages from the same sender are drawn as one group
        boolean shouldShowTailAndSides = nextMessage == null || !nextMessage.fromJabberId.equals(message.fromJabberId);
        // When showSender is true the bubble is aligned to the right and uses the right-hand
        // drawables; when false it is aligned left.
        if (showSender) {
            dimensions.
                    getBottomGap(shouldShowTailAndSides)
                    .applyMargins(bubbleView);

            // Layout params are reused between binds, so the opposite alignment rule is cleared
            // with 0 before the wanted one is set with -1 (RelativeLayout.TRUE). Without the
            // clear, both rules would stay set.
            contentContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            contentContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

            // On the right side the drawable does not change with grouping; only OK gets its own
            // background.
            bubbleView.setBackgroundResource(isOK ? R.drawable.bg_message_ok_right : R.drawable.bg_message_right);
        } else {
            dimensions.
                    getBottomGap(shouldShowTailAndSides)
                    .applyMargins(bubbleView);

            contentContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            contentContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

            // On the left side a message followed by one from the same sender gets the middle
            // drawable, so grouped messages join up; the last in a run gets the tailed one.
            if (isOK) {
                bubbleView.setBackgroundResource(R.drawable.bg_message_ok_left);
            } else if (nextMessage != null && nextMessage.fromJabberId.equals(message.fromJabberId)) {
                bubbleView.setBackgroundResource(R.drawable.bg_message_middle_left);
            } else {
                bubbleView.setBackgroundResource(R.drawable.bg_message_left);
            }
        }

        // Padding is chosen by extension type and applied after the margins, so it does not depend
        // on side or grouping.
        dimensions.
                getExtensionDimen(message.extensionType)
                .applyPadding(bubbleView);

        dimensions.
                getExtensionTop(message.extensionType)
                .applyMargins(textView);

        bubbleView.setVisibility(View.VISIBLE);
        // Clears any listener left from a previous bind; callers that need clicks, such as AUDIO,
        // must set it again after this call.
        bubbleView.setOnClickListener(null);
    }

    /**
     * Scales the photo to a fixed height and keeps its aspect ratio. For example, if
     * getPhotoHeight returns 200 and the image is 400x300, the ratio is 200/300 ≈ 0.667 and the
     * width is (int) 266.67 = 266, plus the photo padding, capped at computeMaxBubbleWidth(). A
     * height of 0 or less gives ratio 0, which falls back to the default photo width.
     */
    protected void bindPhotoImage(@Nullable String photoUrl, int originalWidth, int originalHeight, boolean showSender, OverlayImageView photoView) {
        photoView.setOverlayResource(showSender ? R.drawable.overlay_photo_sent : R.drawable.overlay_photo_received);

        ViewGroup.MarginLayoutParams photoLayoutParams = (ViewGroup.MarginLayoutParams) photoView.getLayoutParams();

        int desiredHeight = dimensions.getPhotoHeight();
        float originalRatio = (originalHeight > 0) ? ((float) desiredHeight / originalHeight) : 0f;
        int desiredWidth = originalRatio > 0 ? (int) (originalRatio * originalWidth) : dimensions.getDefaultPhotoWidth();
        photoLayoutParams.width = Math.min(desiredWidth + photoView.getPhotoPaddingLeft() + photoView.getPhotoPaddingRight(), computeMaxBubbleWidth());
        // Height is not capped; only width is clamped to the screen-derived maximum.
        photoLayoutParams.height = desiredHeight + photoView.getPhotoPaddingTop() + photoView.getPhotoPaddingBottom();
        imageLoader.loadImage(photoView, photoUrl, R.drawable.bg_loading_media);
        photoView.setVisibility(View.VISIBLE);
    }

    /**
     * The preferred size comes from the display density, then the other sizes in the order listed.
     * The overlay is shown only when none of them holds an image.
     */
    protected void bindPhotoOverlay(PhotoPayload photoPayload, OverlayImageView photoView, View imageOverlayView) {
        PhotoPayload.Size targetSize = ViewUtils.getDisplayDensityDpi().getPhotoSize();
        PhotoPayload.Image image = photoPayload.getFirstAvailable(
                targetSize,
                PhotoPayload.Size.xhdpi,
                PhotoPayload.Size.mdpi,
                PhotoPayload.Size.hdpi,
                PhotoPayload.Size.localPreview,
                PhotoPayload.Size.original);

        if (image == null) {
            imageOverlayView.setVisibility(View.VISIBLE);
            // Centring reads photoView's layout size, which bindPhotoImage has already set.
            centerOverlay(photoView, imageOverlayView);
        }
    }

    protected void bindVideoOverlay(VideoPayload videoPayload, OverlayImageView imageView, View buttonOverlayView, View imageOverlayView) {
        // The play button is only shown once the video is ready for playback; until then the pending overlay is shown.
        if (videoPayload.isReadyForPlayback()) {
            buttonOverlayView.setVisibility(View.VISIBLE);
            centerOverlay(imageView, buttonOverlayView);
        } else {
            imageOverlayView.setVisibility(View.VISIBLE);
            centerOverlay(imageView, imageOverlayView);
        }
    }

    /**
     * Puts the overlay's centre on the image's centre, shifted by the difference between left and
     * right (or top and bottom) photo padding. For example, an image width of 300, overlay width
     * 60, left padding 10 and right padding 4 give a left margin of 150 - 30 + 10 - 4 = 126. Both
     * views need explicit pixel sizes in their layout params; MATCH_PARENT or WRAP_CONTENT are
     * negative values and would give wrong margins.
     */
    protected void centerOverlay(OverlayImageView imageView, View overlayView) {
        ViewGroup.LayoutParams imageViewLayoutParams = imageView.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) overlayView.getLayoutParams();
        layoutParams.leftMargin = (imageViewLayoutParams.width / 2) - (layoutParams.width / 2) + imageView.getPhotoPaddingLeft() - imageView.getPhotoPaddingRight();
        layoutParams.topMargin = (imageViewLayoutParams.height / 2) - (layoutParams.height / 2) + imageView.getPhotoPaddingTop() - imageView.getPhotoPaddingBottom();
    }

    /**
     * The duration is formatted through a string resource with the float value. When the audio is
     * not ready, the container view is shown instead of the play button. The progress bar and
     * duration are shown in both cases.
     */
    protected void bindAudio(String messageId, AudioPayload payload, boolean showSender, float duration, ImageToggleButton buttonView, ProgressBarView progressBarView, TextView durationView, View tapOverlayView) {
        // The play button's clicks go to onClick as well, so onContentClicked sees either the
        // button or the bubble.
        buttonView.setOnClickListener(this);
        progressBarView.setBackgroundResource(showSender ? R.drawable.progress_bar_messaging_sender : R.drawable.progress_bar_messaging_receiver);
        durationView.setText(resources.getString(R.string.audio_message_duration, duration));

        if (payload.isReadyForPlayback()) {
            buttonView.setVisibility(View.VISIBLE);
        } else {
            tapOverlayView.setVisibility(View.VISIBLE);
        }

        progressBarView.setVisibility(View.VISIBLE);
        durationView.setVisibility(View.VISIBLE);
    }

    /**
     * Always writes into mainTextView, unlike bindTextPayload, which takes the target view.
     */
    protected void bindTextContent(CharSequence text, ExtensionType type) {
        applyText(text, type, mainTextView);
    }

    protected void bindTextPayload(TextPayload payload, TextView textView) {
        applyText(payload.getText(), ExtensionType.TEXT, textView);
    }

    protected void applyText(CharSequence text, ExtensionType type, TextView textView) {
        // URLs in the text become links; reset() sets the mask back to 0 so text without links on
        // a reused row is not linked.
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

    protected void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    protected void bindPlace(final Message message, final Message nextMessage, final PlacePayload placePayload, TextView subtitleView, final OverlayImageView coverImageView) {
        // On a cache miss a fetch job is queued and the payload's title is used for now. If that
        // title is blank too, the unavailable text is shown and the method returns before binding
        // the map.
        FoursquarePlace place = foursquarePlaceModel.getCached(placePayload.getPlaceId());

        String placeName;
        if (place == null) {
            // Queued on every bind for as long as the place is not in the cache.
            fetchPlace(placePayload);
            if (StringUtils.isBlank(placePayload.getTitle())) {
                showUnavailableText();
                return;
            } else {
                placeName = placePayload.getTitle();
            }
        } else {
            placeName = place.name;
        }

        subtitleView.setText(placeName);
        // Bold is undone by reset(), which restores Typeface.DEFAULT.
        subtitleView.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleView.setVisibility(View.VISIBLE);

        // Coordinates are narrowed to float and then passed on at zoom level 15.
        bindMapLocation(message, nextMessage, placePayload.getLat().floatValue(), placePayload.getLng().floatValue(), 15, ExtensionType.PLACE, coverImageView);
    }

    protected void bindMap(Message message, @Nullable Message nextMessage, final MapPayload mapPayload, final OverlayImageView coverImageView, final OverlayImageView coverImageSecondaryView) {
        List<MapPayload.Person> people = mapPayload.getPersonList();
        if (people != null) {
            // Only the first non-null person is shown
            for (MapPayload.Person person : people) {
                if (person == null) {
                    continue;
                }
                // Latitude and longitude come as strings; a non-numeric value throws
                // NumberFormatException and a null one throws NullPointerException, out of bind.
                double latitude = Double.parseDouble(person.getLatitude());
                double longitude = Double.parseDouble(person.getLongitude());

                bindMapLocation(message, nextMessage, latitude, longitude, 15, ExtensionType.MAP, coverImageView);
                bindMapPerson(person, coverImageView, coverImageSecondaryView);
                break;
            }
        }
    }

    protected void bindMapLocation(Message message, Message nextMessage, double latitude, double longitude, int zoom, ExtensionType type, final OverlayImageView coverImageView) {}

    protected void bindMapPerson(MapPayload.Person person, OverlayImageView coverImageView, OverlayImageView coverImageSecondaryView) {}

    /**
     * A fetch is queued when the book is missing or not from the feed. If the payload title is
     * also blank, the unavailable text is shown and nothing else is bound, even when a cached book
     * exists.
     */
    protected void bindBook(BookPayload bookPayload, OverlayImageView coverImageView, TextView titleView, TextView subtitleView) {
        Book book = bookModel.getCached(bookPayload.getBookId());
        if (book == null || !book.isFromFeed()) {
            fetchBook(bookPayload);

            if (StringUtils.isBlank(bookPayload.getTitle())) {
                showUnavailableText();
                return;
            }
        }

        // With no cached book the card uses the payload's title and subtitle and no cover URL. A
        // cached book is used for the cover, title and author even when it is not from the feed.
        if (book == null) {
            bindMediaCard(
                    R.drawable.overlay_movie,
                    null,
                    bookPayload.getTitle(),
                    resources.getString(R.string.books_subtext, bookPayload.getSubTitle()),
                    coverImageView, titleView, subtitleView
            );
        } else {
            bindMediaCard(
                    R.drawable.overlay_movie,
                    book.cover,
                    book.title,
                    resources.getString(R.string.books_subtext, book.author),
                    coverImageView, titleView, subtitleView
            );
        }
    }

    protected void bindMusic(MusicPayload musicPayload, OverlayImageView coverImageView, TextView titleView, TextView subtitleView) {
        String musicId = musicPayload.getMusicId();
        ItunesMusic music = musicModel.getCached(musicId);
        // Only a missing cache entry triggers a fetch here. The fetch job also gets the payload's
        // locale and country.
        if (music == null) {
            fetchMusic(musicPayload);
            // A blank title shows the unavailable text and leaves the cover hidden; otherwise a
            // card without a cover is built from the payload.
            if (StringUtils.isBlank(musicPayload.getTitle())) {
                showUnavailableText();
            } else {
                bindMediaCard(
                        R.drawable.overlay_music,
                        null,
                        musicPayload.getTitle(),
                        resources.getString(R.string.music_subtext, musicPayload.getSubTitle()),
                        coverImageView, titleView, subtitleView
                );
            }
        } else {
            bindMediaCard(
                    R.drawable.overlay_music,
                    music.thumbnailUrl,
                    music.trackName,
                    resources.getString(R.string.music_subtext, music.artistName),
                    coverImageView, titleView, subtitleView
            );
        }
    }

    protected void bindMovie(MoviePayload moviePayload, OverlayImageView coverImageView, TextView titleView, TextView subtitleView) {
        Movie movie = movieModel.getCached(moviePayload.getMovieId());
        // A cached movie that is not from the feed is treated like a miss: it is fetched again and
        // the payload's fields are shown instead.
        if (movie == null || !movie.isFromFeed()) {
            fetchMovie(moviePayload);
            if (StringUtils.isBlank(moviePayload.getTitle())) {
                showUnavailableText();
            } else {
                bindMediaCard(
                        R.drawable.overlay_movie,
                        null,
                        moviePayload.getTitle(),
                        moviePayload.getSubTitle(),
                        coverImageView, titleView, subtitleView
                );
            }
        } else {
            // Only the first genre is shown; a null or empty list gives an empty string to the
            // format.
            String genre = (movie.genres == null || movie.genres.isEmpty()) ? "" : movie.genres.get(0);

            bindMediaCard(
                    R.drawable.overlay_movie,
                    movie.getThumbnailPoster(),
                    movie.title,
                    resources.getString(R.string.movies_subtext, movie.year, genre),
                    coverImageView, titleView, subtitleView
            );
        }
    }

    /**
     * Shared by place, book, music and movie; it always writes into mainTextView, whatever view
     * the caller was filling.
     */
    protected void showUnavailableText() {
        mainTextView.setText(R.string.display_place_unavailable);
        mainTextView.setVisibility(View.VISIBLE);
    }

    protected void bindMediaCard(int drawableId, @Nullable String coverImageUrl, @Nullable String titleText, @Nullable String subtitleText,
                                 OverlayImageView coverImageView, TextView titleView, TextView subtitleView) {
        coverImageView.setOverlayResource(drawableId);

        // Padding is looked up by the same drawable id used as the overlay, so each overlay has
        // its own inset around the cover.
        int padding = dimensions.getDimenPixels(drawableId);
        coverImageView.setPhotoPadding(padding);
        imageLoader.loadImage(coverImageView, coverImageUrl, R.drawable.bg_loading_media);
        coverImageView.setOnClickListener(this);
        // While OverlayPlayer reports this message as playing, the cover is INVISIBLE rather than
        // GONE, so it keeps its space in the layout.
        int visibility = (OverlayPlayer.isPlayingItem(currentMessage.id)) ? View.INVISIBLE : View.VISIBLE;
        coverImageView.setVisibility(visibility);

        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // The false flag is passed through to BaseViewHelper.setTextOrHide, which decides the
        // view's visibility from the text; the checks below read that result.
        BaseViewHelper.setTextOrHide(titleView, titleText, false);
        BaseViewHelper.setTextOrHide(subtitleView, subtitleText, false);

        // Bottom padding goes on the lowest visible text line: the subtitle if shown, else the
        // title; if neither is shown, none is applied.
        if (subtitleView.getVisibility() == View.VISIBLE) {
            dimensions.getExtensionBottom(currentMessage.extensionType)
                    .applyPadding(subtitleView);
        } else if (titleView.getVisibility() == View.VISIBLE) {
            dimensions.getExtensionBottom(currentMessage.extensionType)
                    .applyPadding(titleView);
        }
    }

    protected void bindSticker(StickerPayload stickerPayload, boolean showSender, StickerView stickerView) {
        // Same side rules as the bubble: margins by side, then the opposite parent-alignment rule
        // is cleared before the wanted one is set, since the layout params are reused.
        dimensions.getMarginDimen(showSender).applyMargins(stickerView);
        RelativeLayout.LayoutParams stickerLayoutParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
        if (showSender) {
            stickerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            stickerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        } else {
            stickerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            stickerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }
        // The image loader is passed in, so the sticker view loads its own image; onDraw clears
        // its background once that image is drawn.
        stickerView.setSticker(imageLoader, stickerPayload, showSender);
        stickerView.setOnClickListener(this);
        stickerView.setVisibility(View.VISIBLE);
    }

    /**
     * Width left for a photo after the bubble's margins, bubble padding and photo padding. For
     * example, a screen of 1080 with margins 40 and 100, padding 20 and 20, and photo padding 8
     * and 8 gives 1080 - 140 - 40 - 16 = 884. It reads the bubble's current margins, so it depends
     * on bindBubble having run first.
     */
    private int computeMaxBubbleWidth() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bubbleView.getLayoutParams();
        return ViewUtils.getScreenWidth(appContext)
                - layoutParams.leftMargin
                - layoutParams.rightMargin
                - bubbleView.getPaddingLeft()
                - bubbleView.getPaddingRight()
                - photoView.getPhotoPaddingLeft()
                - photoView.getPhotoPaddingRight();
    }

    protected void fetchPlace(PlacePayload payload) {
        // Fetch methods only queue a job on the shared manager and return; the result shows up
        // only on a later bind that finds the model cached.
        jobManager.addJob(new FetchPlaceJob(payload.getPlaceId()));
    }

    protected void fetchBook(BookPayload payload) {
        jobManager.addJob(new FetchBookDetailsJob(payload.getBookId()));
    }

    protected void fetchMovie(MoviePayload payload) {
        jobManager.addJob(new FetchMovieDetailsJob(payload.getMovieId()));
    }

    protected void fetchMusic(MusicPayload payload) {
        // Music is looked up with the payload's locale and country as well as its id.
        jobManager.addJob(new FetchMusicJob(payload.getMusicId(), payload.getLocale(), payload.getCountry()));
    }

    /**
     * A link attachment: its favicon from url, the source name and the domain, indented by paddingLeft.
     */
    protected void bindAttachment(int paddingLeft, @Nullable String url, @Nullable String sourceUrl, @Nullable String domain, OverlayImageView favicon, TextView sourceNameView, TextView domainView) {
        // Replaces all of the favicon's padding: left is set to paddingLeft and top, right and
        // bottom to 0.
        favicon.setPadding(paddingLeft, 0, 0, 0);
        // Shows the loading placeholder until the favicon loads.
        imageLoader.loadImage(favicon, url, R.drawable.bg_loading_media);
        favicon.setVisibility(View.VISIBLE);
        sourceNameView.setText(sourceUrl);
        sourceNameView.setVisibility(View.VISIBLE);
        domainView.setText(domain);
        domainView.setVisibility(View.VISIBLE);
    }
}
