/*
 * Binds one chat message into a recycled row view and routes the row's taps and long-press copy.
 * It shows the time divider, the sender avatar, media previews (map, place, movie, book, TV,
 * music, photo, video, sticker, audio) and the status line. Binding runs through the base binder's
 * hooks, which this class overrides. Most content hooks record in anchorId the view the status
 * container should sit beside, and bindStatus, run at the end of bindMessage, aligns to whatever
 * anchorId holds at that point. Taps from the avatar, media, map and bubble all arrive at onClick,
 * which dispatches on the message's extension type in handleTap.
 */
package com.path.talk.views.messaging;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.PhotoDialogBuilder;
import com.path.base.activities.VideoIntents;
import com.path.base.controllers.StoreController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.CarrierInfo;
import com.path.base.util.GoogleMapHelper;
import com.path.base.util.MapIntentUtil;
import com.path.base.util.PaymentUtil;
import com.path.base.util.TimeUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.OverlayImageView;
import com.path.base.views.OverlayRoundedCornersImageView;
import com.path.base.views.RoundedCornersImageView;
import com.path.base.views.StickerView;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.base.views.helpers.ViewBinder;
import com.path.base.views.widget.CacheableLinkifiedTextView;
import com.path.common.util.Logger;
import com.path.common.util.ViewTags;
import com.path.internaluri.providers.shop.ShopUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.AudioPayload;
import com.path.messagebase.payloads.BookPayload;
import com.path.messagebase.payloads.MapPayload;
import com.path.messagebase.payloads.MoviePayload;
import com.path.messagebase.payloads.MusicPayload;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.messagebase.payloads.PlacePayload;
import com.path.messagebase.payloads.StickerPayload;
import com.path.messagebase.payloads.TvShowPayload;
import com.path.messagebase.payloads.VideoPayload;
import com.path.model.BookModel;
import com.path.model.ItunesMusicModel;
import com.path.model.MessageableLookup;
import com.path.model.MovieModel;
import com.path.model.ProductModel;
import com.path.model.TvCache;
import com.path.model.UserModel;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.Tv;
import com.path.server.path.model2.TvItem;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * One instance serves as the click listener, the context-menu creator and the menu-item listener
 * for its own views, so all of them share the bound message returned by getMessage().
 */
class MessageBubbleViewHolder extends ChatBubbleBinder implements MenuItem.OnMenuItemClickListener, View.OnClickListener, View.OnCreateContextMenuListener {
    private final TextView timeView;
    private final View timeDividerView;
    private final ImageView avatarView;
    private final View voiceLoadingOverlay;
    private final RoundedCornersImageView mediaView;
    private final OverlayRoundedCornersImageView mapView;
    private final ImageView mapAvatarView;
    private final LinearLayout statusContainer;
    private final RelativeLayout messageContainer2;
    private final TextView statusView;
    private final TextView readStatusView;
    /**
     * Shared per-list state read during binding and taps: activity and app context, current user's
     * jabber id, audio player, image cache, thumbnail bounds, margin store and lastUpdated.
     */
    final ChatAdapter adapter;
    /**
     * Resources are fetched once per holder from the application instance; they are used for
     * dimension lookups and for picking the best photo size.
     */
    private final Resources resources2 = App.getInstance().getResources();

    /**
     * Id of the view the status container is placed beside; each content hook overwrites it, so
     * the last hook run in a bind wins, and bindStatus reads it.
     */
    private int anchorId;
    /**
     * Width in pixels of the media or map view stored by the latest loadImage or bindMapView call;
     * it is not reset between binds and caps bubble text for card types.
     */
    private int bubbleWidth;

    /**
     * Looks up every optional child view once, so later binds only toggle visibility, layout rules
     * and listeners on the same objects.
     */
    public MessageBubbleViewHolder(ChatAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        timeDividerView = view.findViewById(R.id.chat_msg_bubble_time_divider);
        timeView = (TextView) view.findViewById(R.id.chat_msg_bubble_time);
        avatarView = (ImageView) view.findViewById(R.id.chat_msg_bubble_avatar);
        voiceLoadingOverlay = view.findViewById(R.id.chat_msg_bubble_voice_loading_overlay);
        mediaView = (RoundedCornersImageView) view.findViewById(R.id.chat_msg_bubble_media);
        mapView = (OverlayRoundedCornersImageView) view.findViewById(R.id.chat_msg_bubble_map);
        mapAvatarView = (ImageView) view.findViewById(R.id.chat_msg_bubble_map_avatar);
        statusContainer = (LinearLayout)view.findViewById(R.id.chat_msg_bubble_status_container);
        messageContainer2 = (RelativeLayout)view.findViewById(R.id.chat_msg_container);
        statusView = (TextView) view.findViewById(R.id.chat_msg_bubble_status);
        readStatusView = (TextView) view.findViewById(R.id.chat_msg_bubble_read_status);
    }

