/*
 * Horizontal strip of filter thumbnails led by a store button, with a close button that reports
 * dismissal. refresh rebuilds the strip and starts a FilterThumbnailCallback over
 * R.drawable.filter_original. filterViews maps each filter description to its item view for
 * highlighting and scrolling. setSelectedFilter records the request at once, hops to a background
 * thread and back, then moves the red highlight and scrolls the item into view.
 */
package com.path.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.kakao.fotocell.corinne.core.FilterGraph;
import com.path.R;
import com.path.base.activities.store.StoreActivity;
import com.path.base.controllers.StoreController;
import com.path.base.util.ThreadUtil;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.server.path.model2.ProductType;

import java.util.HashMap;
import java.util.Map;

public class FilterPicker extends FrameLayout {

    LinearLayout container;
    private HorizontalScrollView scrollView;
    private FilterPickerListener listener;
    private FilterThumbnailCallback filterLoader;

    /**
     * Item views keyed by filter description; refresh does not add the store button here, so
     * highlighting and scrolling never reach it.
     */
    Map<String, View> filterViews;

    /**
     * Description of the highlighted item, updated on the UI thread once the highlight moves.
     */
    private String selectedName;

    /**
     * Description from the latest setSelectedFilter call, set at once and used to skip repeats.
     */
    private String requestedName;

    public FilterPicker(Context context) {
        super(context);
        init(context);
    }

    public FilterPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.inflate(context, R.layout.filter_picker, this);

        scrollView = (HorizontalScrollView) this.findViewById(R.id.scroll_container);
        container = (LinearLayout) this.findViewById(R.id.container);

        findViewById(R.id.close).setOnClickListener(this::onCloseClick);

        if (!this.isInEditMode()) {
            refresh();
        }
    }

    private void onCloseClick(final View view) {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * The previous thumbnail load is cancelled before the views are removed, so neither its loop
     * nor its still queued results add items into the rebuilt list.
     */
    public void refresh() {
        if (filterLoader != null) {
            filterLoader.cancel();
        }

        container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Insert the Camera Store button.
        View storeView = inflater.inflate(R.layout.filter_item, container, false);
        // The store button reuses the filter item layout and stays the first child of the strip.
        FilterItemViewHolder holder = new FilterItemViewHolder(this, null, storeView);
        holder.thumbnail.setImageResource(R.drawable.filter_btn_shop);
        holder.nameView.setText(R.string.camera_filter_store);
        storeView.setOnClickListener(this::onStoreClick);
        container.addView(storeView);

        // Lookups for names not yet in the new map return null and are ignored.
        filterViews = new HashMap<>();

        // Load the real filters.
        filterLoader = new FilterThumbnailCallback(this);
        FilterManager.getInstance().applyToResource(R.drawable.filter_original, filterLoader);
    }

    private void onStoreClick(final View view) {
        StoreController.getInstance().openStoreForType((Activity)getContext(), StoreActivity.Source.camera, ProductType.lens);
    }

    public void setFilterListener(final FilterPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Only a description different from the last requested one moves the highlight and notifies
     * the listener, and the listener hears of it before the highlight moves; repeating the current
     * one just scrolls to it.
     */
    public void setSelectedFilter(final FilterGraph graph, final boolean notify) {
        if (!TextUtils.equals(this.requestedName, graph.getDescription())) {
            this.requestedName = graph.getDescription();
            ThreadUtil.runInBackground(() -> applyFilter(graph));

            if (notify && listener != null) {
                listener.onFilterChosen(graph);
            }
        } else {
            scrollToFilter(graph.getDescription(), false);
        }
    }

    private void applyFilter(final FilterGraph graph) {
        try {
            // Posts the highlight change back to the UI thread, where item views may be touched;
            // any error in posting is logged.
            ThreadUtil.runOnUiThread(() -> updateSelection(graph));
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    private void updateSelection(final FilterGraph graph) {
        // The old highlight is cleared first; on the first selection selectedName is null and
        // setItemSelected ignores it.
        setItemSelected(this.selectedName, false);
        setItemSelected(graph.getDescription(), true);
        this.selectedName = graph.getDescription();
    }

    private void setItemSelected(final String name, boolean isSelected) {
        if (name == null) {
            return;
        }

        View itemView = filterViews.get(name);

        if (itemView != null) {
            FilterItemViewHolder holder = (FilterItemViewHolder) itemView.getTag();

            if (isSelected) {
                // A red 2 dp stroke marks the selection; deselecting only makes the stroke
                // transparent and leaves its width.
                holder.thumbnail.setStrokeColor(0xFFE62F17);
                holder.thumbnail.setStrokeWidth(CommonsViewUtils.dpToPx(2.0F));

                scrollToFilter(name, false);
            } else {
                holder.thumbnail.setStrokeColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Scrolls so one cell of margin shows beside the item on the side it is leaving, or always to
     * the left margin when scrollToBeginning is true.
     */
    public void scrollToFilter(final String name, final boolean scrollToBeginning) {

        // The item may not have been added yet.

        View filterView = filterViews.get(name);

        if (filterView != null) {
            int scrollByLeft = container.getLeft() + filterView.getLeft();
            int scrollByRight = container.getLeft() + filterView.getRight();

            int cellWidth = filterView.getWidth();

            final int effectiveRight = scrollView.getScrollX() + getRight() - getPaddingRight();

            // With cellWidth 100, container left 0, item left 500 and scrollX 450, 400 is less
            // than 450, so the view scrolls to 400; with scrollX 0, getRight 1080, no padding and
            // item right 1050, 1150 passes 1080 and the view scrolls by 70.
            if (scrollToBeginning || (scrollByLeft - cellWidth < scrollView.getScrollX() + getPaddingLeft())) {
                scrollView.smoothScrollTo(scrollByLeft - container.getLeft() - cellWidth, 0);
            } else if (scrollByRight + cellWidth > effectiveRight) {
                scrollView.smoothScrollBy(scrollByRight + cellWidth - effectiveRight, 0);
            }
        }
    }
}
