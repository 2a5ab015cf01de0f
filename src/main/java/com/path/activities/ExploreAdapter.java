/*
 * Feeds a RecyclerView grid with explore sections. Each ExploreItem's section type maps to a
 * numeric view type, and that type picks both the view class built for a holder and the number of
 * grid spans it takes. Binding pushes the item into the holder view that matches its type. Binding
 * the last item loads the next page through the fragment, but only when that item belongs to the
 * page now loaded and is marked moreable. The fragment owns the load-state counter and the
 * recycler view's GridLayoutManager, and this class reads both.
 */
package com.path.activities;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.adapters.SpanSizeProvider;
import com.path.base.views.ExploreBannerView;
import com.path.base.views.ExploreFlowRichView;
import com.path.base.views.ExploreGrid1ItemView;
import com.path.base.views.ExploreGrid2ItemView;
import com.path.base.views.ExploreGridItemView;
import com.path.base.views.ExploreHashtagView;
import com.path.server.path.model2.ExploreData;
import com.path.server.path.model2.ExploreItem;
import com.path.server.path.model2.ExploreSection;

import java.util.ArrayList;
import java.util.List;

class ExploreAdapter extends RecyclerView.Adapter implements SpanSizeProvider {
    private final Context context;

    final ExploreBaseFragment fragment;

    public ExploreAdapter(ExploreBaseFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * Items in display order. setItems stores the caller's list reference itself, so later appends
     * and clears act on that same list.
     */
    List<ExploreItem> items = new ArrayList<>();

    @Override
    public int getSpanSize(int position) {
        // Types below 10 (1 to 4, and -1 for null or unknown items) fill a whole row, types 10 to
        // 19 take 3 spans, and 20 and above take 2. For example, with a span count of 6, three
        // type-21 cells or two type-10 cells fit in one row.
        if (getItemViewType(position) < 10) {
            return ((GridLayoutManager) fragment.recyclerView.getLayoutManager()).getSpanCount();
        } else if (getItemViewType(position) < 20) {
            return 3;
        } else {
            return 2;
        }
    }

    public ExploreViewHolder createItemViewHolder(ViewGroup parent, final int viewType) {
        ExploreViewHolder holder;
        if (viewType == 1) {
            holder = new ExploreViewHolder(fragment, new ExploreBannerView(context));
        } else if (viewType == 2) {
            holder = new ExploreViewHolder(fragment, new ExploreHashtagView(context));
        } else if (viewType == 21 || viewType == 20) {
            holder = new ExploreViewHolder(fragment, new ExploreGridItemView(context));
            final ExploreViewHolder holder2 = holder;
            holder2.userView.setOnClickListener(view -> ExploreAdapter.dispatchClick(holder2, view));
            holder2.userView.getUserPhoto().setVisibility(viewType == 20 ? View.VISIBLE: View.GONE);
        } else if (viewType == 3) {
            holder = new ExploreViewHolder(fragment, new ExploreGrid1ItemView(context));
        } else if (viewType == 4) {
            holder = new ExploreViewHolder(fragment, new ExploreFlowRichView(context));
        } else if (viewType == 10) {
            holder = new ExploreViewHolder(fragment, new ExploreGrid2ItemView(context));
        } else {
            holder = new ExploreViewHolder(fragment, new ExploreGridItemView(context));
        }
        return holder;
    }

    private static void dispatchClick(ExploreViewHolder holder, View view) {
        holder.userView.onClick(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ExploreViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Positions past the end of the list and null items are skipped silently.
     */
    public void bindItem(ExploreViewHolder holder, int position) {
        if (items.size() > position) {
            ExploreItem item = items.get(position);
            if (item != null) {
                int itemViewType = getItemViewType(position);
                switch (itemViewType) {
                    case 1:
                        holder.bannerView.setData(item);
                        break;
                    case 2:
                        holder.hashtagView.setData(item);
                        break;
                    case 21:
                    case 20:
                        holder.userView.setData(item);
                        break;
                    case 3:
                        holder.listRichView.bindItem(item, null, null);
                        break;
                    case 10:
                        holder.gridRichView.setData(item);
                        break;
                    case 4:
                        holder.flowRichView.setData(item);
                }
                // Only the last position triggers paging, and only while item.page equals
                // fragment.loadState. Incrementing loadState before the call means rebinding the
                // same item does not request the page again. For example, loadState 1 and a
                // moreable last item of page 1 request page 2, using the id of that item's first
                // data entry.
                if (position >= getItemCount()-1) {
                    if (item.page == fragment.loadState && item.moreable) {
                        fragment.loadPage(++fragment.loadState, item.data.get(0).id);
                    }
                }
            }
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<ExploreItem> items) {
        this.items = items;
    }

    public void appendItems(List<ExploreItem> newItems) {
        int cellCount = fragment.cellCount;
        // The insert position is the item count before the append plus the fragment's cellCount.
        // For example, 8 existing items and a cellCount of 2 report an insertion starting at
        // position 10.
        int offsetPosition = items.size() + cellCount;
        this.items.addAll(newItems);
        notifyItemRangeInserted(offsetPosition, newItems.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // View types: 1 card, 2 flow, 3 list_rich, 4 flow_rich, 10 grid_rich, 20 user grid, 21 other grid
    @Override
    public int getItemViewType(int position) {
        // A grid section is split on the type of its first data entry, so a grid item needs at
        // least one data element. Null items and unknown section types yield -1.
        ExploreItem item = items.get(position);
        if (item != null && item.sectionType == ExploreSection.SectionType.grid) {
            return (item.data.get(0).type == ExploreData.ExploreType.user) ? 20 : 21;
        } else if (item != null && item.sectionType == ExploreSection.SectionType.flow) {
            return 2;
        } else if (item != null && item.sectionType == ExploreSection.SectionType.grid_rich) {
            return 10;
        } else if (item != null && item.sectionType == ExploreSection.SectionType.flow_rich) {
            return 4;
        } else if (item != null && item.sectionType == ExploreSection.SectionType.list_rich) {
            return 3;
        } else if (item != null && item.sectionType == ExploreSection.SectionType.card) {
            return 1;
        }
        return -1;
    }
}
