package com.path.views;

/**
 * A row that grows while it is picked up for dragging and returns to its size when let go.
 */
public interface ScalableItem extends ItemTouchHelperViewHolder {
    void scaleUp();

    void scaleDown();

    @Override
    default void onItemSelected() {
        scaleUp();
    }

    @Override
    default void onItemClear() {
        scaleDown();
    }
}
