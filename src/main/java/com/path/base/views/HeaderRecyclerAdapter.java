/*
 * Wraps another RecyclerView adapter and places header views before its items and footer views
 * after them. Headers take positions 0 to headerCount-1, the wrapped items come next and the
 * footers come last. The view type of each header and footer is a hash code stored in that view's
 * tag; creating a holder matches the requested type against these tags before handing the request
 * to the wrapped adapter. The cached counts are refreshed only in getItemCount, and the position
 * methods rely on them. Changes in the wrapped adapter arrive through a registered observer, and
 * binding near the end of the wrapped items fires the recycler's load-more listener.
 */
package com.path.base.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;

import java.util.ArrayList;
import java.util.List;

class HeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  final HeaderRecyclerView headerRecycler;
  /**
   * These are snapshots taken by the last getItemCount call, not live sizes.
   */
  int headerCount, footerCount;
  private int adapterCount;
  private final List<Integer> headerIds = new ArrayList<>();
  private final List<Integer> footerIds = new ArrayList<>();
  final List<View> headerViews = new ArrayList<>();
  private final List<View> footerViews = new ArrayList<>();
  private final RecyclerView.Adapter emptyAdapter = new EmptyWrappedAdapter(this);
  /**
   * This is never null: when no real adapter is set it falls back to the empty adapter, so
   * delegation always has a target.
   */
  private RecyclerView.Adapter currentAdapter = emptyAdapter;
  private final RecyclerView.AdapterDataObserver wrappedObserver = new WrappedAdapterObserver(this);

  public HeaderRecyclerAdapter(HeaderRecyclerView headerRecycler) {
    this.headerRecycler = headerRecycler;
  }

  /**
   * Unregisters the observer from the previous real adapter (the empty one is never registered)
   * and registers it on the new one; null installs the empty adapter. The final notify goes
   * through the new current adapter, and for a real adapter the registered observer repeats it on
   * this adapter.
   */
  public void setWrappedAdapter(RecyclerView.Adapter adapter) {
    if(currentAdapter != emptyAdapter) {
      currentAdapter.unregisterAdapterDataObserver(wrappedObserver);
    }
    if(adapter != null) {
      currentAdapter = adapter;
      currentAdapter.registerAdapterDataObserver(wrappedObserver);
    } else {
      currentAdapter = emptyAdapter;
    }
    currentAdapter.notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The tag is stored as an Integer and parsed back through toString to be compared with the
    // view type.
    if(headerIds.contains(viewType)) {
      for(View v : headerViews) {
        if(v.getTag(R.id.tag) != null && Integer.valueOf(v.getTag(R.id.tag).toString()) == viewType) {
          return new HeaderFooterViewHolder(headerRecycler, v);
        }
      }
    }

    if(footerIds.contains(viewType)) {
      for(View v : footerViews) {
        if(v.getTag(R.id.tag) != null && Integer.valueOf(v.getTag(R.id.tag).toString()) == viewType) {
          return new HeaderFooterViewHolder(headerRecycler, v);
        }
      }
    }

    // View types that belong to no header or footer are created by the wrapped adapter.
    return currentAdapter.onCreateViewHolder(parent, viewType);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    boolean headerOrFooter = holder instanceof HeaderFooterViewHolder;
    if(!headerOrFooter) {
      // Shifts to the wrapped adapter's index; for example, with 2 headers, position 5 binds
      // wrapped item 3.
      position -= headerCount;
      currentAdapter.onBindViewHolder(holder, position);
    }

    // Uses the shifted index, so with 10 wrapped items, binding wrapped index 9 calls
    // onEndReached; header and footer holders are skipped.
    if(headerRecycler.loadMoreListener != null && !headerOrFooter && position >= currentAdapter.getItemCount() - 1) {
      headerRecycler.loadMoreListener.onEndReached();
    }
  }

  @Override
  public int getItemViewType(int position) {
    if(position < headerCount) {
      // Positions past the end of the id list get view type 0.
      return headerIds.size() > position ? headerIds.get(position) : 0;
    } else if(position >= headerCount + adapterCount) {
      // For example, with 1 header and 4 items, position 6 becomes footer index 1.
      position -= headerCount + adapterCount;
      return footerIds.size() > position ? footerIds.get(position) : 0;
    } else {
      position -= headerCount;
      return currentAdapter.getItemViewType(position);
    }
  }

  /**
   * Splits positions the same way as getItemViewType; the span lookup uses the result to give
   * these rows the full span.
   */
  public boolean isHeaderOrFooter(int position) {
    if(position < headerCount) {
      return headerIds.size() > position;
    } else if(position >= headerCount + adapterCount) {
      position -= headerCount + adapterCount;
      return footerIds.size() > position;
    }

    return false;
  }

  @Override
  public int getItemCount() {
    // Recomputing the counts here keeps headerCount and adapterCount current for the position
    // arithmetic in the other methods.
    headerCount = headerViews.size();
    adapterCount = currentAdapter.getItemCount();
    footerCount = footerViews.size();

    return headerCount + adapterCount + footerCount;
  }

  protected void addHeaderView(View view) {
    if(headerViews.indexOf(view) == -1) {
      headerViews.add(view);
      // The id is the hash code of "header_" plus the view's index, so the same index always
      // yields the same id; adding a view that is already present does nothing.
      int id = ("header_" + headerViews.indexOf(view)).hashCode();
      view.setTag(R.id.tag, id);
      headerIds.add(id);
      currentAdapter.notifyItemInserted(headerViews.size() - 1);
    }
  }

  public void removeHeaderViews() {
    int size = headerViews.size();
    if(size > 0) {
      headerViews.clear();
      headerIds.clear();
      // Notifies positions 0 to size-1 as removed; the footers are left in place.
      currentAdapter.notifyItemRangeRemoved(0, size);
    }
  }

  protected void addFooterView(View view) {
    if(footerViews.indexOf(view) == -1) {
      footerViews.add(view);
      int id = ("footer_" + footerViews.indexOf(view)).hashCode();
      view.setTag(R.id.tag, id);
      footerIds.add(id);
      // The inserted position comes after the headers and the wrapped items, using the counts
      // cached by the last getItemCount.
      currentAdapter.notifyItemInserted(headerCount + adapterCount + footerViews.size() - 1);
    }
  }
}
