/*
 * Wraps a list adapter so that RecyclerView sees header views, then the inner items, then footer
 * views as one list. Header and footer rows get view types taken from string hashes stored as view
 * tags. onCreateViewHolder matches those tags back to views and wraps them in HeaderViewHolder;
 * any other type goes to the inner adapter. Binding and type lookups shift positions by the header
 * count. Those counts are cached only when getItemCount runs, so the other methods depend on
 * RecyclerView having called getItemCount first. Binding the last inner item fires the owner's
 * LoadMoreListener.
 */
package com.path.base.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;

import java.util.ArrayList;
import java.util.List;

class HeaderFooterAdapter extends RecyclerView.Adapter {

    /**
     * Header, inner and footer counts are refreshed only in getItemCount; every other method reads
     * the values from its last call.
     */
    int headerCount;
    private int innerCount;
    int footerCount;
    final LoadMoreRecyclerView owner;
    /**
     * One hash per header or footer, kept in list order; each hash serves as that row's view type
     * and as the tag on its view.
     */
    private final List<Integer> headerHashes = new ArrayList<Integer>();
    private final List<Integer> footerHashes = new ArrayList<Integer>();
    final List<View> headers = new ArrayList<View>();
    final List<View> footers = new ArrayList<View>();

    private final RecyclerView.Adapter emptyInnerAdapter = new EmptyInnerAdapter(this);

    private RecyclerView.Adapter innerAdapter = emptyInnerAdapter;

    private RecyclerView.AdapterDataObserver forwardingObserver;

    public HeaderFooterAdapter(LoadMoreRecyclerView owner) {
        this.owner = owner;
    }

    /**
     * Passing null installs the empty inner adapter, so only headers and footers remain.
     */
    public void setInnerAdapter(RecyclerView.Adapter adapter) {
        if (forwardingObserver != null) {
            this.innerAdapter.unregisterAdapterDataObserver(forwardingObserver);
            forwardingObserver = null;
        }
        if (null != adapter) {
            this.innerAdapter = adapter;
            // A new forwarding observer is registered on every call; the previous one is removed
            // first. Inner positions are forwarded without the header offset.
            forwardingObserver = new ForwardingDataObserver(this);
            this.innerAdapter.registerAdapterDataObserver(forwardingObserver);
        } else {
            this.innerAdapter = emptyInnerAdapter;
        }
        // The notification goes through the new inner adapter, so with a real adapter it reaches
        // this adapter by way of the forwarding observer.
        this.innerAdapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header or footer type is resolved by scanning the views for the matching tag. Each
        // matching row gets a new HeaderViewHolder around the same view object.
        if (headerHashes.contains(viewType)) {
            for (View header : this.headers) {
                if (header.getTag(R.id.tag) != null && Integer.valueOf(header.getTag(R.id.tag).toString()).intValue() == viewType) {
                    return new HeaderViewHolder(owner, header);
                }
            }
        }
        if (footerHashes.contains(viewType)) {
            for (View footer : this.footers) {
                if ((footer.getTag(R.id.tag) != null) && Integer.valueOf(footer.getTag(R.id.tag).toString()).intValue() == viewType) {
                    return new HeaderViewHolder(owner, footer);
                }
            }
        }
        // Types that match no header or footer hash are treated as inner view types.
        return this.innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean isHeader = holder instanceof HeaderViewHolder;
        if (!isHeader) {

            // Footer holders are also HeaderViewHolder, so only inner rows reach this shift. For
            // example, with 2 headers, adapter position 5 binds inner position 3.
            position -= this.headerCount;

            this.innerAdapter.onBindViewHolder(holder, position);

        }
        // Load-more fires when an inner row at or past the last inner index is bound. With 10
        // inner items and 2 headers, binding adapter position 11 gives inner position 9, and 9 >=
        // 9 fires onLoadMore.
        if (this.owner.loadMoreListener != null && !isHeader && position >= (this.innerAdapter.getItemCount() - 1)) {
            this.owner.loadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A header or footer slot that has no stored hash returns type 0. For a footer, with 1
        // header and 5 inner items, position 6 maps to footer slot 0.
        if (position < this.headerCount) {
            return position < this.headerHashes.size() ? headerHashes.get(position): 0;
        } else if (position >= this.headerCount + this.innerCount) {
            int footerPosition = position - (this.headerCount + this.innerCount);
            return footerPosition < footerHashes.size() ? footerHashes.get(footerPosition) : 0;
        } else {
            position -= this.headerCount;
            return this.innerAdapter.getItemViewType(position);
        }
    }

    /**
     * Uses the same ranges as getItemViewType, so span lookups and view types agree on which rows
     * are headers or footers.
     */
    public boolean isHeaderOrFooter(int position) {
        if (position < this.headerCount) {
            return position < this.headerHashes.size();
        } else if (position >= this.headerCount + this.innerCount) {
            int footerPosition = position - (this.headerCount + this.innerCount);
            return footerPosition < footerHashes.size();
        } else {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        headerCount = this.headers.size();
        innerCount = this.innerAdapter.getItemCount();
        footerCount = this.footers.size();
        return headerCount + innerCount + footerCount;
    }

    protected void addHeader(View view) {
        if (this.headers.indexOf(view) == -1) {
            this.headers.add(view);
            // The hash comes from the header's index, so the third header distinct in the list
            // gets the hash of "header_2". Adding the same view twice is ignored by the indexOf
            // check.
            int headerHash = ("header_" + this.headers.indexOf(view)).hashCode();
            view.setTag(R.id.tag, headerHash);
            this.headerHashes.add(headerHash);
            // With a real inner adapter, the insert is relayed by ForwardingDataObserver to this
            // adapter's own observers.
            this.innerAdapter.notifyItemInserted(this.headers.size()-1);
        }
    }

    protected void addFooter(View view) {
        if (this.footers.indexOf(view) == -1) {
            this.footers.add(view);
            int footerHash = ("footer_" + this.footers.indexOf(view)).hashCode();
            view.setTag(R.id.tag, footerHash);
            this.footerHashes.add(footerHash);
            // The footer position uses the cached header and inner counts from the last
            // getItemCount call.
            this.innerAdapter.notifyItemInserted(this.headerCount + this.innerCount + this.footers.size() - 1);
        }
    }

}
