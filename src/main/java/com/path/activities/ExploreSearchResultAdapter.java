/*
 * Supplies the grid of explore search results for an ExploreSearchResultFragment, where a banner
 * item fills a whole row and every other item takes one cell. Banner rows show the fragment's
 * bannerItem, and grid rows bind their item with the fragment's search query and click listener.
 * Binding the last moreable item asks the fragment for the next page, whose items come back
 * through appendItems.
 */
package com.path.activities;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.adapters.SpanSizeProvider;
import com.path.base.views.ExploreBannerView;
import com.path.base.views.ExploreSearchResultGridItemView;
import com.path.server.path.model2.ExploreSearchItem;
import com.path.server.path.model2.ExploreSearchType;

import java.util.ArrayList;
import java.util.List;

class ExploreSearchResultAdapter extends RecyclerView.Adapter<ExploreSearchResultViewHolder> implements SpanSizeProvider {
    final ExploreSearchResultFragment fragment;
    private final Context context;
    private List<ExploreSearchItem> items = new ArrayList<>();

    public ExploreSearchResultAdapter(ExploreSearchResultFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public int getSpanSize(int position) {
        // A banner spans every column of the GridLayoutManager, so with 3 columns it returns 3 and
        // other items return 1; the cast requires the fragment's list to use a grid layout.
        if (getItemViewType(position) == 1) {
            return ((GridLayoutManager) fragment.recyclerView.getLayoutManager()).getSpanCount();
        }
        return 1;
    }

    @Override
    public ExploreSearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) return new ExploreSearchResultViewHolder(fragment, new ExploreBannerView(context));
        // The click listener is attached once per created holder rather than on each bind and
        // forwards to the grid view's own onClick; the user photo is hidden on every grid cell.
        final ExploreSearchResultViewHolder viewHolder = new ExploreSearchResultViewHolder(fragment, new ExploreSearchResultGridItemView(context));
        viewHolder.gridItemView.setOnClickListener(v -> onGridItemClick(viewHolder, v));
        viewHolder.gridItemView.userPhoto.setVisibility(View.GONE);
        return viewHolder;
    }

    private static void onGridItemClick(ExploreSearchResultViewHolder viewHolder, View view) {
        viewHolder.gridItemView.onClick(view);
    }


    @Override
    public void onBindViewHolder(ExploreSearchResultViewHolder holder, int position) {
        final ExploreSearchItem item = items.get(position);
        if (items.size() > position && item != null) {
            if(item.searchType == ExploreSearchType.banner) {
                holder.bannerView.setData(fragment.bannerItem);
            } else {
                holder.gridItemView.bind(item, fragment.searchQuery, fragment.clickListener);
            }
            // With 30 items, binding position 29 of a moreable item requests offset item.offset +
            // 1 and passes the total moment count along.
            if (position >= getItemCount() - 1 && item.moreable) {
                fragment.searchPage(fragment.searchQuery, item.offset + 1, item.totalMomentCount);
            }
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps the list reference without a notify call; the caller must refresh the view.
     */
    public void setItems(List<ExploreSearchItem> items) {
        this.items = items;
    }

    public void appendItems(List<ExploreSearchItem> items) {
        // The insert position adds fragment.headerCount to the current size, so 10 items and one
        // header start the range at 11.
        int currentFirstNewItemPos = this.items.size() + fragment.headerCount;
        this.items.addAll(items);
        notifyItemRangeInserted(currentFirstNewItemPos, items.size());
    }

    @Override public int getItemCount() {
        return items.size();
    }

    /**
     * Null items fall through to type 3, which onCreateViewHolder builds as a grid cell.
     */
    @Override public int getItemViewType(int position) {
        final ExploreSearchItem item = items.get(position);
        if(item != null && item.searchType == ExploreSearchType.banner) {
            return 1;
        }
        return 3;
    }
}
