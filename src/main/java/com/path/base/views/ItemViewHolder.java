/*
 * Abstract base for ordinary card-row holders. It adds nothing to RowHolder beyond marking the row
 * kind.
 */
package com.path.base.views;

public abstract class ItemViewHolder implements RowHolder {

    protected ItemViewHolder() {

    }
}
