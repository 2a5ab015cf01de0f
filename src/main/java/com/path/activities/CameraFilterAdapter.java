/*
 * Shows a horizontal strip of render filters inside a scroll view and tracks which one is
 * selected. Each child of the container maps by position to the same index in the filters array,
 * and each child carries a Tag holding its index, so a tap reaches selectFilter with that index.
 * selectFilter and setFilters change the selection. Both redraw the affected items through
 * createItemView, which shows the selection indicator only on the item at selectedIndex. The
 * Listener hears about every choice and every tap on the item already selected.
 */
package com.path.activities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.path.R;
import com.path.glfilters.BaseRenderFilter;
import com.path.glfilters.DummyShopGLFilter;
import com.path.common.util.ViewTags;

public class CameraFilterAdapter {
    private static final int TAG_KEY_ID = R.id.camera_filter_adapter_tag;

    LinearLayout container;
    /**
     * Defaults to 1 when the constructor gets no selected filter or finds no class match for it.
     */
    int selectedIndex = 1;
    int padding = 0;

    LayoutInflater inflater;
    private BaseRenderFilter[] filters;

    /**
     * Every callback is invoked without a null check, so callers must pass a non-null Listener.
     */
    public interface Listener {
        void onFilterSelected(BaseRenderFilter selectedFilter);
        void onReselected();
    }

    static class Tag {
        int index;

        public Tag(int index) {
            this.index = index;
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Tag tag = (Tag) ViewTags.getTag(view, TAG_KEY_ID);
            if (tag != null) {
                selectFilter(tag.index);
            }
        }
    };

    private Listener listener = null;

    public CameraFilterAdapter(Activity activity, HorizontalScrollView scroll, BaseRenderFilter[] filters, BaseRenderFilter selectedFilter, Listener listener) {
        this.listener = listener;

        inflater = activity.getLayoutInflater();

        this.filters = filters;

        // Matches by exact runtime class, not by instance, so an equal-typed filter from another
        // array still selects the first item of that class.
        if (selectedFilter != null) {
            for (int i = 0; i < filters.length; i++) {
                if (selectedFilter.getClass().equals(filters[i].getClass())) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        container = (LinearLayout)scroll.findViewById(R.id.camera_filter_container);

        for (int i = 0; i < filters.length; i++) {
            container.addView(createItemView(i, null));
        }

        // Read after the items are built, because it is only used later by scrollToSelected.
        padding = activity.getResources().getDimensionPixelOffset(R.dimen.camera_filter_selected_padding);
    }

    /**
     * Reuses existing child views in place, inserts views for new positions and trims leftover
     * children so that child count equals the new array length. The selection follows the
     * previously selected filter object by identity; if that object is absent, selection falls
     * back to index 0.
     */
    public void setFilters(BaseRenderFilter[] filters) {
        BaseRenderFilter selectedFilter = this.filters[selectedIndex];
        this.filters = filters;
        int newSelectedIndex = 0;
        for (int i = 0; i < filters.length; i++) {
            // refreshItem draws the indicator at the old selectedIndex, because selectFilter has
            // not run yet; selectFilter below redraws the old and new items.
            if (!refreshItem(i)) {
                container.addView(createItemView(i, null), i);
            }
            if (this.filters[i] == selectedFilter) {
                newSelectedIndex = i;
            }
        }

        if (container.getChildCount() > this.filters.length) {
            container.removeViews(this.filters.length, container.getChildCount() - this.filters.length);
        }

        if (selectedIndex != newSelectedIndex) {
            selectFilter(newSelectedIndex);
        } else if (this.filters[selectedIndex] != selectedFilter) {
            listener.onFilterSelected(this.filters[selectedIndex]);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns true only when the selection actually moved. A DummyShopGLFilter is reported to the
     * listener but never becomes the selection or gets an indicator.
     */
    public boolean selectFilter(int index) {

        if (index == selectedIndex) {
            listener.onReselected();
            return false;
        }

        final BaseRenderFilter selectedFilter = getFilter(index);
        if(selectedFilter instanceof DummyShopGLFilter) {
            listener.onFilterSelected(selectedFilter);
            return false;
        }

        int oldIndex = selectedIndex;
        selectedIndex = index;

        // Redraws the old item to hide its indicator and the new one to show it.
        refreshItem(oldIndex);
        refreshItem(index);

        scrollToSelected();

        listener.onFilterSelected(selectedFilter);

        return true;
    }

    // Scrolls the parent so that the selected item, plus padding, is fully visible.
    public void scrollToSelected() {
        View currentView = container.getChildAt(selectedIndex);
        HorizontalScrollView scroll = (HorizontalScrollView)container.getParent();
        int scrollPosition = scroll.getScrollX();
        // Example: padding 10, item at 300 to 400, viewport 200 wide, scrollX 0. start is 290 and
        // end is 210, so it scrolls to 210 and the viewport spans 210 to 410.
        int start = currentView.getLeft() - padding;
        int end = currentView.getRight() + padding - scroll.getWidth();
        if (scrollPosition > start) {
            scroll.scrollTo(start, scroll.getScrollY());
        } else if (scrollPosition < end) {
            scroll.scrollTo(end, scroll.getScrollY());
        }
    }

    /**
     * Returns false when no child exists at that position yet, which tells setFilters to insert a
     * new view.
     */
    private boolean refreshItem(int index) {
        View view = container.getChildAt(index);
        if (view != null) {
            createItemView(index, view);
            return true;
        } else {
            return false;
        }
    }

    /**
     * With a null view it inflates a fresh item and wires its click listener and index tag. With a
     * non-null view it rebinds that view, and the view keeps the tag it was given when created.
     */
    private View createItemView(int index, View view) {
        LinearLayout itemView;
        if (view == null) {
            itemView = (LinearLayout)inflater.inflate(R.layout.camera_filter_item, null);
            itemView.setClickable(true);
            itemView.setOnClickListener(itemClickListener);
            ViewTags.setTag(itemView, TAG_KEY_ID, new Tag(index));
        } else {
            itemView = (LinearLayout)view;
        }

        final BaseRenderFilter filterEntry = getFilter(index);
        final ImageView icon = (ImageView) itemView.findViewById(R.id.camera_filter_icon);
        final TextView name = (TextView) itemView.findViewById(R.id.camera_filter_name);
        final ImageView selectionIndicator = (ImageView) itemView.findViewById(R.id.camera_filter_selection_indicator);
        selectionIndicator.setVisibility((index == selectedIndex) ? View.VISIBLE : View.GONE);

        name.setText(filterEntry.getName());
        
        int iconResId = filterEntry.getIconResId();

        icon.setImageResource(iconResId);

        return itemView;
    }

    public BaseRenderFilter getFilter(int index) {
        return filters[index];
    }

    public BaseRenderFilter getSelectedFilter() {
        return getFilter(selectedIndex);
    }
}
