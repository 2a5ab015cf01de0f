package com.path.activities.friendlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.MyApplication;
import com.path.R;
import com.path.WebServiceClient;
import com.path.controllers.UserController;
import com.path.talk.controllers.message.MessageController;
import com.path.events.book.FetchedBookEvent;
import com.path.events.bus.NavigationBus;
import com.path.events.messaging.UpdatedConversationEvent;
import com.path.events.movie.FetchedMovieEvent;
import com.path.events.music.FetchedMusicEvent;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.AudioPayload;
import com.path.messagebase.payloads.BookPayload;
import com.path.messagebase.payloads.MapPayload;
import com.path.messagebase.payloads.MoviePayload;
import com.path.messagebase.payloads.MusicPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.PlacePayload;
import com.path.messagebase.payloads.StickerPayload;
import com.path.messagebase.payloads.VideoPayload;
import com.path.base.pools.ReusableStringBuilderPool;
import com.path.base.prefs.BuildPrefs;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.User;
import com.path.tasks.TextViewSearchHelper;
import com.path.util.ImageLoader;
import com.path.util.InternalUri;
import com.path.common.util.KeywordProvider;
import com.path.common.util.ListUtils;
import com.path.util.ScrollAwareImageLoader;
import com.path.base.util.ThreadUtil;
import com.path.base.util.TimeUtil;
import com.path.common.util.ViewTags;
import com.path.util.ViewUtils;
import com.path.util.network.HttpCachedImageLoader;
import com.path.views.ImageToggleButton;
import com.path.views.OverlayImageView;
import com.path.base.views.ProgressBarView;
import com.path.views.helpers.FriendAvatarGroupHelper;
import com.path.base.views.helpers.ScrollVelocityTracker;
import com.path.views.helpers.ViewHelper;
import com.path.base.views.listeners.BaseProfilePhotoClickUtil;
import com.path.views.messaging.ChatBubbleDimensions;
import com.path.views.messaging.ChatBubbleViewHolder;
import com.path.views.messaging.StickerView;
import com.path.views.widget.CacheableLinkifiedTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class ConversationsAdapter extends BaseAdapter {
    FriendsCompositeList friendsList;
    boolean searching;
    private boolean selectionMode = false;

    private final UserController userController = UserController.getInstance();
    private final ImageLoader imageLoader = MyApplication.getCachedInstance(HttpCachedImageLoader.class);
    private final ScrollAwareImageLoader<String> scrollAwareImageLoader = new ScrollAwareImageLoader<String>(imageLoader);
    private final ScrollVelocityTracker scrollVelocityTracker = new ScrollVelocityTracker();
    private final LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance().getApplicationContext());
    private final Map<String, FriendsRowModel> rowsById = new HashMap<String, FriendsRowModel>();
    private final Set<String> visibleRowIds = new HashSet<String>();
    private MessageController messageController = MessageController.getInstance();
    final List<FriendsRowModel> searchResults = new ArrayList<FriendsRowModel>();
    private final Map<String, Integer> bookPositions = new HashMap<String, Integer>();
    private final Map<String, Integer> moviePositions = new HashMap<String, Integer>();
    private final Map<String, Integer> musicPositions = new HashMap<String, Integer>();
    @Nullable
    private final MySearchViewHelper searchViewHelper;

    // click handlers
    static final View.OnClickListener navigationClickListener = new NavigationClickListener();
    static final View.OnClickListener conversationClickListener = new ConversationClickListener();

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    static final class ConversationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The tag must be a Conversation or null. Null makes the click do nothing, and any
            // other type throws ClassCastException.
            Conversation conversation = (Conversation) ViewTags.getTag(view);
            if (conversation != null) {
                NavigationBus.postNavigationRequest(InternalUri.parse(InternalUri.conversationUri(conversation.id)));
            }
        }
    }

    final static class NavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag must be the user id as a Long.
            Long id = (Long) ViewTags.getTag(v);
            NavigationBus.postNavigationRequest(InternalUri.parse(InternalUri.usersUri(String.valueOf(id))));
        }
    }

    public ConversationsAdapter(@Nullable View searchContainer, @Nullable TextView searchInput, @Nullable View cancelButton, @Nullable View loadingView) {
        // The search helper exists only when all four views are given. Otherwise every search
        // method here does nothing.
        if (searchContainer != null && searchInput != null && cancelButton != null && loadingView != null) {
            searchViewHelper = new MySearchViewHelper(this, searchContainer, searchInput, cancelButton, loadingView);
            searchViewHelper.onCreate();
        } else {
            searchViewHelper = null;
        }
    }

    public ConversationsAdapter() {
        this(null, null, null, null);
    }

    public void openSearch() {
        if (searchViewHelper != null) searchViewHelper.openSearch();
    }

    protected abstract void onSearchCleared();
    protected abstract void onSearchResults(@Nullable String query, @Nonnull List<FriendsRowModel> results);
    protected void onConversationUpdated(Conversation conversation) {}
    public abstract void refresh();
    protected abstract void onRowsChanged();
    protected abstract void refreshRow(int position);

    /**
     * Told the first visible row each time the list scrolls.
     */
    protected void onScrollPositionChanged(int firstVisibleItem) {}

    /**
     * Told the newest conversation with someone who is not a friend, or null when there is none.
     */
    protected void setRecentConversation(@Nullable Conversation conversation) {}

    /**
     * Told after search results were shown or cleared, with the scroll state the rows are to be
     * loaded for.
     */
    protected void onSearchStateChanged(int searchState) {}

    public boolean isSearchActive() {
        return searching;
    }

    /**
     * Replaces the current list, releasing the previous one first, and rebuilds the book, movie
     * and music position indexes from the new rows. The fetch event handlers use these indexes to
     * refresh only the row whose last message shows the fetched item. Positions are indexes into
     * friendsList, not into searchResults. When two rows carry the same item id, the later
     * position overwrites the earlier one.
     */
    protected void setFriendsList(FriendsCompositeList friendsList) {
        if (this.friendsList != null) {
            this.friendsList.release();
        }
        this.friendsList = friendsList;
        bookPositions.clear();
        moviePositions.clear();
        musicPositions.clear();
        notifyDataSetChanged();

        if (friendsList != null && !friendsList.isEmpty()) {
            for (int position = 0; position < friendsList.size(); position++) {
                FriendsRowModel model = friendsList.getRow(position);
                Message lastMessage = model.getLastMessage();
                if (lastMessage != null) {
                    PathPayload payload = lastMessage.payload;
                    if (payload instanceof BookPayload) {
                        bookPositions.put(((BookPayload) payload).getBookId(), position);
                    } else if (payload instanceof MoviePayload) {
                        moviePositions.put(((MoviePayload) payload).getMovieId(), position);
                    } else if (payload instanceof MusicPayload) {
                        musicPositions.put(((MusicPayload) payload).getMusicId(), position);
                    }
                }
            }
        }
        onRowsChanged();
    }

    public void resume() {
        float scrollThreshold = BuildPrefs.getScrollAwareImageLoaderSettings().getVelocityThreshold();
        scrollAwareImageLoader.setScrollThreshold(scrollThreshold);

        // Registers for the same event classes that pause unregisters. Both lists must change
        // together.
        MyApplication.getInstance().getEventBus().register(this,
                UpdatedConversationEvent.class, FetchedBookEvent.class, FetchedMovieEvent.class, FetchedMusicEvent.class);
    }

    public void pause() {
        MyApplication.getInstance().getEventBus().unregister(this,
                UpdatedConversationEvent.class, FetchedBookEvent.class, FetchedMovieEvent.class, FetchedMusicEvent.class);
    }

    public void updateRow(View view, FriendsRowModel model) {
        Object tag = ViewTags.getTag(view);
        if (tag instanceof ViewHolder) {
            ((ViewHolder) tag).bind(model, scrollAwareImageLoader, selectionMode);
        }
    }

    public void onScrollStateChanged(ListView listView, int scrollState) {
        scrollAwareImageLoader.setScrollState(scrollState);

        // During a fling the visible-id filter is cleared with null. Any other state recomputes it
        // from the rows now on screen.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            updateVisibleRowIds(listView);
        } else {
            scrollAwareImageLoader.setVisibleIds(null);
        }
    }

    public void trackScroll(int distance) {
        onScrollPositionChanged(distance);
        scrollVelocityTracker.updatePosition(distance);

        float velocity = scrollVelocityTracker.getVelocity();
        scrollAwareImageLoader.setScrollOffset(velocity);
    }

    public void updateVisibleRowIds(ListView listView) {
        int headerCount = listView.getHeaderViewsCount();
        // Header views count toward ListView positions but not toward adapter positions. For
        // example, with one header and first visible position 5, the first adapter row on screen
        // is 4.
        int start = listView.getFirstVisiblePosition() - headerCount;
        int end = listView.getLastVisiblePosition() - headerCount;
        visibleRowIds.clear();
        // The loop stops at the first position that fails any bound. If start is below zero
        // because a header is still on screen, the loop begins at the first adapter row.
        for (int position = Math.max(start, 0); position <= end && position < getCount(); position++) {
            FriendsRowModel model = getRow(position);
            visibleRowIds.add(model.getFriendsRowId());
        }
        scrollAwareImageLoader.setVisibleIds(visibleRowIds);
    }

    /**
     * Does nothing for a position that is off screen.
     */
    public void refreshVisibleRow(ListView listView, int position) {
        int headerCount = listView.getHeaderViewsCount();
        int start = listView.getFirstVisiblePosition() - headerCount;
        int end = listView.getLastVisiblePosition() - headerCount;
        if (position >= start && position <= end) {
            // Child indexes start at the first visible row, so the child is at position - start.
            // getView rebinds that existing child in place, and its return value is not needed.
            View view = listView.getChildAt(position - start);
            getView(position, view, listView);
        }
    }

    /**
     * Returns the flag's previous value and clears it. When it was set, the search view is shown
     * again and the query resubmitted.
     */
    public boolean consumeSearching() {
        boolean val = searching;
        if (searching) {
            searching = false;
            if (searchViewHelper != null) {
                searchViewHelper.onShow();
                searchViewHelper.submitQuery();
            }
        }
        return val;
    }

    public void hideSearchIfActive() {
        if (searchViewHelper != null) {
            // Resubmits only when there is a query. An empty search is left as it is.
            if (searchViewHelper.hasQuery()) {
                searchViewHelper.submitQuery();
            }
        }
    }

    public void destroy() {
        // The list is released but the field keeps its reference. searchResults is emptied.
        if (friendsList != null) {
            friendsList.release();
        }

        searchResults.clear();
        if (searchViewHelper != null) {
            searchViewHelper.onDestroy();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inbox_friendslist_row, parent, false);

            viewHolder = new ViewHolder(convertView);
            ViewTags.setTag(convertView, viewHolder);
        } else {
            viewHolder = (ViewHolder) ViewTags.getTag(convertView);
        }

        viewHolder.bind(getRow(position), scrollAwareImageLoader, selectionMode);
        return convertView;
    }

    @Override
    public int getCount() {
        if (searching) {
            return searchResults.size();
        } else {
            return friendsList == null ? 0 : friendsList.size();
        }
    }

    public FriendsRowModel getRow(int position) {
        // While searching, positions index searchResults. Otherwise they index friendsList, and a
        // missing list returns null.
        if (searching) {
            return searchResults.get(position);
        } else {
            return friendsList == null ? null : friendsList.getRow(position);
        }
    }
    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids do not stay with a row when the data changes.
        return position;
    }

    public void onEventMainThread(UpdatedConversationEvent event) {
        // Only last-message and settings changes trigger a full refresh. Other update types are
        // ignored.
        if (event.getUpdateType() == UpdatedConversationEvent.UpdateType.LAST_MESSAGE_CHANGED ||
                event.getUpdateType() == UpdatedConversationEvent.UpdateType.SETTINGS_CHANGED) {
            refresh();
        }
    }

    public void onEventMainThread(FetchedBookEvent event) {
        // The lookup finds a row only when that row's last message had this book as its payload
        // when setFriendsList last ran.
        Integer position = bookPositions.get(event.getBook().getId());
        if (position != null) {
            refreshRow(position);
        }
    }

    public void onEventMainThread(FetchedMovieEvent event) {
        Integer position = moviePositions.get(event.getMovie().getId());
        if (position != null) {
            refreshRow(position);
        }
    }

    public void onEventMainThread(FetchedMusicEvent event) {
        // The track id is matched against getMusicId values stored in setFriendsList.
        Integer position = musicPositions.get(event.getItunesMusic().getTrackId());
        if (position != null) {
            refreshRow(position);
        }
    }

    static class ViewHolder {
        static ReusableStringBuilderPool stringBuilderPool = ReusableStringBuilderPool.getInstance();

        private final View unreadIndicator;
        private final ImageView avatarView;
        private final FriendAvatarGroupHelper avatarGroupHelper;
        private final TextView titleView;
        private final TextView subtitleView;
        private final View checkBox;
        private final View selectionContainer;
        private final BubbleViewHolder bubbleViewHolder;
        private final Context context = MyApplication.getInstance().getApplicationContext();
        private final MessageController messageController = MessageController.getInstance();
        private final BaseProfilePhotoClickUtil profilePhotoClickUtil = BaseProfilePhotoClickUtil.getInstance();

        @Nullable
        private final String currentUserJabberId;

        public ViewHolder(View base) {
            unreadIndicator = base.findViewById(R.id.unread_indicator);
            avatarView = (ImageView) base.findViewById(R.id.avatar_img);
            avatarGroupHelper = new FriendAvatarGroupHelper(base.findViewById(R.id.avatar_layout), false);
            titleView = (TextView) base.findViewById(R.id.title_txt);
            subtitleView = (TextView) base.findViewById(R.id.subtitle_txt);

            OverlayImageView photoView = (OverlayImageView) base.findViewById(R.id.photo_img_thumb);
            View playButtonView = base.findViewById(R.id.btn_play);
            bubbleViewHolder = new BubbleViewHolder(base.findViewById(R.id.bubble_container), photoView, playButtonView);
            checkBox = base.findViewById(R.id.checkbox);
            selectionContainer = base.findViewById(R.id.selection_container);

            currentUserJabberId = MessageController.getInstance().getOrFetchJabberId();
            // The click handler reads the checkbox tag as a Conversation. The tag is set to the
            // row model in bind, so a model of any other type throws ClassCastException on click.
            checkBox.setOnClickListener(ConversationsAdapter.conversationClickListener);
        }

        public void bind(FriendsRowModel model, ScrollAwareImageLoader<String> imageLoader, boolean selectionMode) {
            CharSequence subtitleText = null;

            // In selection mode the selection container is 22dp wide and shows the checkbox tagged
            // with this row's model. Outside it, the width collapses to 0.
            ViewGroup.LayoutParams layoutParams = selectionContainer.getLayoutParams();
            if (selectionMode) {
                checkBox.setVisibility(View.VISIBLE);
                ViewTags.setTag(checkBox, model);
                layoutParams.width = ViewUtils.dpToPx(context, 22);
            } else {
                checkBox.setVisibility(View.GONE);
                layoutParams.width = 0;
            }

            List<String> jabberIds = model.getJabberIds();

            // More than two jabber ids uses the group avatar layout. Otherwise the single avatar
            // shows the first user, or the placeholder when there are no users.
            if (jabberIds.size() > 2) {
                avatarView.setVisibility(View.GONE);
                avatarGroupHelper.setVisibility(View.VISIBLE);

                avatarGroupHelper.bind(model, imageLoader, navigationClickListener);
            } else {
                final List<User> users = model.getUsers();
                final User user;
                if (users.size() > 0) {
                    user = users.get(0);
                } else {
                    user = null;
                }
                avatarView.setVisibility(View.VISIBLE);
                avatarGroupHelper.setVisibility(View.GONE);

                profilePhotoClickUtil.bindClick(avatarView, user);
                // The bypass and the row id are set before load, so the call is made with this
                // row's id. The visible-id set elsewhere is keyed by friends row id.
                imageLoader.enableBypass();
                imageLoader.setCurrentRequestId(model.getFriendsRowId());
                if (user != null) {
                    imageLoader.loadImage(avatarView, user.smallUrl, R.drawable.avatar_placeholder_56);
                } else {
                    imageLoader.loadImage(avatarView, null, R.drawable.avatar_placeholder_56);
                }
            }

            String modelTitle = model.getTitleText();
            titleView.setText(modelTitle == null ? "" : modelTitle);

            Message lastMessage = model.getLastMessage();
            // Without a known current jabber id, no message counts as from me.
            boolean isFromMe = lastMessage != null && currentUserJabberId != null && currentUserJabberId.equals(lastMessage.fromJabberId);
            // A preview bubble appears only for an unread message from someone else. For a
            // Conversation, it also requires the conversation not to be muted.
            boolean showPreview = lastMessage != null && !lastMessage.isRead() && !isFromMe;
            if (showPreview && model instanceof Conversation) {
                Conversation conversation = (Conversation) model;
                showPreview = !conversation.isMute();
            }

            if (showPreview) {
                bubbleViewHolder.bind(lastMessage, false, null, null, null);
                bubbleViewHolder.setVisibility(View.VISIBLE);
            } else {
                bubbleViewHolder.setVisibility(View.GONE);
            }

            unreadIndicator.setVisibility(showPreview ? View.VISIBLE : View.GONE);

            // addRule with BELOW replaces any earlier BELOW anchor on these params. A recycled row
            // therefore follows the current bubble visibility, not the previous bind's.
            RelativeLayout.LayoutParams subtitleLayoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            if (bubbleViewHolder.isVisible()) {
                subtitleLayoutParams.addRule(RelativeLayout.BELOW, bubbleViewHolder.bubbleView2.getId());
            } else {
                subtitleLayoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
            }

            if (lastMessage != null) {
                ExtensionType extensionType = lastMessage.extensionType;
                if (showPreview) {
                    if (extensionType == ExtensionType.STICKER) {
                        subtitleText = context.getString(R.string.sticker_preview_text);
                    } else if (extensionType == ExtensionType.PHOTO || extensionType == ExtensionType.VIDEO) {
                        subtitleText = null;
                    } else {
                        subtitleText = lastMessage.getStatusText(TimeUtil.getCurrentMinute());
                    }
                } else {
                    subtitleText = lastMessage.getReadStatusText();
                    // A read message with empty subtext falls back to the no-messages string.
                    if (subtitleText.length() == 0) {
                        subtitleText = context.getString(R.string.no_conversation_messages);
                    }
                }
            } else {
                subtitleText = context.getString(R.string.no_conversation_messages);
            }

            ViewHelper.showPlainText(subtitleView, subtitleText);
        }
    }

    static class BubbleViewHolder extends ChatBubbleViewHolder {
        final View bubbleView2;
        private final ChatBubbleDimensions bubbleDimensions;
        private final ImageLoader imageLoader;
        private final OverlayImageView photoView2;
        private final View playButtonView2;
        private final Context context;
        private boolean isVisible;

        public BubbleViewHolder(View bubbleView, OverlayImageView photoView, View playButtonView) {
            super(bubbleView);

            this.context = bubbleView.getContext().getApplicationContext();
            this.bubbleView2 = bubbleView;
            this.photoView2 = photoView;
            this.playButtonView2 = playButtonView;
            bubbleDimensions = ChatBubbleDimensions.getInstance();
            imageLoader = MyApplication.getCachedInstance(HttpCachedImageLoader.class);
        }

        /**
         * The photo and play button sit outside bubbleView2, so hiding the bubble hides them too.
         * Showing the bubble does not show them; bindPhoto and bindVideo do that.
         */
        public void setVisibility(int visibility) {
            bubbleView2.setVisibility(visibility);
            if (visibility == View.GONE) {
                photoView2.setVisibility(View.GONE);
                playButtonView2.setVisibility(View.GONE);
            }
        }

        public boolean isVisible() {
            return bubbleView2.getVisibility() == View.VISIBLE;
        }

        @Override
        public void onContentClicked(View view, Message message) {
            NavigationBus.postNavigationRequest(InternalUri.parse(InternalUri.conversationUri(message.convId)));
        }

        @Override
        public void bind(Message message, boolean isFirstInGroup, @Nullable Message nextMessage, @Nullable Message lastMessage, @Nullable Message authorMessage) {
            ExtensionType extensionType = message.extensionType;
            // ViewHolder.bind calls this with isFirstInGroup false, and only for unread messages.
            // In this adapter a map preview therefore always takes the hidden branch.
            if (extensionType == ExtensionType.MAP) {
                final boolean isHidden = !isFirstInGroup && !message.isRead();
                if (isHidden) {
                    // Resets first so that views left over from the row's previous message are
                    // hidden. The 4-argument bind is then called, and the caption is replaced with
                    // the generic map text.
                    reset();
                    bindBubble(message, isFirstInGroup, nextMessage, lastMessage);
                    final String captionText = context.getString(R.string.public_map_location_message_body);
                    bindTextContent(captionText, extensionType);
                } else {
                    super.bind(message, isFirstInGroup, nextMessage, lastMessage, authorMessage);
                }
            } else {
                super.bind(message, isFirstInGroup, nextMessage, lastMessage, authorMessage);
            }
        }

        @Override
        protected void reset() {
            super.reset();
            photoView2.setVisibility(View.GONE);
            playButtonView2.setVisibility(View.GONE);
        }

        @Override
        protected void applyBubbleLayout(Message message, boolean isFirstInGroup, Message nextMessage, @Nullable Message lastMessage, View bubble, TextView caption) {
            ExtensionType extensionType = message.extensionType;

            // Photo bubbles are left untouched here. The photo is drawn in photoView2 by
            // bindPhoto.
            if (extensionType != ExtensionType.PHOTO) {
                bubble.setBackgroundResource(extensionType == ExtensionType.OK ? R.drawable.path_short_messages_bubble : R.drawable.chat_bubble_nine_patch);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bubble.getLayoutParams();
                layoutParams.leftMargin = bubbleDimensions.getTailWidth(message.extensionType, lastMessage != null);
                bubbleDimensions.getExtensionDimen(message.extensionType).applyPadding(bubble);
                bubbleDimensions.getExtensionTop(message.extensionType).applyMargins(caption);
                bubble.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void bindAudio(String convId, AudioPayload payload, boolean isFromMe, float progress, ImageToggleButton button, ProgressBarView progressBar, TextView durationText, View buttonView) {
            // Set before super so that the flag is already in place when the base binds the
            // button.
            button.setToggleableOnClick(false);
            super.bindAudio(convId, payload, isFromMe, progress, button, progressBar, durationText, buttonView);
        }

        @Override
        protected void applyText(CharSequence bodyText, ExtensionType extensionType, TextView captionView) {
            super.applyText(bodyText, extensionType, captionView);
            captionView.setSingleLine();
            captionView.setAutoLinkMask(0);
            captionView.setEllipsize(TextUtils.TruncateAt.END);

            if (extensionType == ExtensionType.MAP) {
                captionView.setTypeface(Typeface.DEFAULT_BOLD);
            }

            if (captionView instanceof CacheableLinkifiedTextView) {
                ((CacheableLinkifiedTextView) captionView).setShouldListenToTouches(false);
            }
        }

        @Override
        protected void bindPlace(Message message, Message lastMessage, PlacePayload payload, TextView titleView, OverlayImageView placePin) {
            super.bindPlace(message, lastMessage, payload, titleView, placePin);
            titleView.setAutoLinkMask(0);

            if (titleView instanceof CacheableLinkifiedTextView) {
                ((CacheableLinkifiedTextView) titleView).setShouldListenToTouches(false);
            }
        }

        @Override
        protected void bindAttachment(int paddingLeft, @Nullable String url, @Nullable String sourceUrl, @Nullable String domain, OverlayImageView favicon, TextView sourceNameView, TextView domainView) {
            super.bindAttachment(paddingLeft, url, sourceUrl, domain, favicon, sourceNameView, domainView);
            domainView.setAutoLinkMask(0);

            if (domainView instanceof CacheableLinkifiedTextView) {
                ((CacheableLinkifiedTextView) domainView).setShouldListenToTouches(false);
            }
        }

        @Override
        protected void bindSticker(StickerPayload payload, boolean isFromMe, StickerView stickerView) {
            super.bindSticker(payload, isFromMe, stickerView);
        }

        @Override
        protected void bindMapLocation(Message message, Message lastMessage, double latitude, double longitude, int width, ExtensionType extensionType, OverlayImageView mapImg) {

        }

        @Override
        protected void bindMapPerson(MapPayload.Person payload, OverlayImageView avatar, OverlayImageView authorAvatar) {

        }

        @Override
        protected void bindPhotoImage(@Nullable String url, int width, int height, boolean isFromMe, OverlayImageView photoView) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) photoView2.getLayoutParams();
            // The photo takes the full available width, less the photo view's margins and photo
            // padding. This value caps the width computed below.
            int imageWidth = ViewUtils.getScreenWidth(context) - layoutParams.leftMargin - layoutParams.rightMargin - photoView2.getPhotoPaddingLeft() - photoView2.getPhotoPaddingRight();
            int imageHeight = bubbleDimensions.getPhotoHeight();

            // This is a scale factor that maps the source height onto imageHeight. It stays 0 when
            // height is 0 or negative, which selects the getCornerRadius width below instead of
            // dividing by zero.
            float aspectRatio = 0;
            if (height > 0) {
                aspectRatio = (float) imageHeight / (float) height;
            }

            // For example, with imageHeight 100 and a 800x400 source, the ratio is 0.25 and the
            // width is 200 plus left and right padding, capped at imageWidth.
            layoutParams.width = Math.min(imageWidth, (int) (aspectRatio > 0 ? aspectRatio * width : bubbleDimensions.getCornerRadius()) + photoView2.getPhotoPaddingLeft() + photoView2.getPhotoPaddingRight());
            layoutParams.height = imageHeight + photoView2.getPhotoPaddingTop() + photoView2.getPhotoPaddingBottom();
            imageLoader.loadImage(photoView2, url, R.drawable.cell_photo_error);
            photoView2.setVisibility(View.VISIBLE);
        }

        @Override
        protected void bindVideoOverlay(VideoPayload payload, OverlayImageView photoView, View infoView, View playButton) {
            final ViewGroup.LayoutParams imageLayoutParams = photoView2.getLayoutParams();
            ViewGroup.MarginLayoutParams normalLayoutParams = (ViewGroup.MarginLayoutParams) playButtonView2.getLayoutParams();
            // Centres the play button over the photo using the size already in photoView2's layout
            // params. For example, a 240px-wide photo and a 40px button give a left margin of 100,
            // shifted by the left/right padding difference.
            normalLayoutParams.leftMargin = imageLayoutParams.width / 2 - normalLayoutParams.width / 2 + photoView2.getPhotoPaddingLeft() - photoView2.getPhotoPaddingRight();
            normalLayoutParams.topMargin = imageLayoutParams.height / 2 - normalLayoutParams.height / 2 + photoView2.getPhotoPaddingTop() - photoView2.getPhotoPaddingBottom();
            // A playback-ready video shows playButtonView2. Otherwise the play button passed in by
            // the base is shown instead.
            if (payload.isReadyForPlayback()) {
                playButtonView2.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    static class MySearchViewHelper extends TextViewSearchHelper<Collection<? extends FriendsRowModel>> {
        private final SearchHandler searchHandler = SearchHandler.getInstance();
        final ConversationsAdapter owner;

        public MySearchViewHelper(ConversationsAdapter owner, @Nonnull View searchContainer, @Nullable TextView searchInput,
                @Nullable View cancelButton, @Nullable final View loadingView) {
            super(ThreadUtil.getMainHandler(), searchContainer, searchInput, cancelButton, loadingView);
            this.owner = owner;
        }

        protected Collection<? extends FriendsRowModel> loadCached(String query) {
            List<FriendsRowModel> results = new ArrayList<FriendsRowModel>();
            // Filters the current friendsList only. Remote people are added later by mergeResults.
            ListUtils.filterByKeywords(query, owner.friendsList, null, results, searchHandler);
            return results;
        }

        protected Collection<? extends FriendsRowModel> performSearch(WebServiceClient client, @Nullable String query) {
            // A null query returns an empty list without calling the client.
            return query != null ? client.searchPeople(query).peopleList : Collections.<FriendsRowModel>emptyList();
        }

        protected Collection<? extends FriendsRowModel> mergeResults(Collection<? extends FriendsRowModel> localResults, Collection<? extends FriendsRowModel> searchResults) {
            // Remote results come first, and LinkedHashMap keeps that order. A local row is added
            // only when no remote row has the same id, so remote rows win duplicates.
            Map<String, FriendsRowModel> mergedResults = new LinkedHashMap<String, FriendsRowModel>();
            for (FriendsRowModel rowModel : searchResults) {
                mergedResults.put(rowModel.getFriendsRowId(), rowModel);
            }

            for (FriendsRowModel rowModel : localResults) {
                if (!mergedResults.containsKey(rowModel.getFriendsRowId())) {
                    mergedResults.put(rowModel.getFriendsRowId(), rowModel);
                }
            }

            return mergedResults.values();
        }

        @Override
        protected void clearResults() {
            // Clearing the flag switches getCount and getRow back to friendsList before the list
            // is redrawn.
            owner.searching = false;
            owner.onSearchCleared();
            owner.notifyDataSetChanged();
            owner.onSearchStateChanged(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }

        @Override
        protected void cacheResult(@Nullable final String query, Collection<? extends FriendsRowModel> results) {}

        /**
         * Sets searching before notifyDataSetChanged so that getCount and getRow already read
         * searchResults. A null results collection leaves the list empty.
         */
        @Override
        protected void showResults(@Nullable final String query, Collection<? extends FriendsRowModel> results) {
            owner.searching = true;
            owner.searchResults.clear();

            if (results != null) {
                owner.searchResults.addAll(results);
            }

            owner.onSearchResults(query, owner.searchResults);
            owner.notifyDataSetChanged();
            owner.onSearchStateChanged(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    static class SearchHandler implements KeywordProvider {
        private static SearchHandler instance;

        @Override
        public String getLowercaseKeywords(Object item) {
            return getSearchText((FriendsRowModel) item);
        }

        /**
         * Lazily created on first call. The method is synchronized so that concurrent first calls
         * share one instance.
         */
        public synchronized static SearchHandler getInstance() {
            if (instance == null) instance = new SearchHandler();
            return instance;
        }

        private SearchHandler() {}

        /**
         * Only rows with exactly one user are matchable, by that user's lower-cased full name.
         * Rows with zero or several users, or null users, give "", so they have no name to match.
         */
        public String getSearchText(FriendsRowModel rowModel) {
            String text = "";
            List<User> users = rowModel.getUsers();
            if (users != null && users.size() == 1) {
                text = users.get(0).fullName().toLowerCase();
            }
            return text;
        }
    }

    public void toggleSelectionMode() {
        // notifyDataSetChanged makes every row rebind, so checkboxes appear or disappear at once.
        selectionMode = !selectionMode;
        notifyDataSetChanged();
    }
}
