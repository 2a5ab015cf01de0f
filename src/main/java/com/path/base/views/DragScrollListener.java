/*
 * Tracks the list's visible window and scroll state for a HoverListView during a drag. Scrolling
 * moves rows under a hover image the finger holds still. So whenever the first visible position or
 * the position just past the last visible row changes mid-drag, it recomputes the hovered row's
 * neighbours and reruns the swap check. It also copies the scroll state into the list. Once
 * scrolling stops, it either continues edge auto-scrolling or completes a release that was
 * deferred while the list was moving.
 */
package com.path.base.views;

import android.widget.AbsListView;

class DragScrollListener implements AbsListView.OnScrollListener {
    private int firstVisibleItem;
    private int visibleItemCount;
    private int previousFirstVisible;
    private int previousVisibleCount;
    private int scrollStateValue;
    final HoverListView listView;

    DragScrollListener(HoverListView listView) {
        this.listView = listView;
        // -1 means no scroll callback has arrived yet.
        this.previousFirstVisible = -1;
        this.previousVisibleCount = -1;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;

        // On the first callback the previous values are still -1, so they take the current ones
        // and neither check sees a change.
        this.previousFirstVisible = (this.previousFirstVisible == -1 ? this.firstVisibleItem : this.previousFirstVisible);
        this.previousVisibleCount = (this.previousVisibleCount == -1 ? this.visibleItemCount : this.previousVisibleCount);

        onFirstItemChanged();
        onLastItemChanged();

        // Stored only after both checks, so each check compares against the previous callback
        // rather than the current one.
        this.previousFirstVisible = this.firstVisibleItem;
        this.previousVisibleCount = this.visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        scrollStateValue = scrollState;
        // touchEventsEnded reads this copy to decide between animating the release now and
        // deferring it.
        listView.scrollState = scrollState;
        handleScrollIdle();
    }

    private void handleScrollIdle() {
        // Nothing happens while rows are absent or the list is still moving.
        if (this.visibleItemCount > 0 && scrollStateValue == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (listView.dragging && listView.autoScrolling) {
                listView.updateAutoScroll();
            } else if (listView.pendingRelease) {
                listView.touchEventsEnded(null);
            }
        }
    }

    public void onFirstItemChanged() {
        if (firstVisibleItem != previousFirstVisible) {
            if (listView.dragging && listView.hoverItemId != -1) {
                listView.updateAdjacentIds(listView.hoverItemId);
                listView.installScrollCompat();
            }
        }
    }

    public void onLastItemChanged() {
        // Compares the exclusive end of the window: first 3 with 5 visible ends at 8, and first 3
        // with 6 visible ends at 9. A row appearing at the bottom therefore counts even when the
        // top stays put.
        if ((firstVisibleItem + visibleItemCount) != (previousFirstVisible + previousVisibleCount)) {
            if (listView.dragging && listView.hoverItemId != -1) {
                listView.updateAdjacentIds(listView.hoverItemId);
                listView.installScrollCompat();
            }
        }
    }
}
