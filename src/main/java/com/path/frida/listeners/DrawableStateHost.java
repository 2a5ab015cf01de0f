package com.path.frida.listeners;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.frida.BaseRgbBitampCache.BitmapRequest;
import com.path.frida.BitmapCacheBase;
import com.path.frida.BitmapRequestListener;
import com.path.frida.BitmapResult;

/**
 * An image view that shows the bitmap loaded for its request, and until then the bitmap of its
 * empty-state request (a placeholder). Results that arrive for a request the view no longer
 * shows are dropped.
 */
public abstract class DrawableStateHost extends ImageView {

    /**
     * The result the view shows for its request.
     */
    public static class State {
        private BitmapResult currentResult;

        public BitmapResult getCurrentResult() {
            return currentResult;
        }
    }

    public final State frida = new State();
    private BitmapResult emptyStateResult;
    private BitmapRequest request;
    private BitmapRequest emptyRequest;
    private final Rect drawBounds = new Rect();

    private final BitmapRequestListener resultListener = new BitmapRequestListener() {
        @Override
        public void onRequestResult(BitmapRequest loaded, BitmapResult result) {
            if (loaded != null && loaded == request) {
                if (frida.currentResult != null && frida.currentResult != result) {
                    frida.currentResult.release();
                }
                frida.currentResult = result;
                invalidate();
            } else if (result != null) {
                result.release();
            }
        }

        @Override
        public boolean shouldContinue(BitmapRequest loading) {
            return loading == request;
        }
    };
    private final BitmapRequestListener weakResultListener = new WeakRequestListener(resultListener);
    private final BitmapRequestListener ownedEmptyStateListener = new OwnedRequestListener(this);
    private final BitmapRequestListener emptyStateListener = new WeakRequestListener(ownedEmptyStateListener);

    public DrawableStateHost(Context context) {
        super(context);
    }

    public DrawableStateHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableStateHost(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the bitmap loaded for request, and the one for emptyRequest until it arrives.
     */
    protected void loadRequests(BitmapCacheBase loader, BitmapRequest request, BitmapRequest emptyRequest) {
        if (request == this.request && emptyRequest == this.emptyRequest && frida.currentResult != null) {
            return;
        }
        clearResults();
        this.request = request;
        this.emptyRequest = emptyRequest;
        if (emptyRequest != null) {
            loader.load(emptyRequest, emptyStateListener);
        }
        if (request != null) {
            loader.load(request, weakResultListener);
        }
        invalidate();
    }

    /**
     * True for the request or the empty-state request the view shows now.
     */
    public boolean matchesRequest(BitmapRequest loaded) {
        return loaded != null && (loaded == request || loaded == emptyRequest);
    }

    public void setRefCountedEmptyStateDrawable(BitmapResult result) {
        if (emptyStateResult != null && emptyStateResult != result) {
            emptyStateResult.release();
        }
        emptyStateResult = result;
        invalidate();
    }

    private void clearResults() {
        if (frida.currentResult != null) {
            frida.currentResult.release();
            frida.currentResult = null;
        }
        setRefCountedEmptyStateDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BitmapResult shown = frida.currentResult != null ? frida.currentResult : emptyStateResult;
        if (shown == null) {
            super.onDraw(canvas);
            return;
        }
        drawBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawBitmap(shown.getBitmap(), null, drawBounds, shown.getPaint());
    }
}
