/*
 * Supplies ListView rows for a list of conversations. setConversations swaps the list, closing a
 * previous LazyList cursor first. It also indexes the rows whose last message carries a book,
 * movie, music or TV payload, so that later fetch events can be mapped to a row position. getView
 * reuses or inflates a row, hands its ConversationViewHolder the conversation at once, and binds
 * it through ConversationViewDataExecutor.runAfterCaching. setEventsEnabled subscribes the adapter
 * to the default EventBus, and the handlers then notify ConversationListListener or pass presence
 * updates to the on-screen holders.
 */
package com.path.talk.selectpeople;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.path.R;
import com.path.base.events.book.FetchedBookEvent;
import com.path.base.events.movie.FetchedMovieEvent;
import com.path.base.events.music.FetchedMusicEvent;
import com.path.base.events.tv.FetchedTvItemEvent;
import com.path.base.util.FragmentCallbacks;
import com.path.base.util.SoundAction;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ViewTags;
import com.path.messagebase.payloads.BookPayload;
import com.path.messagebase.payloads.MoviePayload;
import com.path.messagebase.payloads.MusicPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.TvShowPayload;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.talk.images.UnknownAvatarImageCache;
import com.path.talk.events.ambient.AmbientPresenceUpdatedEvent;
import com.path.events.messaging.UpdatedConversationEvent;
import com.path.talk.util.ConversationViewDataExecutor;

