/*
 * Drives a chat list from a lazily loaded message list, adding an optional header row at position
 * 0 for a user (with a friend action) and, while recording, a trailing row for the voice message
 * being recorded. getView creates or reuses a holder per row type, and bindViewHolder looks up the
 * row's message and its neighbours, hands them to the holder, then tells the Listener about unread
 * incoming messages and about reaching the top. Scroll callbacks feed visible positions and scroll
 * velocity to a map image loader that the bubble rows use. All bubble rows share one
 * VoiceMessageHandler, which plays one voice message at a time, ticks recording progress, and
 * re-attaches its progress views as rows are recycled. startRecording puts the recording row in
 * place and stopRecording removes it from the count; destroy releases the image processors and
 * pauses the player.
 */
package com.path.views.messaging;

import com.path.internaluri.InternalUriProvider;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.base.App;
import com.path.R;
import com.path.activities.PhotoActivity;
import com.path.activities.VideoActivity;
import com.path.activities.adapters.LazyListAdapter;
import com.path.activities.store.ProductActivity;
import com.path.controllers.StoreController;
import com.path.controllers.UserController;
import com.path.talk.controllers.message.MessageController;
import com.path.events.bus.NavigationBus;
import com.path.graphics.ChatAvatarProcessor;
import com.path.graphics.ChatMapProcessor;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.AudioPayload;
import com.path.messagebase.payloads.MapPayload;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.messagebase.payloads.VideoPayload;
import com.path.model.BookModel;
import com.path.model.FoursquarePlaceModel;
import com.path.model.ItunesMusicModel;
import com.path.model.MovieModel;
import com.path.model.ProductModel;
import com.path.model.UserModel;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.RecordStatus;
import com.path.server.path.model2.User;
import com.path.base.util.GoogleAppHelper;
import com.path.util.MyMediaPlayer;
import com.path.util.ScrollAwareImageLoader;
import com.path.util.TimeUtil;
import com.path.common.util.ViewTags;
import com.path.util.ViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.views.ImageToggleButton;
import com.path.views.OverlayImageView;
import com.path.base.views.OverlayView;
import com.path.base.views.ProgressBarView;
import com.path.views.helpers.OverlayPlayer;
import com.path.base.views.helpers.ScrollVelocityTracker;
import com.path.views.helpers.ViewHelper;

import de.greenrobot.dao.query.LazyList;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import roboguice.RoboGuice;
import roboguice.util.Ln;

/**
 * Adapter positions run: header row (only when headerUser is set), then one row per stored
 * message, then the recording row (only while recording is true).
 */
public class LazyChatMessageAdapter extends LazyListAdapter implements AbsListView.OnScrollListener {
    @Override
    public Object getItem(int position) {
        // Header and recording-free trailing positions give null here, so callers must handle a
        // null item.
        return getMessage(position);
    }

    /**
     * From binding, the adapter calls onMessageShown and onTopReached; both fire on every bind, so
     * scrolling back and forth can report the same row again.
     */
    public static interface Listener {
        public String getChatTitle();
        boolean canLoadMore();
        void onTopReached();
        void onMessageShown(Message message);
        void onMessageChanged(@Nullable Message message);
        void onAudioRequested(String messageId, AudioPayload payload);
    }

    final Context appContext;
    Activity activity;
    LayoutInflater inflater;
    String localJabberId;
    int convId;
    Listener listener;
    UserModel userModel;
    FoursquarePlaceModel foursquarePlaceModel;
    MovieModel movieModel;
    BookModel bookModel;
    ItunesMusicModel musicModel;
    final UserController userController;
    User headerUser;
    /**
     * Maps a sender's jabber id to the one message id whose status text should show for that
     * sender; startRecording and setPendingMessages add the local id mapped to the recording
     * message.
     */
    final Map<String, String> pendingMessageIds;
    HttpCachedImageLoader imageLoader;
    ChatMapLoader chatMapLoader;
    final InternalUriProvider internalUri;
    final OverlayView.OnHideOverlayViewListener hideOverlayListener;
    final ChatAvatarProcessor avatarProcessor;
    final VoiceMessageHandler voiceHandler;
    final ChatBubbleDimensions bubbleDimensions;
    /**
     * Base date for relative time dividers and status text; it is fixed until resume() replaces
     * it.
     */
    Date referenceDate;

    private final ScrollVelocityTracker scrollTracker;
    /**
     * Adapter positions last seen on screen while not flinging, passed to the map loader.
     */
    private final Set<Integer> visiblePositions;
    /**
     * One message object reused for every recording in this adapter's lifetime, so it keeps the
     * same random id.
     */
    private final Message recordingMessage;
    private final AudioPayload audioPayload;

    int mapWidth;
    int mapHeight;
    /**
     * Set by startRecording; setList clears it once a new list arrives after recording has
     * stopped.
     */
    boolean awaitingRecording;
    /**
     * Controls the trailing recording row: getFooterCount and getMessage both read it.
     */
    boolean recording;

