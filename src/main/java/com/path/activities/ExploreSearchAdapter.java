/*
 * Feeds explore-search rows into a RecyclerView for an ExploreSearchFragment, picking one of two
 * row views by each item's search type and wiring taps according to that type. Binding a row
 * attaches click handlers that post a navigation event and record an analytics event. For user
 * taps and history deletes, the handlers also run a server call on the io scheduler and discard
 * its result. Binding the last row of a moreable item asks the fragment to fetch the page at that
 * item's offset plus one, and the fragment returns rows through setItems or appendItems. The items
 * list is shared by all these paths.
 */
package com.path.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.path.PathApiClient;
import com.path.base.adapters.SpanSizeProvider;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.base.views.ExploreSearchItemView;
import com.path.base.views.PathTVSearchItemView;
import com.path.common.util.guava.Sets;
import com.path.internaluri.providers.ExploreSearchResultUri;
import com.path.internaluri.providers.moments.YoutubeMomentUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.ExploreSearchItem;
import com.path.server.path.model2.ExploreSearchType;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import java8.util.Optional;

class ExploreSearchAdapter extends RecyclerView.Adapter<ExploreSearchViewHolder> implements SpanSizeProvider {
    final ExploreSearchFragment fragment;
    private final Context context;
    /**
     * Rows in display order; setItems replaces this reference, so the list passed in becomes
     * shared with the caller.
     */
    private List<ExploreSearchItem> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Set<String> selectedIds;

    public ExploreSearchAdapter(ExploreSearchFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedIds = Sets.newHashSet();
    }

    /**
     * Type 2 is a pathtv item and type 1 covers every other search type; onCreateViewHolder maps
     * these same two numbers to the two row views.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).searchType == ExploreSearchType.pathtv) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public ExploreSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ExploreSearchViewHolder(fragment, new ExploreSearchItemView(context));
        } else if (viewType == 2) {
            return new ExploreSearchViewHolder(fragment, new PathTVSearchItemView(context));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ExploreSearchViewHolder holder, int position) {
        ExploreSearchItem item = items.get(position);
        // User and hashtag rows get a whole-row click listener, while pathtv rows set separate
        // video and delete listeners on their own view; the instanceof check guards the cast to
        // PathTVSearchItemView.
        if (item.searchType == ExploreSearchType.user) {
            holder.itemView.setOnClickListener(v -> onUserRowTapped(item, v));
        } else if (item.searchType == ExploreSearchType.pathtv) {
            if (holder.itemView instanceof PathTVSearchItemView) {
                ((PathTVSearchItemView) holder.itemView).setVideoClickListener(v -> onMomentRowTapped(item, v));
                ((PathTVSearchItemView) holder.itemView).setDeleteButtonClickListener(v -> onDeleteClicked(position, item, v));
            }
        } else {
            holder.itemView.setOnClickListener(v -> onHashtagRowTapped(item, v));
        }

        // Listeners are set before bind, which installs the long-press handler, so each rebind
        // replaces the handlers left by the row's previous item.
        holder.bind(item);

        // Paging trigger: with 20 items, binding position 19 passes 19 >= 19, and if that item is
        // moreable the fragment fetches the current query from item.offset + 1; the new rows are
        // expected to arrive through appendItems.
        if (position >= getItemCount() - 1 && item.moreable) {
            fragment.fetchResponse(fragment.getQuery(), item.offset + 1);
        }
    }

    /**
     * Navigates to the user's page at once, then records the search in history in the background;
     * the call is bound to the fragment's lifecycle, retried by ErrorRetry.retryPredicate, and its
     * result is dropped.
     */
    private void onUserRowTapped(ExploreSearchItem item, View v) {
        NavigationBus.postInternalUriEvent(UserUri.createFor(item.user.id));
        Observable.fromCallable(() -> findUserOptional(item))
                .compose(fragment.bindUntilEvent())
                .retry(ErrorRetry.retryPredicate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), ErrorRetry.logError);
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ExploreSearchRowTapped, "tab_title", fragment.getTitleRes(), "section_title", item.sectionTitle, "row_term", item.user.openId);
    }

    /**
     * Wraps the history call's result in Optional because an RxJava 2 fromCallable must not return
     * null.
     */
    private static Optional findUserOptional(ExploreSearchItem item) {
        return Optional.ofNullable(PathApiClient.getInstance().addUserSearchHistory(item.user.id));
    }

    private void onMomentRowTapped(ExploreSearchItem item, View v) {
        // Opens the video moment with a referer tab set; analytics records the typed query as the
        // row term, while user rows record the user's openId.
        YoutubeMomentUri uri = new YoutubeMomentUri(item.moment.id);
        uri.refererTab = "video_search";
        NavigationBus.postInternalUriEvent(uri);
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ExploreSearchRowTapped, "tab_title", fragment.getTitleRes(), "section_title", item.sectionTitle, "row_term", fragment.getQuery());
    }

    private void onDeleteClicked(int position, ExploreSearchItem item, View v) {
        // The position is the one captured when the row was bound; the range check keeps remove
        // from throwing if the list has shrunk since then.
        if (position >= 0 && position < items.size()) {
            Observable.fromCallable(() -> findRecentSearchOptional(item))
                    .compose(fragment.bindUntilEvent())
                    .retry(ErrorRetry.retryPredicate)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), ErrorRetry.logError);

            // The row is dropped locally right away without waiting for the server delete, and the
            // whole list is redrawn through the fragment's adapter reference.
            items.remove(position);
            fragment.adapter.notifyDataSetChanged();
            Toast.makeText(fragment.getContext(), "deleted", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same Optional wrapping as findUserOptional, applied to the delete-history call.
     */
    private static Optional findRecentSearchOptional(ExploreSearchItem item) {
        return Optional.ofNullable(PathApiClient.getInstance().deleteSearchHistory(item));
    }

    private void onHashtagRowTapped(ExploreSearchItem item, View v) {
        // Hashtag taps open a search-result screen for the hashtag's name.
        NavigationBus.postInternalUriEvent(new ExploreSearchResultUri(item.hashTag.name, "search_tab"));
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ExploreSearchRowTapped, "tab_title", fragment.getTitleRes(), "section_title", item.sectionTitle, "row_term", fragment.getQuery());
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller must trigger a
     * redraw; the clear empties the old list object before it is dropped, which also empties it
     * for anyone else holding it.
     */
    public void setItems(List<ExploreSearchItem> items) {
        if (this.items.size() > 0) {
            this.items.clear();
        }
        this.items = items;
    }

    public void appendItems(List<ExploreSearchItem> items) {
        // The insert position is the current size of this list, so new rows follow its existing
        // contents.
        int currentFirstNewItemPos = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(currentFirstNewItemPos, items.size());
    }

    @Override public int getItemCount() {
        return items.size();
    }

    /**
     * Every row occupies one span.
     */
    @Override
    public int getSpanSize(int position) {
        return 1;
    }
}
