/*
 * Backs the chat list: rows from the message cursor come first, then typing placeholders from
 * TypingStateStore and, while a voice note is recorded, one recording placeholder last. Each row
 * is bound through a MessageCellRenderer holder that receives the message and its neighbours.
 * Binding reports incoming unread messages and the top and bottom of the list to the
 * ConversationListener. Scroll callbacks feed the visible positions and the scroll speed to the
 * map-image loader. startRecording adds the placeholder, and the first cursor that arrives after
 * stopRecording removes it.
 */
package com.path.talk.views.messaging;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.path.R;
import com.path.base.activities.adapters.CursorBackedAdapter;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.helpers.ScrollSpeedTracker;
import com.path.common.util.Logger;
import com.path.common.util.ViewTags;
import com.path.internaluri.InternalUriProvider;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.AudioPayload;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.RecordStatus;
import com.path.talk.activities.TypingListener;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ChatAdapter extends CursorBackedAdapter implements AbsListView.OnScrollListener, TypingListener {
    int thumbnailWidth;
    int thumbnailHeight;
    int convId;
    String currentJabberId;

    private final InternalUriProvider uriProvider;
    final Context appContext;
    final MessageMargins sharedStore;
    final AudioPlayerController audioPlayer;
    Activity activity;
    ConversationListener listener;
    LayoutInflater inflater;

    /**
     * Maps each user to the id of the row shown for them. It is rebuilt on every
     * notifyDataSetChanged from baseMessageIds plus the live typing and recording rows.
     */
    private final Map<String, String> typingMessageIds;
    private final Map<String, String> baseMessageIds;
    private final TypingStateStore typingStore;
    private final Set<Integer> visiblePositions;
    private final AudioPlaybackState playbackState;
    private final ScrollSpeedTracker scrollTracker;
    private final AudioPayload recordingPayload;
    private final Message recordingMessage;
    /**
     * pendingRecording adds the recording row; pendingSend records that recording stopped, so the
     * row is dropped with the next cursor.
     */
    boolean pendingRecording;
    boolean pendingSend;
    MapIconCache imageCache;
    Date lastUpdated;

    public ChatAdapter(Activity activity, InternalUriProvider uriProvider, String currentJabberId, int convId, ConversationListener listener) {
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.listener = listener;
        this.inflater = activity.getLayoutInflater();
        this.uriProvider = uriProvider;

        this.currentJabberId = currentJabberId;
        this.convId = convId;

        this.typingStore = new TypingStateStore(convId);

        imageCache = new MapIconCache();
        // Thumbnails are half the screen width at a 3:2 ratio, so a 1080 px screen gives 540 x
        // 360.
        thumbnailWidth = (int) (0.5 * BaseViewUtils.getScreenWidth(activity));
        thumbnailHeight = thumbnailWidth * 2 / 3;
        sharedStore = MessageMargins.getInstance();

        typingMessageIds = new HashMap<>();
        baseMessageIds = new HashMap<>();
        audioPlayer = new AudioPlayerController();
        playbackState = new AudioPlaybackState();
        scrollTracker = new ScrollSpeedTracker();
        visiblePositions = new HashSet<>();
        lastUpdated = new Date();
        // The recording placeholder keeps one random id for the adapter's lifetime, so every
        // recording reuses the same row identity.
        recordingMessage = new Message();
        recordingMessage.id = UUID.randomUUID().toString();
        recordingMessage.fromJabberId = currentJabberId;
        recordingMessage.mine = true;
        recordingMessage.convId = (long) convId;
        recordingMessage.read = true;
        recordingMessage.setRecordStatus(RecordStatus.NEW);

        recordingPayload = new AudioPayload();
        // The placeholder's duration is the maximum record length in seconds, and it is marked not
        // streamable.
        recordingPayload.setDuration(appContext.getResources().getInteger(R.integer.chat_max_record_duration_seconds));
        recordingPayload.setStreamable(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        scrollTracker.reset(scrollState);
        // During a fling the visible set is left unchanged. Otherwise it is rebuilt with header
        // views subtracted, so the indices match adapter positions.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            visiblePositions.clear();
            int headerOffset = (view instanceof ListView) ? ((ListView) view).getHeaderViewsCount() : 0;
            int firstVisibleIndex = view.getFirstVisiblePosition() - headerOffset;
            int lastVisibleIndex = view.getLastVisiblePosition() - headerOffset;
            for (int i = firstVisibleIndex; i <= lastVisibleIndex; i++) {
                visiblePositions.add(i);
            }
            imageCache.setVisibleIds(visiblePositions);
        }

        imageCache.setScrollState(scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll speed is derived from how the first visible item moves and is passed to the image
        // loader.
        scrollTracker.update(firstVisibleItem);
        imageCache.setScrollOffset(scrollTracker.getSpeed());
    }

    public void refresh() {
        lastUpdated = new Date();
        notifyDataSetChanged();
    }

    public void reset() {
        imageCache.drainQueue();
        audioPlayer.stopPlayback();
        playbackState.stopPlayback();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    @Override
    public int getCount() {
        // Total rows are cursor rows, plus headers (always 0), plus typing rows, plus one while a
        // recording is pending.
        return super.getCount() + getHeaderCount() + getTypingCount();
    }

    public int getServerCount() {
        return super.getCount();
    }

    /**
     * Maps a list position to a message. Positions below the cursor count are cursor rows, the
     * last position is the recording placeholder while pendingRecording is set, and the positions
     * between go to the typing store by offset. For example, 10 cursor rows, 2 typing rows and a
     * recording give 13 rows: 10 and 11 are typing rows and 12 is the recording. Negative
     * positions return null.
     */
    public Message getMessage(int position) {
        int headerCount = getHeaderCount();
        int serverCount = getServerCount();
        position -= headerCount;

        if (position < 0) {
            return null;
        }

        if (position < serverCount) {
            return (Message) super.getItem(position);
        } else {
            if (pendingRecording && position == getCount() - 1) {
                return recordingMessage;
            } else {
                return typingStore.getMessage(position - serverCount);
            }
        }
    }

    private int getHeaderCount() {
        return 0;
    }

    private int getTypingCount() {
        return typingStore.size() + (pendingRecording ? 1 : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageCellRenderer holder = null;

        // A new view is inflated and its holder is stored in its tag, while a recycled view reuses
        // the holder already in its tag.
        if (convertView == null) {
            getItemViewType(position);
            View v = inflater.inflate(R.layout.chat_msg_bubble, parent, false);
            holder = new MessageBubbleViewHolder(this, v);
            convertView = v;
            ViewTags.setTag(convertView, holder);
        } else {
            holder = (MessageCellRenderer) ViewTags.getTag(convertView);
        }

        bindMessageCell(position, holder);
        return convertView;
    }

    @Override
    public void setCursor(de.greenrobot.dao.query.LazyList cursor) {
        // After stopRecording, the next cursor removes the recording placeholder; while recording
        // is still running, the placeholder stays. Typing rows are cleared before the new data is
        // set.
        if (pendingSend) {
            pendingRecording = false;
            pendingSend = false;
        }

        typingStore.removeAllTyping();
        super.setCursor(cursor);
    }

    @Override
    public void notifyDataSetChanged() {
        // Visibility is reset because positions may shift with the new data. The id map starts
        // from the base ids, each typing user then overrides theirs, and a pending recording
        // finally overrides the current user's.
        imageCache.setVisibleIds(null);
        typingMessageIds.clear();
        typingMessageIds.putAll(baseMessageIds);

        for (String jabberId : typingStore.getTypingJabberIds()) {
            if (!typingStore.isTyping(jabberId)) {
                continue;
            }

            Message message = typingStore.getOrCreateTyping(jabberId);
            typingMessageIds.put(jabberId, message.id);
        }

        if (pendingRecording) {
            typingMessageIds.put(currentJabberId, recordingMessage.id);
        }

        super.notifyDataSetChanged();
    }

    @Override
    public void closeCursor() {
        // Both id maps are emptied together with the cursor, so no stale id outlives the data.
        typingMessageIds.clear();
        baseMessageIds.clear();
        super.closeCursor();
    }

    public void setBaseMessageIds(Map<String, String> messageIds) {
        baseMessageIds.clear();
        baseMessageIds.putAll(messageIds);
    }

    /**
     * Binds a row with up to two rows before it and one after it, passing null where a neighbour
     * is missing. Incoming messages that are unread or need a read receipt are reported as viewed.
     * Position 0 fires onReachedTop, and otherwise the last position fires onReachedBottom, so a
     * list with a single row only fires onReachedTop.
     */
    private void bindMessageCell(int position, MessageCellRenderer holder) {
        imageCache.setCurrentId(position);
        int size = getCount();

        Message currMsg = getMessage(position);
        Message prevPrevMsg = position > 1 ? getMessage(position - 2) : null;
        Message prevMsg = position > 0 ? getMessage(position - 1) : null;
        Message nextMsg = (position + 1) < size ? getMessage(position + 1) : null;

        boolean deliveredByMe = currMsg != null && currentJabberId.equals(currMsg.fromJabberId);
        holder.bindMessage(currMsg, prevPrevMsg, prevMsg, nextMsg);

        if (currMsg != null && !deliveredByMe) {
            if (!currMsg.isRead() || currMsg.shouldSendReadReceipt(currentJabberId)) {
                listener.onMessageViewed(currMsg);
            }
        }

        if (position == 0) {
            listener.onReachedTop();
        } else if (position >= (getCount() - 1)) {
            listener.onReachedBottom();
        }
    }

    public void refreshCell(int position, View v) {
        // A null view or a view without a holder is skipped; the second case is logged.
        if (v == null) {
            return;
        }

        Object tag = ViewTags.getTag(v);
        if (tag instanceof MessageCellRenderer) {
            MessageCellRenderer holder = (MessageCellRenderer) tag;
            bindMessageCell(position, holder);
        } else {
            Logger.error("trying to refresh render cell but it does not have a view holder :/");
        }
    }

    /**
     * Sets the placeholder up as an audio message stamped now, starts the recording counter under
     * its id, then notifies the list so the extra row appears.
     */
    public void startRecording() {
        pendingRecording = true;
        pendingSend = false;
        recordingMessage.extensionType = ExtensionType.AUDIO;
        recordingMessage.payload = recordingPayload;
        recordingMessage.setTimestamp(new Date());
        audioPlayer.startRecording(recordingMessage.id);
        notifyDataSetChanged();
    }

    /**
     * Only pendingSend is set here, so the placeholder row stays visible until the next setCursor.
     */
    public void stopRecording() {
        pendingSend = true;
        audioPlayer.stopRecording();
    }

    public void setConversation(Conversation conversation) {
        typingStore.setConversation(conversation);
    }

    @Override
    public void onTyping(String jabberId) {
        if (typingStore.removeTyping(jabberId)) {
            notifyDataSetChanged();
        }
    }
}