    public LazyChatMessageAdapter(final Activity activity, InternalUriProvider internalUri,
            final String localJabberId, int convId, Listener listener, OverlayView.OnHideOverlayViewListener hideOverlayListener) {
        super();
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.listener = listener;
        this.inflater = activity.getLayoutInflater();
        this.internalUri = internalUri;
        this.localJabberId = localJabberId;
        this.convId = convId;
        this.hideOverlayListener = hideOverlayListener;
        this.imageLoader = RoboGuice.getInjector(activity).getInstance(HttpCachedImageLoader.class);
        this.chatMapLoader = new ChatMapLoader();
        // Screen width minus a dimension resource in pixels; the height below is two thirds of it,
        // so 600 px wide gives 400 px high.
        this.mapWidth = ViewUtils.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(2131361910);
        this.mapHeight = 2 * mapWidth / 3;
        this.userController = UserController.getInstance();
        this.userModel = UserModel.getInstance();
        this.foursquarePlaceModel = FoursquarePlaceModel.getInstance();
        this.movieModel = MovieModel.getInstance();
        this.bookModel = BookModel.getInstance();
        this.musicModel = ItunesMusicModel.getInstance();
        this.bubbleDimensions = ChatBubbleDimensions.getInstance();
        this.avatarProcessor = new ChatAvatarProcessor();
        this.pendingMessageIds = new HashMap<String, String>();
        this.voiceHandler = new VoiceMessageHandler();

        this.scrollTracker = new ScrollVelocityTracker();
        this.visiblePositions = new HashSet<Integer>();
        this.referenceDate = new Date();

        // Sent by the local user and marked read, so bindViewHolder never passes it to
        // onMessageShown.
        recordingMessage = new Message();
        recordingMessage.id = UUID.randomUUID().toString();
        recordingMessage.fromJabberId = localJabberId;
        recordingMessage.convId = (long) convId;
        recordingMessage.read = true;
        recordingMessage.setRecordStatus(RecordStatus.NEW);

        audioPayload = new AudioPayload();
        // Same integer resource that VoiceMessageHandler multiplies by 1000 for its cap, so the
        // payload duration is in seconds; not streamable, so play() would look for a local file.
        audioPayload.setDuration(appContext.getResources().getInteger(2131427332));
        audioPayload.setStreamable(false);
    }

