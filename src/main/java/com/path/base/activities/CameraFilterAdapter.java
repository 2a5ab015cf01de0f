/*
 * Builds and maintains a strip of camera filter items: one inflated child view per filter, in a
 * LinearLayout inside a horizontal scroll view. Child positions match indexes in the filters
 * array, and each item carries a tag with its index so that a click calls selectFilter. A change
 * of selection rebinds the old and new items, scrolls the new one into view and notifies the
 * Listener.
 */
package com.path.base.activities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.path.base.R;
import com.path.common.util.ViewTags;
import com.path.glfilters.BaseRenderFilter;
import com.path.glfilters.DummyShopGLFilter;

public class CameraFilterAdapter {
    LayoutInflater inflater;
    LinearLayout container;
    /**
     * Starts at 1 and is replaced by the position of the first filter whose class equals the
     * selected filter's class.
     */
    int selectedIndex = 1;
    private BaseRenderFilter[] filters;
    private Listener listener = null;
    static final int filterTagKey = R.id.camera_lens_position_tag;
    public CameraFilterAdapter(Activity activity, HorizontalScrollView scrollView,
                               BaseRenderFilter []initialFilters,
                               BaseRenderFilter selectedFilter,
                               Listener listener) {
        this.listener = listener;
        inflater = activity.getLayoutInflater();
        filters = initialFilters;
        // Matching is by class, not by instance, so the first filter of that class wins.
        if(selectedFilter != null)
            for(int i=0; i<initialFilters.length; i++)
                if(selectedFilter.getClass().equals(initialFilters[i].getClass())) {
                    selectedIndex = i;
                    break;
                }
        container = (LinearLayout) scrollView.findViewById(R.id.filtersContainer);
        for (int i=0; i < initialFilters.length ; ++i)
            container.addView(bindItemView(i, null));
        padding = activity.getResources().getDimensionPixelOffset(R.dimen.camera_filter_list_first_element_list_padding);
    }
    /**
     * Rebinds existing children in place, appends views for new positions and drops surplus ones.
     * It then finds the old selected filter again by identity (==). If that filter is gone,
     * newSelectedIndex stays 0. Example: the old selection at 2 reappears at 4, so selectFilter(4)
     * redraws the frames and notifies. If it stays at 2, nothing changes.
     */
    public void updateFilters(BaseRenderFilter[] newFilters) {
        int newSelectedIndex = 0;
        BaseRenderFilter oldSelectedFilter = filters[selectedIndex];
        filters = newFilters;
        for(int i=0; i < newFilters.length ; ++i) {
            // getChildAt returns null only for positions past the last child, so the insert at i
            // always appends at the end.
            if(!refreshItem(i))
                container.addView(bindItemView(i, null), i);
            if(filters[i] == oldSelectedFilter)
                newSelectedIndex = i;
        }
        // Trimming keeps the child count equal to the filter count, so child positions still line
        // up with filter indexes.
        if(container.getChildCount() > filters.length)
            container.removeViews(filters.length, container.getChildCount() - filters.length);
        if(selectedIndex != newSelectedIndex)
            selectFilter(newSelectedIndex);
        else if(filters[selectedIndex] != oldSelectedFilter)
            listener.onFilterSelected(filters[selectedIndex]);
    }
    public boolean selectFilter(int index) {
        // Tapping the current item only reports onSelectedAgain.
        if(index == selectedIndex) {
            listener.onSelectedAgain();
            return false;
        }
        BaseRenderFilter selectedFilter = getFilter(index);
        // A shop placeholder is reported to the listener but never becomes the selection, so the
        // method returns false.
        if(selectedFilter instanceof DummyShopGLFilter) {
            listener.onFilterSelected(selectedFilter);
            return false;
        }
        final int prevIndex = selectedIndex;
        selectedIndex = index;
        // Both items are rebound so that only the new one shows the selected frame.
        refreshItem(prevIndex);
        refreshItem(selectedIndex);
        scrollToSelected();
        listener.onFilterSelected(selectedFilter);
        return true;
    }
    int padding = 0;
    /**
     * Scrolls by the least amount that shows the selected child with padding on each side.
     * Example: left 500, right 600, padding 20, width 300 give leftBound 480 and rightBound 320. A
     * scrollX of 100 moves to 320, and 490 moves to 480. This assumes the container's parent is
     * the HorizontalScrollView.
     */
    public void scrollToSelected() {
        final View selectedView = container.getChildAt(selectedIndex);
        final HorizontalScrollView scrollView = (HorizontalScrollView) container.getParent();
        final int scrollX  = scrollView.getScrollX();
        final int leftBound = selectedView.getLeft() -padding;
        final int rightBound = selectedView.getRight() + padding - scrollView.getWidth();
        if(scrollX > leftBound)
            scrollView.scrollTo(leftBound, scrollView.getScrollY());
        else if(scrollX < rightBound)
            scrollView.scrollTo(rightBound, scrollView.getScrollY());
    }
    /**
     * A false result tells updateFilters that a view must be added at this position.
     */
    private boolean refreshItem(int index) {
        final View view = container.getChildAt(index);
        if(view != null) {
            bindItemView(index, view);
            return true;
        }
        else
            return false;
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Tag tag = (Tag) ViewTags.getTag(view, filterTagKey);
            if(tag != null)
                selectFilter(tag.index);
        }
    };
    private View bindItemView(int index, View view) {
        // A null view means a new item, which gets the click listener and index tag once. A reused
        // view keeps the tag it was created with.
        LinearLayout container = (LinearLayout) view;
        if(container == null) {
            container = (LinearLayout) inflater.inflate(R.layout.camera_filter_list_item, null);
            container.setClickable(true);
            container.setOnClickListener(clickListener);
            ViewTags.setTag(container, filterTagKey, new Tag(index));
        }

        BaseRenderFilter filterItem = getFilter(index);
        ImageView image = (ImageView) container.findViewById(R.id.filterImage);
        TextView text = (TextView) container.findViewById(R.id.filterName);
        final ImageView frame = (ImageView) container.findViewById(R.id.selectedFrame);
        frame.setVisibility(index == selectedIndex ? View.VISIBLE : View.GONE);
        text.setText(filterItem.getName());
        image.setImageResource(filterItem.getIconResId());
        return container;
    }
    public BaseRenderFilter getFilter(int position) {
        return filters[position];
    }
    public interface Listener {

        void onSelectedAgain();

        void onFilterSelected(BaseRenderFilter selectedFilter);
    }
    /**
     * Stored on each item under filterTagKey so that a click maps back to its position.
     */
    static class Tag {
        int index;
        public Tag(int index) {
            this.index = index;
        }
    }
}
