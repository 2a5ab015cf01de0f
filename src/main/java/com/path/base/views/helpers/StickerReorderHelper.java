/*
 * Tracks a drag in a StickerReorderListView and turns where the dragged row ends up into a sticker
 * pack visibility change. attach creates the helper, hands it to the list and sets the list's edge
 * scroll amount and move duration. The touch methods share currentPosition, dropPosition,
 * initialTouchY, touchCount and dragStarted. On release, a row that ends past the drop position
 * counts as hidden; if that differs from the controller's stored visibility, an
 * UpdatedStickerPackVisibilityEvent is posted on the default EventBus. After the hover animation,
 * the list is scrolled so the dropped row is fully in view.
 */
package com.path.base.views.helpers;

import android.view.MotionEvent;
import android.view.View;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.store.StickerPackAdapter;
import com.path.base.controllers.StickerController;
import com.path.base.events.sticker.UpdatedStickerPackVisibilityEvent;
import com.path.base.views.StickerReorderListView;
import com.path.common.util.CommonsViewUtils;
import com.path.server.path.model2.StickerPack;

import de.greenrobot.event.EventBus;

public class StickerReorderHelper {

    /**
     * Both heights are read from app resources once, at class load.
     */
    private static final int captionHeight = App.getAppContext().getResources().getDimensionPixelSize(R.dimen.sticker_reorder_caption);
    private static final int itemHeight = App.getAppContext().getResources().getDimensionPixelSize(R.dimen.sticker_reorder_item);
    /**
     * This is the height of the edge band used in onHoverViewAnimationEnd, with integer division:
     * an item 100 px high gives 33.
     */
    private static final int thirdItemHeight = itemHeight / 3;

    private final StickerReorderListView listView;
    private final StickerPackAdapter adapter;

    private int initialTouchY;
    private int currentPosition;
    private int dropPosition;
    private int touchCount;
    private boolean dragStarted;

    private StickerReorderHelper(StickerReorderListView listView, StickerPackAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    public static void attach(StickerReorderListView listView, StickerPackAdapter adapter) {
        StickerReorderHelper helper = new StickerReorderHelper(listView, adapter);
        listView.setHelper(helper);
        // The edge scroll step is 1/25 of the screen height, so a 1920 px screen gives 76 px.
        listView.setRawSmoothScrollAmountAtEdge(CommonsViewUtils.getScreenHeight(listView.getContext()) / 25);
        listView.setMoveDuration(150);
    }

    public void setDropPosition(int dropPosition) {
        this.dropPosition = dropPosition;
    }

    /**
     * initialTouchY is only taken when no move has been counted since the last release.
     * currentPosition falls back to 1 until a move reports a position.
     */
    public void onTouchDown(int y, int pointX) {
        if (touchCount == 0) {
            initialTouchY = y;
        }
        currentPosition = 1;
    }

    /**
     * The first move of a gesture sets dragStarted and replaces initialTouchY with this y.
     * touchCount counts the moves until the gesture ends.
     */
    public void onTouchMove(int y, int position) {
        if (!dragStarted) {
            dragStarted = true;
            initialTouchY = y;
        }
        currentPosition = position;
        touchCount++;
    }

    /**
     * The drag state is reset first, so the next gesture starts fresh whatever happens below.
     */
    public void onTouchEventsEnded(MotionEvent motionEvent) {
        dragStarted = false;
        touchCount = 0;

        boolean visible = true;
        // A row below the drop position is hidden; for example, dropPosition 5 and currentPosition
        // 6 gives visible = false.
        if (currentPosition > dropPosition || (currentPosition == dropPosition && currentPosition > initialTouchY)) {
            visible = false;
        }

        // A row whose item has a null pack leaves everything unchanged.
        StickerPack pack = adapter.getItem(currentPosition).getStickerPack();

        if (pack != null) {
            boolean prevVisible = StickerController.getInstance().isStickerPackVisible(pack.id);
            if (prevVisible != visible) {
                // The boundary follows the moved row. A pack that becomes visible pushes
                // dropPosition down by one, and one that becomes hidden pulls it up by one.
                dropPosition = visible ? dropPosition + 1 : dropPosition - 1;
                EventBus.getDefault().post(new UpdatedStickerPackVisibilityEvent(pack, visible));
            }
        }
    }

    /**
     * With no event, the scroll is chosen by where the row sits in the list; with an event, it is
     * chosen by how close the touch y is to the top or bottom edge.
     */
    public void onHoverViewAnimationEnd(MotionEvent event) {
        if (event == null) {
            // Position 1 is scrolled to sit captionHeight below the top, so the caption above it
            // stays visible.
            if (currentPosition == 1) {
                listView.smoothScrollToPositionFromTop(currentPosition, captionHeight, 150);
            } else if (Math.abs(listView.getFirstVisiblePosition() - currentPosition) <= 1) {
                listView.smoothScrollToPositionFromTop(currentPosition, 0, 150);
            } else if (Math.abs(listView.getLastVisiblePosition() - currentPosition) <= 1) {
                int amount = getRemainingSpace(currentPosition);
                if (amount != 0) {
                    listView.smoothScrollBy(amount, 500);
                }
            }
            return;
        }

        // The top band runs from 0 to |topOffset| plus a third of an item height.
        if (event.getY() < Math.abs(listView.getTopOffset()) + thirdItemHeight) { // if the touch happens near the top

            if (currentPosition == 1) {
                listView.smoothScrollToPositionFromTop(currentPosition, captionHeight, 150);
            } else {
                listView.smoothScrollToPositionFromTop(currentPosition, 0, 150);
            }

        } else if (event.getY() > listView.getHeight() - listView.getBottomOffset() - thirdItemHeight) { // if the touch happens near the bottom
            int amount = getRemainingSpace(currentPosition);
            if (amount != 0) {
                listView.smoothScrollBy(amount, 500);
            }
        }
    }

    // How far the child at the given position sticks out below the list's padding, or 0
    private int getRemainingSpace(int position) {
        int amount = 0;
        View child = CommonsViewUtils.getChildViewForPosition(listView, position);
        if (child != null) {
            // For example, height 1000, paddingBottom 20 and a child bottom of 1050 give -70, so
            // the method returns 70. A child that is not laid out gives 0.
            amount = listView.getHeight() - listView.getPaddingBottom() - child.getBottom();
        }
        return amount < 0 ? Math.abs(amount) : 0;
    }

    /**
     * Any nonzero id counts as present.
     */
    public boolean hasId(long id) {
        return id != 0;
    }
}