    @Override
    public void bindMessage(Message current, Message newer, Message older, Message next) {
        super.bindMessage(current, newer, older, next);
        // Text-like types anchor the status to the bubble and size the text with
        // computeBubbleWidth; card types cap the text at the media or map width and three lines;
        // any other type keeps the sizing left by the base bind.
        switch (current.extensionType) {
            case OK:
            case NAI:
            case NUDGE:
            case AUDIO:
            case TEXT:
                anchorId = getBubbleView().getId();
                getBubbleText().setMaxWidth(computeBubbleWidth(current));
                break;
            case MAP:
            case PLACE:
            case MOVIE:
            case BOOK:
            case TV_SHOW:
            case MUSIC:
                // bubbleWidth holds the width stored by the latest loadImage or bindMapView call
                // on this holder.
                getBubbleText().setMaxWidth(bubbleWidth);
                getBubbleText().setMaxLines(3);
                break;
        }
        // Runs after the width setup so the status container aligns to the anchor chosen while
        // binding this message.
        bindStatus(current, older, next, statusView);
    }

    @Override
    protected void onBind(Message current, Message newer, Message older, Message next) {
        super.onBind(current, newer, older, next);
        // The divider appears when the message passed here falls on a different calendar day from
        // current, or when it is null.
        bindTimeDivider(current, older, timeDividerView, timeView);
        bindAvatar(current, next, avatarView);
    }

