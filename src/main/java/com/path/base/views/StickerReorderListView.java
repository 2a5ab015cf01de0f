/*
 * Hover list view that hands its reorder behaviour to a StickerReorderHelper: move permission,
 * touch moves, cancelled moves, the end of touch events and the end of the hover animation each go
 * to the helper. setHelper must run before any of these, since each dereferences the helper with
 * no null check.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.path.base.views.helpers.StickerReorderHelper;

public class StickerReorderListView extends HoverListView {
    StickerReorderHelper helper;

    public StickerReorderListView(Context context) {
        super(context);
    }

    public StickerReorderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StickerReorderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialHiddenCaptionPosition(final int visibleCaptionPosition) {
        helper.setDropPosition(visibleCaptionPosition);
    }

    public void setHelper(StickerReorderHelper helper) {
        this.helper = helper;
    }

    @Override
    protected boolean canMoveItem(long id) {
        // A move onto a row is allowed only for ids the helper knows.
        return helper.hasId(id);
    }

    @Override
    protected void selectFromTop(int x, int y) {
        helper.onTouchMove(x, y);
    }

    /**
     * A cancelled move is reported to the helper as a touch down at the same coordinates.
     */
    @Override
    protected void onMoveCancelled(int x, int y) {
        helper.onTouchDown(x, y);
    }

    @Override
    protected void onTouchEventsEnded(MotionEvent event) {
        helper.onTouchEventsEnded(event);
    }

    @Override
    protected void onHoverViewAnimationEnd(MotionEvent event) {
        helper.onHoverViewAnimationEnd(event);
    }

    /**
     * Exposes the protected padding offsets of the view to callers outside its class hierarchy.
     */
    public int getTopOffset() {
        return getTopPaddingOffset();
    }

    public int getBottomOffset() {
        return getBottomPaddingOffset();
    }
}
