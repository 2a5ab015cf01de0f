package com.path.views;

/**
 * An adapter whose items can be dragged to another place or swiped away.
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
