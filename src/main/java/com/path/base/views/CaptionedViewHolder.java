/*
 * Abstract base for caption-row holders. It adds nothing to RowHolder beyond marking the row kind.
 */
package com.path.base.views;

public abstract class CaptionedViewHolder implements RowHolder {
    protected CaptionedViewHolder() {

    }
}