import de.greenrobot.dao.query.LazyList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationListAdapter extends BaseAdapter {

    private UnknownAvatarImageCache displayOptions;
    private final LayoutInflater inflater;
    private final ListView listView;
    /**
     * Each map goes from a payload item id to the index of the conversation whose last message
     * carries that item, and is filled only in setConversations. When two conversations point at
     * the same item id, the later index wins.
     */
    private final Map<String, Integer> bookPositions;
    private final Map<String, Integer> moviePositions;
    private final Map<String, Integer> tvPositions;
    private final Map<String, Integer> musicPositions;
    private List<Conversation> conversations;
    /**
     * Package-private because ConversationClickListener reads it directly; it may be null, and
     * every use checks for that.
     */
    ConversationListListener listener;
    private final View.OnClickListener itemClickListener = new ConversationClickListener(this);
    private final SoundAction dataChangeListener = new ConversationDataObserver(this);

    public ConversationListAdapter(ConversationListListener listener, Fragment fragment, ListView listView, LayoutInflater inflater) {
        FragmentCallbacks.dispatcherOf(fragment).addListener(dataChangeListener);
        this.listView = listView;
        this.inflater = inflater;
        this.bookPositions = new HashMap<>();
        this.moviePositions = new HashMap<>();
        this.tvPositions = new HashMap<>();
        this.musicPositions = new HashMap<>();
        this.listener = listener;
        this.displayOptions = new UnknownAvatarImageCache();
    }

    public void setConversations(List<Conversation> conversations) {
        ConversationViewDataExecutor.resetExecutor();
        // The cursor is closed before the field is reassigned, because closeConversationCursor
        // acts on the current field and after the assignment could reach only the new list.
        closeConversationCursor();
        this.conversations = conversations;
        bookPositions.clear();
        moviePositions.clear();
        tvPositions.clear();
        musicPositions.clear();
        // For example, last messages [text, book b1, none, movie m7] give bookPositions {b1: 1}
        // and moviePositions {m7: 3}. A conversation with no last message, or with any other
        // payload type, is not indexed.
        if (conversations != null && !conversations.isEmpty()) {
            for (int i = 0; i < conversations.size(); i++) {
                Message message = conversations.get(i).getLastMessage();
                if (message != null) {
                    PathPayload payload = message.payload;
                    if(payload instanceof BookPayload) {
                        bookPositions.put(((BookPayload) payload).getBookId(), i);
                    } else if(payload instanceof MoviePayload) {
                        moviePositions.put(((MoviePayload) payload).getMovieId(), i);
                    } else if(payload instanceof MusicPayload) {
                        musicPositions.put(((MusicPayload) payload).getMusicId(), i);
                    } else if(payload instanceof TvShowPayload) {
                        tvPositions.put(((TvShowPayload) payload).getShowId(), i);
                    }
                }
            }
        }
    }

    /**
     * Closes the list only when it is a greenDAO LazyList that is still open; plain lists are left
     * alone. Called from setConversations and from ConversationDataObserver when the fragment is
     * destroyed.
     */
    final void closeConversationCursor() {
        if (conversations instanceof LazyList) {
            LazyList conversationCursor = (LazyList) conversations;
            if (!conversationCursor.isClosed()) {
                conversationCursor.close();
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return conversations == null || conversations.isEmpty();
    }

    /**
     * Ids are each conversation's own id, as returned by getItemId.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        return (conversations == null) ? 0 : conversations.size();
    }

    public Conversation getConversation(int i) {
        return (conversations == null) ? null : conversations.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getConversation(i);
    }

    @Override
    public long getItemId(int i) {
        Conversation conversation = getConversation(i);
        return conversation.id;
    }

    /**
     * A new row is inflated without being attached to the parent, gets a holder stored as its tag,
     * and gets the shared click listener on its ambient icon. A recycled row already has both, so
     * only its conversation is replaced.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ConversationViewHolder holder;
        View reusedView = convertView;
        if (reusedView == null) {
            reusedView = inflater.inflate(R.layout.conversation_list_item, parent, false);
            holder = new ConversationViewHolder(reusedView, HttpCachedImageLoader.getInstance(), displayOptions);
            ViewTags.setTag(reusedView, holder);
            holder.ambientIcon.setOnClickListener(itemClickListener);
        } else {
            holder = (ConversationViewHolder) ViewTags.getTag(reusedView);
        }
        final Conversation conversation = getConversation(i);
        holder.setConversation(conversation);
        final ConversationViewHolder finalHolder = holder;
        // bind reads the holder's conversation when the callback runs, so if the row is recycled
        // before then, the newer conversation is the one shown.
        ConversationViewDataExecutor.runAfterCaching(conversation, () -> ConversationListAdapter.refreshHolder(finalHolder));
        return reusedView;
    }

    private static void refreshHolder(ConversationViewHolder holder) {
        holder.bind();
    }

    /**
     * Passing true registers the adapter with the default EventBus for UpdatedConversationEvent
     * and the five listed classes, which the onEventMainThread methods below handle; passing false
     * unregisters it. In both cases the on-screen rows receive the same flag for presence display.
     */
    public void setEventsEnabled(boolean enabled) {
        if (enabled) {
            de.greenrobot.event.EventBus.getDefault().register(this, UpdatedConversationEvent.class,
                    new Class[]{FetchedBookEvent.class,
                    FetchedMovieEvent.class,
                    FetchedTvItemEvent.class,
                    FetchedMusicEvent.class,
                    AmbientPresenceUpdatedEvent.class});
        } else {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
        updateChildrenVisibility(enabled);
    }

    /**
     * Visits only the children currently attached to the ListView; recycled rows that are off
     * screen keep their earlier flag.
     */
    private void updateChildrenVisibility(boolean enabled) {
        View child;
        for (int i = 0; i < listView.getChildCount(); i++) {
            child = listView.getChildAt(i);
            Object tag = ViewTags.getTag(child);
            if (tag instanceof ConversationViewHolder) {
                ((ConversationViewHolder) tag).setPresenceVisible(enabled);
            }
        }
    }

    protected ConversationListListener getListener() {
        return listener;
    }

    /**
     * Only last-message, settings and cleared updates ask the listener to reload; every other
     * update type is ignored.
     */
    public void onEventMainThread(UpdatedConversationEvent event) {
        ConversationListListener listener = getListener();
        if (listener != null && (event.getUpdateType() == UpdatedConversationEvent.UpdateType.LAST_MESSAGE_CHANGED
                || event.getUpdateType() == UpdatedConversationEvent.UpdateType.SETTINGS_CHANGED
                || event.getUpdateType() == UpdatedConversationEvent.UpdateType.CLEARED)) {
            listener.onConversationsChanged();
        }
    }

    /**
     * Looks up the fetched book's id in the index built by setConversations. A match tells the
     * listener which row to refresh, and a miss does nothing. The movie, TV and music handlers
     * follow the same pattern.
     */
    public void onEventMainThread(FetchedBookEvent fetchedBookEvent) {
        ConversationListListener listener = getListener();
        Integer position = bookPositions.get(fetchedBookEvent.getBook().getId());
        if (position != null && listener != null) {
            listener.onFetchedItemUpdated(this, position);
        }
    }
    public void onEventMainThread(FetchedMovieEvent fetchedMovieEvent) {
        ConversationListListener listener = getListener();
        Integer position = moviePositions.get(fetchedMovieEvent.getMovie().getId());
        if (position != null && listener != null) {
            listener.onFetchedItemUpdated(this, position);
        }
    }

    public void onEventMainThread(FetchedTvItemEvent fetchedTvItemEvent) {
        ConversationListListener listener = getListener();
        Integer position = tvPositions.get(fetchedTvItemEvent.getTvItem().getId());
        if (position != null && listener != null) {
            listener.onFetchedItemUpdated(this, position);
        }
    }

    public void onEventMainThread(FetchedMusicEvent fetchedMusicEvent) {
        ConversationListListener listener = getListener();
        // Music is matched by the fetched item's trackId against the ids stored from
        // MusicPayload.getMusicId.
        Integer position = musicPositions.get(fetchedMusicEvent.getItunesMusic().trackId);
        if (position != null && listener != null) {
            listener.onFetchedItemUpdated(this, position);
        }
    }

    /**
     * Each on-screen holder checks whether the event is for one of its jabber ids.
     */
    public void onEventMainThread(AmbientPresenceUpdatedEvent event) {
        View child;
        for (int i = 0; i < listView.getChildCount(); i++) {
            child = listView.getChildAt(i);
            Object tag = ViewTags.getTag(child);
            if (tag instanceof ConversationViewHolder) {
                ((ConversationViewHolder) tag).onAmbientPresenceUpdated(event);
            }
        }
    }
}