    /**
     * Hides every optional view and detaches the media listener so a recycled row shows nothing
     * from its previous message; the show hooks make the needed views visible again.
     */
    @Override
    protected void resetViews() {
        super.resetViews();
        timeDividerView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        avatarView.setVisibility(View.GONE);
        voiceLoadingOverlay.setVisibility(View.GONE);
        mediaView.setVisibility(View.GONE);
        // to detach it
        mediaView.setOnClickListener(null);
        mapView.setVisibility(View.GONE);
        mapAvatarView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    /**
     * Shared by every view this holder registers; it ignores taps when no message is bound.
     */
    @Override
    public void onClick(View view) {
        Message current = getMessage();
        if (current == null) {
            return;
        }
        // Avatar taps open the sender's profile only when the lookup exists and resolves the
        // jabber id; otherwise the tap falls through to handleTap.
        if (view == avatarView) {
            if(MessageableLookup.getInstance() != null) {
                Messageable messageable = MessageableLookup.getInstance().resolve(current.fromJabberId);
                // A null result fails instanceof, so an unresolved sender falls through to
                // handleTap.
                if(messageable instanceof Messageable) {
                    NavigationBus.postInternalUriEvent(UserUri.createFor(messageable.getId()));
                    return;
                }
            }
        }
        handleTap(view, current);
    }

    /**
     * Chooses the tap action by extension type; types with no case do nothing beyond the analytics
     * event at the end.
     */
    public void handleTap(View view, Message current) {
        switch (current.extensionType) {
            case MAP:
                // Opens the map at the last position that getLastPerson picks for the current
                // user's jabber id; the title is that person's full name, or null when the user
                // model doesn't know them.
                MapPayload payloadAsMap = current.getPayloadAsMap();
                MapPayload.Person lastPerson = payloadAsMap.getLastPerson(adapter.currentJabberId);
                Messageable messageable = UserModel.getInstance().getById(lastPerson.getPersonId());
                String title = messageable == null ? null : messageable.getFullName();
                MapIntentUtil.openMap(adapter.activity, lastPerson.getLatitude(), lastPerson.getLongitude(), null, title, null);
                break;

            case PLACE: {
                PlacePayload payloadAsPlace = current.getPayloadAsPlace();
                // Opens the map at the place's coordinates with its title as the label.
                MapIntentUtil.openMapWithFloats(adapter.activity, payloadAsPlace.getLat(), payloadAsPlace.getLng(), null, payloadAsPlace.getTitle(), null);
                break;
            }
            // Movie, book, TV and music taps play only when the item is already in its local
            // cache; on a cache miss nothing opens.
            case MOVIE: {
                MoviePayload payloadAsMovie = current.getPayloadAsMovie();
                Movie movie = MovieModel.getInstance().getById(payloadAsMovie.getMovieId());
                if(movie != null) {
                    OverlayPlayer.play(movie, view);
                }
                break;
            }
            case BOOK: {
                BookPayload payloadAsBook = current.getPayloadAsBook();
                Book book = BookModel.getInstance().getById(payloadAsBook.getBookId());
                if(book != null) {
                    OverlayPlayer.play(book, view);
                }
                break;
            }
            case TV_SHOW: {
                TvShowPayload payload = current.getPayloadAsTvShow();
                Tv tv = TvCache.getInstance().getById(payload.getShowId());
                if(tv != null) {
                    OverlayPlayer.play(tv, view);
                }
                break;
            }
            case MUSIC: {
                MusicPayload payload = current.getPayloadAsMusic();
                ItunesMusic music = ItunesMusicModel.getInstance().getById(payload.getMusicId());
                if(music != null) {
                    OverlayPlayer.play(music, view);
                }
                break;
            }
            case AUDIO:
                // Hands playback to the adapter's shared player with the text view it updates,
                // then recolors and invalidates the bubble so the new colors draw at once.
                adapter.audioPlayer.play(current, current.getPayloadAsAudio(), getBubbleText());
                applyAudioColors(getBubbleView(), getBubbleText(), true);
                getBubbleView().invalidate();
                break;

            case PHOTO:
                // A local original is shown directly from its uri; only when none exists does the
                // viewer fall back to remote urls.
                PhotoPayload payload = current.getPayloadAsPhoto();
                PhotoPayload.Image image = payload.getFirstAvailable(PhotoPayload.Size.localOriginal);
                if (image != null) {
                    new PhotoDialogBuilder(adapter.activity, view)
                            .withUri(Uri.parse(image.getUrl()))
                            .enableSavePhoto()
                            .show();
                } else {
                    // hugeUrl is the original size and largeUrl the best size for these resources;
                    // the viewer opens if either exists and does nothing when both are null.
                    image = payload.getFirstAvailable(PhotoPayload.Size.original);
                    String hugeUrl = image != null ? image.getUrl() : null;
                    image = payload.getBestAvailable(resources2);
                    String largeUrl = image != null ? image.getUrl() : null;

                    if (hugeUrl != null || largeUrl != null) {
                        // The save file name joins the sender's full name (or the raw jabber id
                        // when unresolved) with the formatted timestamp, using the current time
                        // when the message has none.
                        String fromJabberId = current.fromJabberId;
                        Messageable from = MessageableLookup.getInstance().resolve(fromJabberId);
                        String fromString;
                        fromString = from != null ? from.getFullName() : fromJabberId;
                        Date timestamp = current.timestamp == null ? new Date() : current.timestamp;
                        String date = TimeUtil.formatFileName(timestamp);
                        String fileName = adapter.appContext.getString(R.string.msg_photo_filename, fromString, date);
                        new PhotoDialogBuilder(adapter.activity, view)
                                .withUrls(fileName, largeUrl, hugeUrl, hugeUrl)
                                .enableSavePhoto()
                                .show();
                    }
                }
                break;

            case VIDEO:
                VideoPayload videoPayload = current.getPayloadAsVideo();
                // Videos that are not ready for playback ignore the tap.
                if (videoPayload.isReadyForPlayback()) {
                    // a local file path can be played directly
                    if (current.isMine() && videoPayload.getUrl().startsWith("/")) {
                        adapter.activity.startActivity(VideoIntents.createLocalVideoIntent(adapter.activity, videoPayload.getUrl()));
                    } else {
                        // Other videos, including local paths on incoming messages, go through a
                        // download intent built from the message's download request.
                        adapter.activity.startActivity(VideoIntents.createDownloadIntent(adapter.activity, current.getVideoDownloadRequest()));
                    }
                }
                break;
            case STICKER: {
                // Opens the store page for the sticker's pack only when the product is already in
                // the product model.
                StickerPayload stickerPayload = current.getPayloadAsSticker();
                String packId = stickerPayload.getPackId();
                Product product = ProductModel.getInstance().getById(packId);
                if (product != null) {
                    StoreController.getInstance().openProduct(adapter.activity, product, PaymentUtil.Source.messaging, null, null);
                }
                break;
            }
            case CALL: {
                // Dials only when the payload has a number and the SIM is ready; ACTION_DIAL opens
                // the dialer with the number filled in rather than placing the call.
                String number = current.getPayloadAsCall().getPhoneNumber();
                if (number != null && CarrierInfo.isSimReady()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+ number));
                    // The intent is started from the application context, not an activity, which
                    // Android requires FLAG_ACTIVITY_NEW_TASK for.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    adapter.appContext.startActivity(intent);
                    AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PhoneDialerTriggered);
                }
                break;
            }
            case PREMIUM:
                NavigationBus.postInternalUriEvent(new ShopUri(ShopUri.ShopType.PREMIUM));
                break;
        }

        // Recorded for every tap that reaches handleTap, including types with no case and cases
        // that opened nothing.
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.MessageTap, "type", current.extensionType.name());
    }

    /**
     * Beyond colors, decides which types make the whole bubble tappable, which anchor to use by
     * default and which types offer the copy menu.
     */
    @Override
    protected void applyBubbleColors(Message current, Message previous, ChatBubbleView bubbleView, ChatBubbleTextView bubbleText) {
        super.applyBubbleColors(current, previous, bubbleView, bubbleText);
        // Only audio, incoming calls and premium messages take taps on the bubble itself; setting
        // null for the rest clears a listener left from a recycled bind.
        if (current.extensionType == ExtensionType.AUDIO || (current.extensionType == ExtensionType.CALL && !current.isMine()) || current.extensionType == ExtensionType.PREMIUM) {
            bubbleView.setOnClickListener(this);
        } else {
            bubbleView.setOnClickListener(null);
        }
        if(bubbleText instanceof CacheableLinkifiedTextView) {
            bubbleText.setShouldBubbleUpLongClicks(false);
        }
        switch (current.extensionType) {
            case MAP:
            case PLACE:
            case TV_SHOW:
            case MUSIC:
                // in these cases we have our own anchor views, and don't want to be messing with the one from ChatBubbleBinder
                break;
            // The bubble becomes the default anchor; media hooks that run later in the same bind
            // may replace it.
            default:
                anchorId = bubbleView.getId();
        }
        // The copy tag written here is read by onCreateContextMenu, and this list of types matches
        // the copyable cases in onMenuItemClick, so they must change together.
        switch (current.extensionType) {
            case TEXT:
            case OK:
            case PLACE:
            case MOVIE:
            case BOOK:
            case TV_SHOW:
            case MUSIC:
                ViewTags.setTag(bubbleView, R.id.chat_context_menu_copy, true);
                bubbleView.setOnCreateContextMenuListener(this);
                break;
            default:
                ViewTags.setTag(bubbleView, R.id.chat_context_menu_copy, false);
                bubbleView.setOnCreateContextMenuListener(null);
        }
    }

    /**
     * Outgoing messages drop the RIGHT_OF rule, since a zero anchor clears it; incoming ones sit
     * right of the avatar column whether or not the avatar is visible.
     */
    @Override
    protected void applyAlignment(Message current, Message older, View toAlign) {
        super.applyAlignment(current, older, toAlign);
        // sameAuthor is true when the older message has the same sender; the shared store then
        // supplies the top-margin variant for a continued run.
        boolean sameAuthor = older != null && older.fromJabberId.equals(current.fromJabberId);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) toAlign.getLayoutParams();
        boolean mine = current.isMine();
        if (mine) {
            relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
        } else {
            relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, avatarView.getId());
        }

        adapter.sharedStore.getTopMargins(sameAuthor).applyTo(toAlign);
        // More than two jabber ids in the conversation selects the side margins for a group, where
        // sender names are shown.
        boolean showSenderName = current.getConversation().getJabberIds().size() > 2;
        adapter.sharedStore.getSideMargins(mine, showSenderName).applyTo(toAlign);
    }

    /**
     * After the base load, picks the overlay shape and makes the media view the anchor.
     */
    @Override
    protected void loadImage(String url, int expectedWidth, int expectedHeight, boolean rightAligned, OverlayImageView mediaView, Message message) {
        super.loadImage(url, expectedWidth, expectedHeight, rightAligned, mediaView, message);

        // consecutive messages from the same sender get no tail
        int overlayId = message != null && message.fromJabberId.equals(getMessage().fromJabberId) ?
                R.drawable.chat_bubble_notail_overlay :
                (rightAligned ? R.drawable.chat_bubble_right_overlay : R.drawable.chat_bubble_left_overlay);

        mediaView.setOverlayResource(overlayId);

        anchorId = mediaView.getId();
    }

    /**
     * Only the first non-null person is drawn, at zoom 17, with that person's avatar centered on
     * the map; a null list leaves the map hidden.
     */
    @Override
    protected void showMap(Message current, Message older, MapPayload payload) {
        super.showMap(current, older, payload);
        List<MapPayload.Person> personList = payload.getPersonList();
        if (personList != null) {
            for (MapPayload.Person person : personList) {
                if (person != null) {
                    // Coordinates arrive as strings; Double.parseDouble throws
                    // NumberFormatException on a non-numeric value.
                    double latitude = Double.parseDouble(person.getLatitude());
                    double longitude = Double.parseDouble(person.getLongitude());
                    bindMapView(current, latitude, longitude, 17, ExtensionType.MAP, mapView);
                    bindMapAvatar(person, mapView, mapAvatarView);
                    return;
                }
            }
        }
    }

    @Override
    protected void showMusic(MusicPayload musicPayload, TextView bubbleText) {
        // A cache miss starts a fetch; with no title yet the card shows loading and stops,
        // otherwise it shows the gray placeholder until the fetch fills the cache.
        String musicId = musicPayload.getMusicId();
        ItunesMusic music = ItunesMusicModel.getInstance().getById(musicId);
        if (music == null) {
            fetchMusic(musicPayload);
            if (StringUtils.isBlank(musicPayload.getTitle())) {
                showLoading();
                return;
            } else {
                loadImage(null, mediaView);
            }
        } else {
            loadImage(music.getLargerThumbnail(), mediaView);
        }
        // Music artwork gets no side padding, unlike movie and book covers.
        mediaView.setPhotoPaddingLeft(0);
        mediaView.setPhotoPaddingRight(0);
        // Set after loadImage, which clears the listener; reversing the order would leave the card
        // untappable.
        mediaView.setOnClickListener(this);
        super.showMusic(musicPayload, bubbleText);
    }

    @Override
    protected void showMovie(MoviePayload moviePayload, TextView bubbleText) {
        // Also refetches when the cached movie is not from the feed, and then shows only the
        // placeholder even though a cached movie exists.
        Movie movie = MovieModel.getInstance().getById(moviePayload.getMovieId());
        if (movie == null || !movie.isFromFeed()) {
            fetchMovie(moviePayload);
            if (StringUtils.isBlank(moviePayload.getTitle())) {
                showLoading();
                return;
            } else {
                loadImage(null, mediaView);
            }
        } else {
            loadImage(movie.getPoster(), mediaView);
        }
        boolean mine = getMessage().isMine();
        // The side offset goes on the left for own messages and on the right for others.
        mediaView.setPhotoPaddingLeft(mine ? resources2.getDimensionPixelSize(R.dimen.chat_msg_movie_side_offset) : 0);
        mediaView.setPhotoPaddingRight(!mine ? resources2.getDimensionPixelSize(R.dimen.chat_msg_movie_side_offset) : 0);
        mediaView.setOnClickListener(this);
        super.showMovie(moviePayload, bubbleText);
    }

    @Override
    protected void showTvShow(TvShowPayload payload, TextView bubbleText) {
        // Same flow as showMusic, using the TV cache and the show's poster url.
        TvItem tvShowItem = TvCache.getInstance().getById(payload.getShowId());
        if(tvShowItem == null) {
            fetchTvShow(payload);
            if(StringUtils.isBlank(payload.getTitle())) {
                showLoading();
                return;
            } else {
                loadImage(null, mediaView);
            }
        } else {
            loadImage(tvShowItem.getPosterUrl(), mediaView);
        }
        mediaView.setPhotoPaddingLeft(0);
        mediaView.setPhotoPaddingRight(0);
        mediaView.setOnClickListener(this);
        super.showTvShow(payload, bubbleText);
    }

    @Override
    protected void showBook(BookPayload bookPayload, TextView bubbleText) {
        // Unlike showMovie, a cached book that is not from the feed still shows its cover: for a
        // non-feed cached book with title "X", fetchBook runs and the cover loads from the cached
        // book.
        Book book = BookModel.getInstance().getById(bookPayload.getBookId());
        if (book == null || !book.isFromFeed()) {
            fetchBook(bookPayload);
            if (StringUtils.isBlank(bookPayload.getTitle())) {
                showLoading();
                return;
            }
        }
        if(book == null) {
            loadImage(null, mediaView);
        } else {
            loadImage(book.getLargerCover(), mediaView);
        }
        // The side offset goes on the left for own messages and on the right for others, as for
        // movies.
        boolean mine = getMessage().isMine();
        mediaView.setPhotoPaddingLeft(mine ? resources2.getDimensionPixelSize(R.dimen.chat_msg_book_side_offset) : 0);
        mediaView.setPhotoPaddingRight(!mine ? resources2.getDimensionPixelSize(R.dimen.chat_msg_book_side_offset) : 0);
        mediaView.setOnClickListener(this);
        super.showBook(bookPayload, bubbleText);
    }

    /**
     * Loads url into the view with gray_box as the fallback drawable, aligns it to the message
     * side, ties the bubble's bottom to it and records its width and id.
     */
    protected void loadImage(String url, ImageView imageView) {
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(imageView, url, R.drawable.gray_box);
        // Clears any earlier listener; callers that want taps set it again after this call.
        imageView.setOnClickListener(null);
        imageView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams mediaViewParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        applyRelativeAlignment(mediaViewParams, getMessage().isMine());
        RelativeLayout.LayoutParams bubbleLayoutParams = (RelativeLayout.LayoutParams) getBubbleView().getLayoutParams();
        // Keeps the bubble's bottom edge level with the bottom of the image.
        bubbleLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
        // Stored width later caps the bubble text for card types in bindMessage.
        bubbleWidth = mediaViewParams.width;
        // the media view becomes the anchor the status line aligns to
        anchorId = imageView.getId();
    }

    /**
     * Makes a loading photo tappable and the status anchor; the tap reaches the PHOTO case of
     * handleTap.
     */
    @Override
    protected void showPhotoLoading(PhotoPayload payload, ImageView mediaView, View loadingIndicator) {
        super.showPhotoLoading(payload, mediaView, loadingIndicator);
        mediaView.setOnClickListener(this);
        anchorId = mediaView.getId();
    }

    /**
     * The video preview takes taps, which reach the VIDEO case of handleTap, and anchors the
     * status.
     */
    @Override
    protected void showVideoState(VideoPayload payload, ImageView preview, View overlay, View loadingOverlay) {
        super.showVideoState(payload, preview, overlay, loadingOverlay);
        preview.setOnClickListener(this);
        anchorId = preview.getId();
    }

    /**
     * While the audio is not ready the loading overlay shows and the compound drawable is hidden;
     * once ready the drawable shows, and resetViews hides the overlay on the next bind.
     */
    @Override
    protected void showAudioDuration(String messageId, AudioPayload audioPayload, boolean hasText, long duration, ChatBubbleTextView bubbleText) {
        super.showAudioDuration(messageId, audioPayload, hasText, duration, bubbleText);
        if (!audioPayload.isReadyForPlayback()) {
            voiceLoadingOverlay.setVisibility(View.VISIBLE);
            bubbleText.setCompoundDrawableVisibility(false);
        } else {
            bubbleText.setCompoundDrawableVisibility(true);
        }
        // Lets the shared player refresh the progress text for this message id in the recycled
        // view.
        adapter.audioPlayer.updateProgress(messageId, duration, bubbleText);
        // reattach itself so we can play on click
        getBubbleView().setOnClickListener(this);
        anchorId = bubbleText.getId();
    }

    /**
     * The sticker takes taps, which open its pack in the store, and anchors the status.
     */
    @Override
    protected void showSticker(StickerPayload stickerPayload, boolean isSticker, StickerView stickerView) {
        super.showSticker(stickerPayload, isSticker, stickerView);
        stickerView.setOnClickListener(this);
        anchorId = stickerView.getId();
    }

    /**
     * Only ever shows the divider; hiding is left to resetViews, so it must run after a reset. The
     * text is relative to adapter.lastUpdated.
     */
    protected void bindTimeDivider(Message current, Message newer, View timeDividerView, TextView timeView) {
        if (isNewDay(current, newer)) {
            timeDividerView.setVisibility(View.VISIBLE);
            timeView.setText(current.getTimeDividerText(adapter.lastUpdated));
            timeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Three states: GONE with fewer than three participants, INVISIBLE (keeping its space so
     * bubbles line up) for own messages or a continued run, and visible with a photo otherwise.
     */
    protected void bindAvatar(Message current, Message older, ImageView avatarView) {
        int participants = current.getConversation().getJabberIds().size();
        if (participants < 3) {
            avatarView.setVisibility(View.GONE);
            avatarView.setOnClickListener(null);
        } else if (current.isMine() || (older != null && older.fromJabberId.equals(current.fromJabberId))) {
            avatarView.setVisibility(View.INVISIBLE);
            avatarView.setOnClickListener(null);
        } else {
            Messageable messageable = MessageableLookup.getInstance().resolve(current.fromJabberId);
            // Medium pictures on high-res screens, small otherwise; an unresolved sender gives a
            // null url and the default people drawable.
            String url = messageable != null ? messageable.getPhotoUrl(BaseViewUtils.supportsHighRes(App.getAppContext()) ?
                    Messageable.PictureSize.MEDIUM : Messageable.PictureSize.SMALL) : null;
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(avatarView, url, R.drawable.people_friend_default);
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setOnClickListener(this);
        }
    }

    /**
     * Sizes and places a map image, requests its tile from the image cache and makes it the
     * tappable anchor; zoom and type come from the caller.
     */
    protected void bindMapView(Message current, double latitude, double longitude, int zoom, ExtensionType extensionType, OverlayRoundedCornersImageView view) {
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        applyRelativeAlignment(relativeLayoutParams, current.isMine());
        RelativeLayout.LayoutParams bubbleLayoutParams = (RelativeLayout.LayoutParams) getBubbleView().getLayoutParams();
        bubbleLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, view.getId());
         {
            // The map request width comes from screen space; the height is the fixed map-height
            // dimension.
            int mapWidth = measureMapWidth(view);
            int mapHeight = getMaxBubbleWidth();
            // The full view size is the map plus overlay and photo padding; the width alone is
            // also reduced by room for the read status. For example, overlay padding of 4 + 4, a map of 300 and no photo
            // padding gives 308. With a read-status width of 40 and a margin of 8, that leaves
            // 260, which is then capped to the adapter thumbnail size.
            int expectedWidth = view.getOverlayPaddingLeft() + mapWidth + view.getOverlayPaddingRight() + view.getPhotoPaddingLeft() + view.getPhotoPaddingRight() - readStatusWidth - readStatusMargin;
            int expectedHeight = view.getOverlayPaddingTop() + mapHeight + view.getOverlayPaddingBottom() + view.getPhotoPaddingTop() + view.getPhotoPaddingBottom();
            // Each side is capped separately at the adapter's thumbnail bounds.
            relativeLayoutParams.width = expectedWidth > adapter.thumbnailWidth ? adapter.thumbnailWidth : expectedWidth;
            relativeLayoutParams.height = expectedHeight > adapter.thumbnailHeight ? adapter.thumbnailHeight : expectedHeight;
            // The channel tags the map request by source: PLACE, MAP, or unknown for any other
            // type.
            GoogleMapHelper.Channel channel = GoogleMapHelper.Channel.MESSAGE_UNKNOWN;
            if (ExtensionType.PLACE.equals(extensionType)) {
                channel = GoogleMapHelper.Channel.MESSAGE_PLACE;
            } else if (ExtensionType.MAP.equals(extensionType)) {
                channel = GoogleMapHelper.Channel.MESSAGE_LOCATION;
            }
            // The cache receives the uncapped map size while the view uses the capped layout size.
            adapter.imageCache.setMapIcon(view, mapWidth, mapHeight, latitude, longitude, zoom, extensionType == ExtensionType.PLACE, channel);
            view.setOnClickListener(this);
            view.setVisibility(View.VISIBLE);
            // The capped width limits the bubble text, and the map becomes the status anchor.
            bubbleWidth = relativeLayoutParams.width;
            anchorId = view.getId();
        }
    }

    @Override
    protected void showPlace(Message current, PlacePayload placePayload, TextView bubbleText) {
        super.showPlace(current, placePayload, bubbleText);
        // Places use zoom 15, wider than the 17 used for shared locations; the Float coordinates
        // are widened to double.
        bindMapView(current, placePayload.getLat().floatValue(), placePayload.getLng().floatValue(), 15, ExtensionType.PLACE, mapView);
    }

    /**
     * Centers the avatar on the map from the map's layout size, so it needs bindMapView to have
     * sized the map first.
     */
    protected void bindMapAvatar(MapPayload.Person person, OverlayRoundedCornersImageView mapView, ImageView mapAvatarView) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mapAvatarView.getLayoutParams();
        // Example: overlay padding 4, map width 260 and avatar width 40 give leftMargin 4 + 130 -
        // 20 = 114.
        params.leftMargin = mapView.getOverlayPaddingLeft() + mapView.getLayoutParams().width / 2 - params.width / 2;
        params.topMargin = mapView.getOverlayPaddingTop() + mapView.getLayoutParams().height / 2 - params.height / 2;

        Messageable messageable = UserModel.getInstance().getById(person.getPersonId());
        // An unknown user leaves the avatar hidden from resetViews.
        if (messageable != null) {
            String photoUrl = messageable.getPhotoUrl(BaseViewUtils.supportsHighRes(App.getAppContext()) ?
                    Messageable.PictureSize.MEDIUM : Messageable.PictureSize.SMALL);
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(mapAvatarView, photoUrl, R.drawable.people_friend_default);
            mapAvatarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pins the status container to the bottom, beside the anchor on the side facing the middle of
     * the row: left of it for own messages, right of it for others.
     */
    protected void bindStatus(Message current, Message newer, Message older, TextView statusView) {
        boolean mine = current.isMine();

        RelativeLayout.LayoutParams statusContainerParams = (RelativeLayout.LayoutParams) statusContainer.getLayoutParams();
        statusContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        if (mine) {
            // Clearing the opposite rule with zero removes a rule left by a recycled bind in the
            // other direction.
            statusContainerParams.addRule(RelativeLayout.RIGHT_OF, 0);
            statusContainerParams.addRule(RelativeLayout.LEFT_OF, anchorId);
            statusContainerParams.rightMargin = readStatusMargin;
        } else {
            statusContainerParams.addRule(RelativeLayout.LEFT_OF, 0);
            statusContainerParams.addRule(RelativeLayout.RIGHT_OF, anchorId);
            statusContainerParams.leftMargin = readStatusMargin;
        }

        // Each status line is hidden when its text is empty.
        ViewBinder.setTextOrGone(statusView, current.getStatusText(adapter.lastUpdated));
        ViewBinder.setTextOrGone(readStatusView, current.getReadStatusText());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Only bubbles tagged true in applyBubbleColors get the copy item.
        if (Boolean.TRUE.equals(ViewTags.getTag(view, R.id.chat_context_menu_copy))) {
            MenuItem copy = menu.add(0, R.id.context_menu_item_copy, 0, R.string.context_menu_item_copy);
            copy.setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Consumes only the copy item; any other item returns false for other handlers.
        if (menuItem.getItemId() == R.id.context_menu_item_copy) {
            Message current = getMessage();
            // Text and OK messages copy their text; card types copy their title; any other type is
            // logged and nothing is copied, yet the click still counts as handled.
            switch (current.extensionType) {
                case TEXT:
                case OK:
                    App.getClipboardManager().setText(current.getPayloadAsCacheableTextPayload().getText());
                    break;
                case PLACE:
                    App.getClipboardManager().setText(current.getPayloadAsPlace().getTitle());
                    break;
                case MOVIE:
                    App.getClipboardManager().setText(current.getPayloadAsMovie().getTitle());
                    break;
                case BOOK:
                    App.getClipboardManager().setText(current.getPayloadAsBook().getTitle());
                    break;
                case TV_SHOW:
                    App.getClipboardManager().setText(current.getPayloadAsTvShow().getTitle());
                    break;
                case MUSIC:
                    App.getClipboardManager().setText(current.getPayloadAsMusic().getTitle());
                    break;
                default:
                    Logger.debug("Copying this message type to clipboard not supported: %s", current.extensionType);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Screen width minus the avatar's space (only while visible), cell and map margins and overlay
     * and photo padding, capped at 1280.
     */
    private int measureMapWidth(OverlayRoundedCornersImageView view) {
        ViewGroup.MarginLayoutParams mapLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        ViewGroup.MarginLayoutParams cellLayoutParams = (ViewGroup.MarginLayoutParams) ((View) view.getParent()).getLayoutParams();
        ViewGroup.MarginLayoutParams avatarLayoutParams = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
        // Reads avatar visibility at call time, so the result depends on whether bindAvatar
        // already showed it.
        int avatarSpace = avatarView.getVisibility() == View.VISIBLE ? avatarLayoutParams.leftMargin +
                avatarLayoutParams.width + avatarLayoutParams.rightMargin : 0;
        // Example: screen 1080, hidden avatar, cell margins 16 + 16, map margins 8 + 8 and overlay
        // padding 4 + 4 give 1024, below the cap.
        return Math.min(1280, BaseViewUtils.getScreenWidth(adapter.appContext) -
                avatarSpace -
                cellLayoutParams.leftMargin -
                cellLayoutParams.rightMargin -
                mapLayoutParams.leftMargin - mapLayoutParams.rightMargin -
                view.getOverlayPaddingLeft() - view.getOverlayPaddingRight() -
                view.getPhotoPaddingLeft() - view.getPhotoPaddingRight());
    }

    /**
     * Returns the map-height dimension in pixels, which bindMapView uses as the map height.
     */
    private int getMaxBubbleWidth() {
        return resources2.getDimensionPixelSize(R.dimen.chat_msg_map_height);
    }

    /**
     * A null neighbor counts as a new day, so the message at that end of the list gets a divider.
     */
    private boolean isNewDay(Message current, Message newer) {
        if (newer == null) {
            return true;
        }
        // Compares day of month, month and year in the default time zone; for example, 31 January
        // and 31 March match on day but differ on month.
        return current.timestamp.getDate() != newer.timestamp.getDate()
                || current.timestamp.getMonth() != newer.timestamp.getMonth()
                || current.timestamp.getYear() != newer.timestamp.getYear();
    }
}