    public void setHeaderUser(@Nullable User headerUser) {
        // Compares by reference; passing the same User again skips the refresh, while any change
        // adds or removes the header row and shifts every data position by one.
        if (this.headerUser != headerUser) {
            this.headerUser = headerUser;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // During a fling the visible set is left as it was, and only the scroll state is
        // forwarded.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            visiblePositions.clear();
            // ListView header views are subtracted so the set holds adapter positions, the same
            // keys bindViewHolder passes to setCurrentRequestId. Example: one header view, first
            // visible 3, last visible 7 gives {2, 3, 4, 5, 6}.
            int headerViewCount = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
            int firstVisible = view.getFirstVisiblePosition() - headerViewCount;
            int lastVisible = view.getLastVisiblePosition() - headerViewCount;

            for (int i = firstVisible; i <= lastVisible; i++) {
                visiblePositions.add(i);
            }

            chatMapLoader.setVisibleIds(visiblePositions);
        }

        chatMapLoader.setScrollState(scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The tracker takes the first visible item on each scroll callback, and its velocity is
        // forwarded as the loader's scroll offset.
        scrollTracker.updatePosition(firstVisibleItem);
        chatMapLoader.setScrollOffset(scrollTracker.getVelocity());
    }

    public void resume() {
        // A new reference date makes relative times such as dividers and status text recompute on
        // the rebind that follows.
        referenceDate = new Date();
        notifyDataSetChanged();
    }

    public void destroy() {
        // Releases the avatar and map processors, then resets voice state and pauses the shared
        // media player.
        avatarProcessor.destroy();
        chatMapLoader.destroy();
        voiceHandler.onPause();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id.
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 with a header user is a header; the recording row uses the bubble type.
        return headerUser != null && position == 0 ? HeaderViewHolder.VIEW_TYPE : BubbleViewHolder.VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // Example: 10 stored messages, a header user and an active recording give 12 rows.
        return super.getCount() + getHeaderCount() + getFooterCount();
    }

    public int getDataCount() {
        return super.getCount();
    }

    @Nullable
    public Message getMessage(int position) {
        // Removes the header offset. With a header, position 0 gives -1 and returns null, and
        // position 1 gives stored item 0.
        final int dataPosition = position - getHeaderCount();
        if (dataPosition < 0 || dataPosition >= super.getCount()) {
            // while recording, the last row shows the placeholder voice message
            return recording && position == getCount() - 1 ? recordingMessage : null;
        }

        // Within range the stored item is cast to Message.
        return (Message) super.getItem(dataPosition);
    }

    private int getHeaderCount() {
        return headerUser != null ? 1 : 0;
    }

    private int getFooterCount() {
        // With 10 stored messages and no header, recording makes position 10 the last row, and
        // getMessage returns recordingMessage for it.
        return recording ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated from the layout resource for its view type and its holder is kept
        // in the view's tag; recycled views reuse that holder, which works because
        // getViewTypeCount keeps header and bubble views apart.
        if (convertView == null) {
            int viewType = getItemViewType(position);

            switch (viewType) {
                case HeaderViewHolder.VIEW_TYPE:
                    convertView = inflater.inflate(2130903075, parent, false);
                    holder = new HeaderViewHolder(convertView);
                    break;
                default:
                    convertView = inflater.inflate(2130903074, parent, false);
                    holder = new BubbleViewHolder(convertView);
                    break;
            }

            ViewTags.setTag(convertView, holder);
        } else {
            holder = (ViewHolder) ViewTags.getTag(convertView);
        }

        // Both new and recycled rows are rebound with the current position.
        bindViewHolder(position, holder);
        return convertView;
    }

    @Override
    public void setList(LazyList messages) {
        // awaitingRecording is cleared only on the first list that arrives after stopRecording;
        // while still recording it stays set.
        if (awaitingRecording && !recording) {
            awaitingRecording = false;
        }

        super.setList(messages);
    }

    @Override
    public void notifyDataSetChanged() {
        // Drops the visible set collected from scrolling before every data change, since the
        // change may move rows to other positions.
        chatMapLoader.setVisibleIds(null);
        super.notifyDataSetChanged();
    }

    @Override
    public void close() {
        // Clears the per-sender status ids before the base class closes the list.
        pendingMessageIds.clear();
        super.close();
    }

    public void setPendingMessages(Map<String, String> messageIds) {
        // Replaces rather than merges; while recording, the local entry is re-added so the
        // recording row keeps showing its status.
        pendingMessageIds.clear();
        pendingMessageIds.putAll(messageIds);

        if (recording) {
            pendingMessageIds.put(localJabberId, recordingMessage.id);
        }
    }

    private void bindViewHolder(int position, ViewHolder holder) {
        // Sets this row's position as the map loader's request key before binding, so any map load
        // issued during bind belongs to this row.
        chatMapLoader.setCurrentRequestId(position);
        Message message = getMessage(position);
        // previousMessage is two rows up, currentMessage is the row directly above and nextMessage
        // the row below; each is null past the list ends, and a header or missing row also yields
        // null.
        Message previousMessage = position > 1 ? getMessage(position - 2) : null;
        Message currentMessage = position > 0 ? getMessage(position - 1) : null;
        Message nextMessage = position + 1 < getCount() ? getMessage(position + 1) : null;
        // Null messages (header row) count as not sent by the local user.
        boolean senderIsLocalUser = message != null && localJabberId.equals(message.fromJabberId);

        holder.bind(message, senderIsLocalUser, previousMessage, currentMessage, nextMessage);
        // Reports only incoming messages that are unread or still need a read receipt for the
        // local user.
        if (message != null && !senderIsLocalUser && (!message.isRead() || message.shouldSendReadReceipt(localJabberId))) {
            listener.onMessageShown(message);
        }

        // Fires whenever position 0 is bound, including the header row.
        if (position == 0) {
            listener.onTopReached();
        }
    }

    /**
     * Rebinds one visible cell in place without a full data refresh; a null view is ignored, and a
     * view without a ViewHolder tag is only logged.
     */
    public void refreshCell(int position, @Nullable View cellView) {
        if (cellView != null) {
            Object tag = ViewTags.getTag(cellView);
            if (tag instanceof ViewHolder) {
                bindViewHolder(position, (ViewHolder) tag);
            } else {
                Ln.e("trying to refresh render cell but it does not have a view holder :/");
            }
        }
    }

    public void startRecording() {
        // Flags are set first so getCount and getMessage already include the recording row when
        // the list refreshes below.
        awaitingRecording = true;
        recording = true;

        recordingMessage.extensionType = ExtensionType.AUDIO;
        recordingMessage.payload = audioPayload;
        // Each recording reuses the same message but gets a fresh timestamp and the audio payload.
        recordingMessage.setTimestamp(new Date());

        pendingMessageIds.put(localJabberId, recordingMessage.id);
        // beginRecording stops any playback first, then starts progress ticks keyed to this
        // message id.
        voiceHandler.beginRecording(recordingMessage.id);

        notifyDataSetChanged();
    }

    public void stopRecording() {
        // getCount drops the recording row at once, though no refresh is triggered here;
        // awaitingRecording stays set until the next setList.
        recording = false;
        voiceHandler.endRecording();
    }

    /**
     * Rows bind through this interface; the neighbour arguments follow bindViewHolder's ordering.
     */
    public static interface ViewHolder {
        void bind(Message message, boolean sentBySelf, @Nullable Message previousMessage,
                @Nullable Message currentMessage, @Nullable Message nextMessage);
    }

    /**
     * Image loader keyed by adapter position; it keeps the ChatMapProcessor it was built with so
     * destroy can release it.
     */
    private static class ChatMapLoader extends ScrollAwareImageLoader<Integer> {
        private final ChatMapProcessor processor;

        public ChatMapLoader() {
            super(new ChatMapProcessor());
            processor = (ChatMapProcessor) getDelegate();
        }

        public void destroy() {
            processor.destroy();
            // After releasing the processor, the visible set is cleared as well.
            setVisibleIds(null);
        }

        public void load(OverlayImageView mapView, int width, int extraSpace, double latitude, double longitude, int zoom, boolean isPlace) {
            // The map URL comes from the size, extra space, coordinates, zoom and whether the
            // point is a place.
            loadImage(mapView, ChatMapProcessor.getMapUrl(width, extraSpace, latitude, longitude, zoom, isPlace));
        }
    }

    /**
     * Header row; it ignores the message arguments and reads the adapter's current headerUser
     * instead.
     */
    private class HeaderViewHolder implements View.OnClickListener, ViewHolder {
        public static final int VIEW_TYPE = 1;

        final LazyChatMessageAdapter adapter;
        private final Context context;
        private final Button actionButton;
        private final TextView titleView;

        public HeaderViewHolder(View view) {
            this.adapter = LazyChatMessageAdapter.this;
            this.context = view.getContext().getApplicationContext();

            actionButton = (Button) view.findViewById(R.id.chat_header_action);
            titleView = (TextView) view.findViewById(R.id.chat_header_title);
        }

        @Override
        public void bind(Message message, boolean sentBySelf, @Nullable Message previousMessage,
                @Nullable Message currentMessage, @Nullable Message nextMessage) {
            // The button tag holds the user at bind time, and onClick reads it back from there.
            ViewTags.setTag(actionButton, adapter.headerUser);
            adapter.bubbleDimensions.getDefaultDimen().applyPadding(actionButton);
            actionButton.setOnClickListener(this);
            // With a user, the title is a formatted string resource holding the first name;
            // without one it is empty.
            titleView.setText(adapter.headerUser != null ? context.getString(2131493710, adapter.headerUser.getFirstName()) : "");
        }

        @Override
        public void onClick(View view) {
            Object tag = ViewTags.getTag(view);

            // An incoming request is accepted and a non-friend gets a request sent; a friend gets
            // no call. In every case the header is then removed, which shifts data rows up by one.
            if (view == actionButton) {
                if (tag instanceof User) {
                    User user = (User) tag;
                    if (user.isIncomingRequest()) {
                        adapter.userController.acceptFriendRequest(user.getId());
                    } else if (!user.isFriend()) {
                        adapter.userController.sendFriendRequest(user.getId());
                    }
                }

                adapter.setHeaderUser(null);
            }
        }
    }

    /**
     * Message bubble row; click handling and layout hooks are filled in for each message type.
     */
    private class BubbleViewHolder extends ChatBubbleViewHolder {
        public static final int VIEW_TYPE = 0;
        /**
         * One hour in milliseconds, the largest gap between neighbouring messages that gets no
         * time divider.
         */
        private static final long TIME_DIVIDER_GAP_MS = 3600000;

        private final MessageController messageController;
        private final Resources resources;

        /**
         * Audio views captured by the latest bindAudio, used when the bubble is clicked and
         * detached from the shared handler on rebind.
         */
        private ImageToggleButton audioToggle;
        private ProgressBarView audioProgress;
        private TextView audioTimeView;

        final LazyChatMessageAdapter adapter;

        public BubbleViewHolder(View view) {
            super(view);

            this.messageController = MessageController.getInstance();
            this.resources = App.getInstance().getResources();
            this.adapter = LazyChatMessageAdapter.this;
        }

        @Override
        public void bind(Message message, boolean sentBySelf, @Nullable Message previousMessage,
                @Nullable Message currentMessage, @Nullable Message nextMessage) {
            // Detaches this row's previous audio views from the shared handler so a recycled row
            // stops receiving another message's progress; if the new message is the one playing or
            // recording, bindAudio reattaches them.
            adapter.voiceHandler.detachViews(audioToggle, audioProgress);
            super.bind(message, sentBySelf, previousMessage, currentMessage, nextMessage);
        }

        @Override
        public void onContentClicked(View clickTarget, Message message) {
            // Types without a case here do nothing when clicked.
            switch (message.extensionType) {
                case PHOTO: {
                    PhotoPayload photoPayload = message.getPayloadAsPhoto();
                    // A local original is opened directly. Otherwise, once processed, the viewer
                    // gets the best preview plus the original URL, and a caption built from the
                    // sender's name (falling back to the jabber id) and the timestamp (falling
                    // back to now).
                    PhotoPayload.Image image = photoPayload.getFirstAvailable(PhotoPayload.Size.localOriginal);
                    if (image != null) {
                        adapter.activity.startActivity(PhotoActivity.intentFor(adapter.activity, image.getUrl()));
                    } else if (photoPayload.isProcessed()) {
                        image = photoPayload.getFirstAvailable(PhotoPayload.Size.original);
                        String originalUrl = image != null ? image.getUrl() : null;
                        image = photoPayload.getBestAvailable(resources);
                        String previewUrl = image != null ? image.getUrl() : null;
                        String userId = message.fromJabberId;
                        User user = adapter.userModel.findByJabberId(userId);
                        String userName = user != null ? user.fullName() : userId;
                        Date date = message.timestamp;
                        String time = date != null ? TimeUtil.DATE_FORMAT.format(date) : TimeUtil.DATE_FORMAT.format(new Date());
                        String action = adapter.appContext.getString(2131492920, userName, time);
                        adapter.activity.startActivity(PhotoActivity.intentFor(adapter.activity, previewUrl, originalUrl, originalUrl, action));
                    }

                    break;
                }

                case VIDEO: {
                    VideoPayload videoPayload = message.getPayloadAsVideo();
                    if (videoPayload.isReadyForPlayback()) {
                        adapter.activity.startActivity(VideoActivity.intentFor(adapter.activity, videoPayload.getUrl()));
                    }

                    break;
                }

                case MAP: {
                    // The point comes from getLastPerson with the local id; an unknown user leaves
                    // the name null for the map.
                    MapPayload.Person point = message.getPayloadAsMap().getLastPerson(adapter.localJabberId);
                    String userId = point.getPersonId();
                    User user = (User) adapter.userModel.get(userId);
                    String userName = user == null ? null : user.getFullName();
                    GoogleAppHelper.openMap(adapter.activity, point.getLatitude(), point.getLongitude(), null, userName, null);
                    break;
                }

                case PLACE: {
                    // Places open through an internal URI posted on the navigation bus.
                    NavigationBus.postNavigationRequest(com.path.util.InternalUri.parse(com.path.util.InternalUri.forPlace(message.getPayloadAsPlace().getPlaceId())));
                    break;
                }

                case MOVIE: {
                    String id = message.getPayloadAsMovie().getMovieId();
                    // Movie, book and music overlays open only when the item is already in its
                    // model; the overlay is anchored to the clicked view and uses the message id
                    // as entity id.
                    Movie movie = (Movie) adapter.movieModel.get(id);
                    if (movie != null) {
                        OverlayPlayer.play((player, entityId, entityParent, entityUri, listener) -> player.playMovie(movie, entityId, entityParent, entityUri, listener), message.id, clickTarget, adapter.internalUri, adapter.hideOverlayListener);
                    }
                    break;
                }

                case BOOK: {
                    String id = message.getPayloadAsBook().getBookId();
                    Book book = (Book) adapter.bookModel.get(id);
                    if (book != null) {
                        OverlayPlayer.play((player, entityId, entityParent, entityUri, listener) -> player.playBook(book, entityId, entityParent, entityUri, listener), message.id, clickTarget, adapter.internalUri, adapter.hideOverlayListener);
                    }
                    break;
                }

                case MUSIC: {
                    String id = message.getPayloadAsMusic().getMusicId();
                    ItunesMusic music = (ItunesMusic) adapter.musicModel.get(id);
                    if (music != null) {
                        OverlayPlayer.play((player, entityId, entityParent, entityUri, listener) -> player.playMusic(music, entityId, entityParent, entityUri, listener), message.id, clickTarget, adapter.internalUri, adapter.hideOverlayListener);
                    }
                    break;
                }

                case AUDIO:
                    // Toggles play or pause through the shared handler, using the views from the
                    // last bindAudio.
                    adapter.voiceHandler.play(message.id, message.getPayloadAsAudio(), audioToggle, audioProgress, audioTimeView);
                    break;

                case STICKER:
                    String packId = message.getPayloadAsSticker().getPackId();
                    // Stickers open their pack's product page only when the product is already in
                    // the model.
                    Product product = (Product) ProductModel.getInstance().get(packId);
                    if (product != null) {
                        StoreController.getInstance().openProduct(adapter.activity, product, ProductActivity.Source.messaging, null);
                    }
                    break;
            }
        }

        @Override
        protected void bindPhotoOverlay(PhotoPayload photoPayload, OverlayImageView photoView, View clickTarget) {
            super.bindPhotoOverlay(photoPayload, photoView, clickTarget);

            // The photo view gets this holder as click listener after the base binding.
            photoView.setOnClickListener(this);
        }

        @Override
        protected void bindVideoOverlay(VideoPayload videoPayload, OverlayImageView photoView, View clickTarget, View playOverlay) {
            super.bindVideoOverlay(videoPayload, photoView, clickTarget, playOverlay);

            photoView.setOnClickListener(this);
        }

        @Override
        protected void bindAudio(String messageId, AudioPayload audioPayload, boolean playable, float duration,
                ImageToggleButton toggle, ProgressBarView progressBar, TextView progressTimeTextView, View containerView) {
            super.bindAudio(messageId, audioPayload, playable, duration, toggle, progressBar, progressTimeTextView, containerView);
            // Kept so a later click can hand these views to the handler; bindProgress then shows
            // this message's live state or its idle full duration.
            audioToggle = toggle;
            audioProgress = progressBar;
            audioTimeView = progressTimeTextView;

            adapter.voiceHandler.bindProgress(messageId, duration, toggle, progressBar, progressTimeTextView);
        }

        @Override
        protected void bindSenderRow(Message message, @Nullable Message previousMessage, View separator, TextView timeView) {
            // Only shows a divider when it is needed; the top gap differs depending on whether
            // there is a message above.
            if (isTimeDividerNeeded(message, previousMessage)) {
                adapter.bubbleDimensions.getTopGap(previousMessage != null).applyMargins(separator);
                separator.setVisibility(View.VISIBLE);
                timeView.setText(message.getTimeDividerText(adapter.referenceDate));
                timeView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void bindAvatar(Message message, boolean sentBySelf, @Nullable Message previousMessage, ImageView avatarView) {
            // Shows an avatar only on incoming messages that start a run from one sender; an
            // unknown user loads with no URL and the fallback drawable resource.
            if (!sentBySelf && (previousMessage == null || !previousMessage.fromJabberId.equals(message.fromJabberId))) {
                User user = adapter.userModel.findByJabberId(message.fromJabberId);
                adapter.avatarProcessor.load(avatarView, user != null ? user.smallUrl : null, 2130838187, false, null);
                avatarView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void bindMapLocation(Message message, Message previousMessage, double latitude, double longitude, int zoom,
                ExtensionType extensionType, OverlayImageView mapView) {
            // Margins depend on the extension type and whether the sender changed from the row
            // above.
            boolean fromDifferentSender = previousMessage == null || !previousMessage.fromJabberId.equals(message.fromJabberId);
            adapter.bubbleDimensions.getMapDimen(extensionType, fromDifferentSender).applyMargins(mapView);

            // The width is measured after the margins are applied, so getMapWidth subtracts the
            // new margins.
            int availableWidth = getMapWidth(mapView);
            adapter.chatMapLoader.load(mapView, availableWidth, adapter.bubbleDimensions.getMapPadding(), latitude, longitude, zoom, extensionType == ExtensionType.PLACE);

            mapView.setOnClickListener(this);
            mapView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void bindMapPerson(MapPayload.Person person, OverlayImageView mapView, OverlayImageView avatarView) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
            // Centres the avatar horizontally over the map and vertically on half the map padding.
            // Example: overlay left 10, map width 300, avatar width 40 gives leftMargin 10 + 150 -
            // 20 = 140.
            layoutParams.leftMargin = mapView.getOverlayPaddingLeft() + getMapWidth(mapView) / 2 - layoutParams.width / 2;
            layoutParams.topMargin = mapView.getOverlayPaddingTop() + adapter.bubbleDimensions.getMapPadding() / 2 - layoutParams.height / 2;

            String userId = person.getPersonId();
            User user = (User) adapter.userModel.get(userId);
            adapter.avatarProcessor.load(avatarView, user != null ? user.smallUrl : null, 2130838187, false, null);
            avatarView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void bindTimestamp(Message message, boolean from, @Nullable Message previousMessage, View clickTarget, TextView statusView) {
            adapter.bubbleDimensions.getMarginDimen(from).applyMargins(statusView);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
            ExtensionType extensionType = message.extensionType;

            // The status sits below the bubble; top padding depends on the extension type, and
            // bottom padding is the arrow offset only for the first message or after a divider.
            layoutParams.addRule(RelativeLayout.BELOW, clickTarget.getId());
            statusView.setPadding(statusView.getPaddingLeft(), adapter.bubbleDimensions.getPlaceOffset(extensionType), statusView.getPaddingRight(),
                    previousMessage == null ? adapter.bubbleDimensions.getArrowOffsetY()
                            : isTimeDividerNeeded(message, previousMessage) ? adapter.bubbleDimensions.getArrowOffsetY() : 0);

            CharSequence statusTextHtml;
            // When from is true the status is right-aligned and shows for the first message, any
            // message not yet synced, or the sender's pending message id; otherwise it shows only
            // for the pending id.
            if (from) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                String lastMessageId = adapter.pendingMessageIds.get(message.fromJabberId);
                if (previousMessage == null || message.recordStatus != RecordStatus.SYNC || message.id.equals(lastMessageId)) {
                    statusTextHtml = message.getStatusText(adapter.referenceDate);
                } else {
                    statusTextHtml = null;
                }
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                String lastMessageId = adapter.pendingMessageIds.get(message.fromJabberId);
                if (message.id.equals(lastMessageId)) {
                    statusTextHtml = message.getStatusText(adapter.referenceDate);
                } else {
                    statusTextHtml = null;
                }
            }

            // A null status text goes through showPlainText like any other value.
            ViewHelper.showPlainText(statusView, statusTextHtml);
        }

        @Override
        protected void bindFooter(Message message, @Nullable Message nextMessage, View clickTarget, View separator) {
            // Arguments are swapped so the gap is measured from this message to the one below; the
            // last row always gets a separator.
            if (nextMessage == null || isTimeDividerNeeded(nextMessage, message)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) separator.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, clickTarget.getId());
                separator.setVisibility(View.VISIBLE);
            }
        }

        // available map width: screen width minus margins and paddings
        private int getMapWidth(OverlayImageView mapView) {
            // Example: screen 1080, margins 20 + 20, overlay paddings 8 + 8, photo paddings 4 + 4
            // leaves 1008 px.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();

            return ViewUtils.getScreenWidth(adapter.appContext)
                    - layoutParams.leftMargin
                    - layoutParams.rightMargin
                    - mapView.getOverlayPaddingLeft()
                    - mapView.getOverlayPaddingRight()
                    - mapView.getPhotoPaddingLeft()
                    - mapView.getPhotoPaddingRight();
        }

        /**
         * True when the second message is null or the first is more than an hour later; 10:00 then
         * 11:30 differ by 5400000 ms and need a divider, while exactly one hour does not. Both
         * timestamps must be non-null.
         */
        private boolean isTimeDividerNeeded(Message currentMessage, @Nullable Message nextMessage) {
            return nextMessage == null || currentMessage.timestamp.getTime() - nextMessage.timestamp.getTime() > TIME_DIVIDER_GAP_MS;
        }
    }

    // Plays or pauses one voice message at a time and tracks the progress of a recording.
    private static class VoiceMessageHandler {
        /**
         * What codes for the progress ticks; reset() removes both kinds from the queue.
         */
        private static final int MSG_PLAYBACK_PROGRESS = 1;
        private static final int MSG_RECORDING_PROGRESS = 2;
        /**
         * Tick period for progress updates.
         */
        private static final long PROGRESS_INTERVAL_MS = 33; // ~30fps

        /**
         * Created with the no-argument constructor, so it uses the Looper of the thread that
         * builds the adapter.
         */
        final Handler handler;
        private final MyMediaPlayer.StateChangeHandler stateChangeHandler;
        final MyMediaPlayer myMediaPlayer;
        private final Resources resources;

        /**
         * Recording cap in milliseconds, from the integer resource times 1000.
         */
        final int maxDurationMs;
        private String currentMessageId;
        /**
         * Highest progress and position shown so far; reset sets both to -1 so the first update is
         * always accepted.
         */
        float peakProgress;
        int peakPositionMs;
        /**
         * Time shown when views are cleared: the payload duration in milliseconds during playback,
         * or the capped elapsed time while recording.
         */
        int displayedDurationMs;
        private ImageToggleButton toggleButton;
        ProgressBarView progressView;
        private TextView timeView;

        /**
         * The URL string or File given to the player; state callbacks act only when their owner is
         * this same object.
         */
        Object playbackToken;
        boolean playbackStarted;
        boolean isRecording;
        long recordingStartMs;

        public VoiceMessageHandler() {
            handler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                        case MSG_PLAYBACK_PROGRESS:
                            // Rescheduling stops once the player is not playing, so a pause ends
                            // the ticks and play() sends a new one on resume.
                            if (myMediaPlayer.isPlaying()) {
                                updateProgress(myMediaPlayer.getCurrentPosition(), myMediaPlayer.getDuration());
                                sendEmptyMessageDelayed(MSG_PLAYBACK_PROGRESS, PROGRESS_INTERVAL_MS);
                            }

                            break;
                        case MSG_RECORDING_PROGRESS:
                            if (isRecording) {
                                // Elapsed time since beginRecording, capped: 2500 ms elapsed shows
                                // 2500, and anything past maxDurationMs shows the cap.
                                int durationMs = (int) (System.currentTimeMillis() - recordingStartMs);
                                durationMs = Math.min(durationMs, maxDurationMs);
                                updateProgress(durationMs, maxDurationMs);
                                displayedDurationMs = durationMs;
                                sendEmptyMessageDelayed(MSG_RECORDING_PROGRESS, PROGRESS_INTERVAL_MS);
                            }

                            break;
                        default:
                            Ln.w("Unable to handle message = %d", msg.what);
                            break;
                    }
                }

                private void updateProgress(int progressMs, int maxProgressMs) {
                    // Progress is a 0..1 fraction, for example 1500 / 3000 = 0.5; max(..., 1)
                    // keeps a zero maximum from dividing by zero.
                    float progress = (float) progressMs / Math.max(maxProgressMs, 1);

                    if (progress < 0.0f) {
                        progress = 0.0f;
                    }

                    if (progress > 1.0f) {
                        progress = 1.0f;
                    }

                    // The position is clamped to 0..maxProgressMs separately from the fraction.
                    int currentPositionMs = progressMs;
                    if (currentPositionMs < 0) {
                        currentPositionMs = 0;
                    }

                    if (currentPositionMs > maxProgressMs) {
                        currentPositionMs = maxProgressMs;
                    }

                    // keep a high-water mark so the displayed progress never steps backwards
                    if (progress >= peakProgress) {
                        peakProgress = progress;
                    } else {
                        progress = peakProgress;
                    }

                    if (currentPositionMs >= peakPositionMs) {
                        peakPositionMs = currentPositionMs;
                    } else {
                        currentPositionMs = peakPositionMs;
                    }

                    Ln.d("Current voice message progress/position: %f / %d", progress, currentPositionMs);

                    // The progress view may have been detached by a recycled row; the time text
                    // still updates while a time view is held.
                    if (progressView != null) {
                        progressView.setProgress(progress);
                    }

                    updateTime(currentPositionMs);
                }
            };

            stateChangeHandler = new MyMediaPlayer.StateChangeHandler() {
                @Override
                public void onStarted(Object owner) {
                    // Only the current playback's start event sets playbackStarted and begins
                    // ticking.
                    if (playbackToken == owner) {
                        playbackStarted = true;
                        handler.sendEmptyMessage(MSG_PLAYBACK_PROGRESS);
                    }
                }

                @Override
                public void onDetached(Object owner) {
                    handleEnd(owner);
                }

                @Override
                public void onError(Object owner) {
                    handleEnd(owner);
                }

                @Override
                public void onCompleted(Object owner) {
                    handleEnd(owner);
                }

                private void handleEnd(Object owner) {
                    // End, error and detach events reset state only after a start, so events for
                    // an older token or before start are ignored.
                    if (playbackToken == owner && playbackStarted) {
                        reset();
                    }
                }
            };

            myMediaPlayer = App.get(MyMediaPlayer.class);
            resources = App.getInstance().getResources();
            maxDurationMs = resources.getInteger(2131427332) * 1000;
        }

        public void play(String messageId, AudioPayload audioPayload, ImageToggleButton toggle, ProgressBarView progress, TextView timeView) {
            if (isRecording) {
                Ln.d("Currently recording. Ignoring request to play message");
                return;
            }

            if (!audioPayload.isReadyForPlayback()) {
                Ln.d("Audio is not ready for playback. Ignoring request to play message");
                return;
            }

            // A second tap on the current message toggles pause and resume without restarting.
            if (currentMessageId != null && currentMessageId.equals(messageId)) {
                if (myMediaPlayer.isPlaying()) {
                    myMediaPlayer.pause();
                    toggle.setChecked(false);
                } else {
                    myMediaPlayer.resume();
                    toggle.setChecked(true);
                    handler.sendEmptyMessage(MSG_PLAYBACK_PROGRESS);
                }

                return;
            }

            // stop any currently playing audio, before [re]starting playback of the specified audio payload.
            stop();

            if (audioPayload.isStreamable()) {
                String url = audioPayload.getUrl();
                if (url == null) {
                    Ln.w("Unable to play message %s. Audio payload is flagged as streamable, but no URL is available.", messageId);
                    return;
                }

                // startPlayback records the token before play is called, so a start callback for
                // this token finds it in place; a missing URL or local file ends the call before
                // any state is set.
                startPlayback(messageId, audioPayload.getDuration(), url, toggle, progress, timeView);
                myMediaPlayer.play(url, stateChangeHandler);
            } else {
                File localFile = audioPayload.getLocalFile();
                if (localFile == null) {
                    Ln.w("Unable to play message %s. Audio payload is flagged as not streamable and no local file is available.", messageId);
                    return;
                }

                startPlayback(messageId, audioPayload.getDuration(), localFile, toggle, progress, timeView);
                myMediaPlayer.play(localFile, stateChangeHandler);
            }
        }

        public void bindProgress(String messageId, float duration, ImageToggleButton toggle, ProgressBarView progress, TextView timeView) {
            // For the current message the views are reattached and show the highest progress and
            // position reached; any other message shows an idle toggle, empty bar and its full
            // duration.
            boolean isCurrentMessage = currentMessageId != null && currentMessageId.equals(messageId);
            if (isCurrentMessage) {
                toggle.setChecked(true);
                progress.setProgress(peakProgress);
                toggleButton = toggle;
                progressView = progress;
                this.timeView = timeView;
                updateTime(peakPositionMs);

                return;
            }

            toggle.setChecked(false);
            progress.setProgress(0.0f);
            timeView.setText(resources.getString(2131493711, duration));
        }

        public void beginRecording(String messageId) {
            // Stops playback first, then ticks from zero until endRecording or onPause calls
            // reset().
            stop();
            isRecording = true;
            currentMessageId = messageId;
            peakProgress = 0.0f;
            peakPositionMs = 0;
            recordingStartMs = System.currentTimeMillis();
            handler.sendEmptyMessage(MSG_RECORDING_PROGRESS);
        }

        public void endRecording() {
            // Only clears state and ticks; unlike stop() it does not call the player.
            reset();
        }

        public void detachViews(@Nullable ImageToggleButton toggle, @Nullable ProgressBarView progress) {
            // Compared by identity, so only views this handler still holds are dropped.
            if (toggleButton == toggle) {
                toggleButton = null;
            }

            if (progressView == progress) {
                progressView = null;
            }
        }

        public void onPause() {
            // Clears state and ticks, then pauses the shared player.
            reset();
            myMediaPlayer.onPause();
        }

        private void startPlayback(String messageId, float duration, Object token, ImageToggleButton toggle, ProgressBarView progress, TextView timeView) {
            currentMessageId = messageId;
            playbackToken = token;
            playbackStarted = false;
            peakProgress = 0.0f;
            // Clears whatever views are still held before the new ones are stored.
            clearViews();
            peakPositionMs = 0;
            // Payload duration in seconds becomes milliseconds, for example 4.5 gives 4500.
            displayedDurationMs = (int) (duration * 1000);
            toggleButton = toggle;
            progressView = progress;
            this.timeView = timeView;
            toggleButton.setChecked(true);
        }

        private void stop() {
            reset();
            myMediaPlayer.stop();
        }

        void reset() {
            // Removing queued ticks ensures no stale update reaches the views after reset.
            handler.removeMessages(MSG_PLAYBACK_PROGRESS);
            handler.removeMessages(MSG_RECORDING_PROGRESS);
            playbackStarted = false;
            isRecording = false;
            playbackToken = null;
            currentMessageId = null;
            peakProgress = -1.0f;
            peakPositionMs = -1;
            // clearViews runs before displayedDurationMs becomes -1, so the detached row is left
            // showing the last duration rather than -1.
            clearViews();
            displayedDurationMs = -1;
            recordingStartMs = -1;
        }

        private void clearViews() {
            if (toggleButton != null) {
                toggleButton.setChecked(false);
            }
            toggleButton = null;

            if (progressView != null) {
                progressView.setProgress(0.0f);
            }
            progressView = null;

            // Writes the stored duration into the time view before releasing it.
            updateTime(displayedDurationMs);
            timeView = null;
        }

        void updateTime(int currentPositionMs) {
            if (timeView != null) {
                // Milliseconds become seconds for a string resource, so 2500 is formatted as 2.5.
                timeView.setText(resources.getString(2131493711, currentPositionMs / 1000.0f));
            }
        }
    }
}
