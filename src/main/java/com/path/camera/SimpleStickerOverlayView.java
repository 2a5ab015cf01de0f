/*
 * Draws a CapturedMedia's sticker layer over the photo and feeds every touch to tap, drag, rotate
 * and scale detectors built with the SimpleSticker listener classes, each of which receives this
 * view. addSticker loads a sticker image through the shared image loader with a
 * SimpleStickerLoadListener. removeItem takes an item out of the manager at once but keeps it in
 * animatingItems, so onDraw can draw it through a 125 ms fade.
 */
package com.path.camera;

import com.path.common.util.guava.Lists;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.path.R;
import com.path.base.App;
import com.path.base.util.Sounds;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.stickers.StickerProvider;
import com.path.common.util.CommonsViewUtils;
import com.path.server.path.model2.Sticker;

import java.util.List;

class SimpleStickerOverlayView extends View {
    /**
     * Items drawn apart from the manager while removeAnimator runs; onDraw skips them when either
     * is null.
     */
    List<StickerItem2> animatingItems;
    StickerManager manager;
    private com.almeros.android.multitouch.MoveGestureDetector dragDetector;
    private GestureDetector tapDetector;
    private com.almeros.android.multitouch.RotateGestureDetector rotateDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Null when idle; a new removal cancels the current animation first.
     */
    ValueAnimator removeAnimator;
    ValueAnimator flipAnimator;

    /**
     * 10 dp converted to pixels.
     */
    final int offset = CommonsViewUtils.dpToPx(10f);

    Drawable deleteIcon;


    SimpleStickerOverlayView(Context context, CapturedMedia captureContext) {
        super(context);
        manager = captureContext.getStickerLayer();
        deleteIcon = context.getResources().getDrawable(R.drawable.sticker_ico_delete);

        tapDetector = new GestureDetector(context, new SimpleStickerGestureListener(this));
        dragDetector = new com.almeros.android.multitouch.MoveGestureDetector(context, new SimpleStickerDragListener(this));
        rotateDetector = new com.almeros.android.multitouch.RotateGestureDetector(context, new SimpleStickerRotateListener(this));
        scaleDetector = new ScaleGestureDetector(context, new SimpleStickerScaleListener(this));
    }

    void addSticker(Sticker sticker) {
        HttpCachedImageLoader.getImageloader().loadImage(
                sticker.getFullUrl(StickerProvider.StickerLocation.ON_PHOTO),
                new SimpleStickerLoadListener(this, sticker)
        );
    }

    void removeItem(int index) {
        // Cancel runs the animator's end listeners, letting the previous animation finish its own
        // bookkeeping before its fields are replaced.
        if (removeAnimator != null) {
            removeAnimator.cancel();
            removeAnimator = null;
        }
        Vibrator v = App.getVibrator();
        if (v != null && v.hasVibrator()) {
            // Repeat index -1 plays the vibration pattern once.
            v.vibrate(Sounds.SHORT_VIBRATION, -1);
        }
        // The removed item leaves the manager here and is kept only for the fade, whose value runs
        // from 1 to 0 and redraws the view on each frame.
        animatingItems = Lists.newArrayList(new StickerItem2[]{manager.remove(index)});


        removeAnimator = new ValueAnimator();
        removeAnimator.setFloatValues(1f, 0f);
        removeAnimator.setDuration(125);
        removeAnimator.setInterpolator(new AccelerateInterpolator());
        removeAnimator.addUpdateListener(this::onRemoveUpdate);
        removeAnimator.addListener(new SimpleStickerRemoveAnimListener(this));
        removeAnimator.start();
    }

    private void onRemoveUpdate(ValueAnimator animation) {
        invalidate();
    }



    /**
     * Tolerates a null list; clear is called on each item.
     */
    void releaseItems(List<StickerItem2> items) {
        if (items != null) {
            for (StickerItem2 item : items) {
                item.clear();
            }
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        manager.draw(canvas, 1f, true, null, flipAnimator);
        // Animating items are drawn after the manager's items, so they appear on top.
        if (removeAnimator != null && animatingItems != null) {
            for (StickerItem2 item : animatingItems) {
                manager.drawItem(canvas, item, 1f, false, removeAnimator, flipAnimator);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        // All four detectors see every event, and returning true keeps the view receiving the rest
        // of a gesture after its first down event.
        return true;
    }
}
