package com.path.views.widget;

import android.content.Context;
import android.view.MotionEvent;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The horizontal row of reactions under a feed moment. While the row is being dragged, taps on
 * the photos in it are not taken as clicks.
 */
public class FeedLayoutCache extends HorizontalListView {
    private static final Set<FeedLayoutCache> rows = Collections.newSetFromMap(new WeakHashMap<FeedLayoutCache, Boolean>());

    private boolean dragging;

    public FeedLayoutCache(Context context) {
        super(context, null);
        synchronized (rows) {
            rows.add(this);
        }
    }

    /**
     * True while the row is dragged, so a drag that ends over a photo does not open it.
     */
    public boolean isClickBlocked() {
        return dragging;
    }

    @Override
    protected boolean onDown(MotionEvent e) {
        dragging = false;
        return super.onDown(e);
    }

    @Override
    protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        dragging = true;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * Empties the row and returns it to its start before it shows another moment's reactions.
     */
    public void recycle() {
        dragging = false;
        reset();
    }

    /**
     * Returns every reaction row to its start, as when the feed leaves the screen.
     */
    public static void clear() {
        synchronized (rows) {
            for (FeedLayoutCache row : rows) {
                row.recycle();
            }
        }
    }
}
