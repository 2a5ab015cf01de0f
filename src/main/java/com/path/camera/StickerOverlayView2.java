/*
 * Draws a CapturedMedia's sticker layer over the photo and routes every touch to tap, drag, rotate
 * and scale detectors whose listeners select, move, rotate, scale, flip and remove stickers.
 * Adding (started in StickerLoadListener), removing and clearing share removeAnimator and
 * animatingItems. Starting one cancels the current one, whose end listener settles its items. Each
 * ends in StickerAddAnimListener, StickerRemoveAnimListener or StickerClearAnimListener, which
 * reset both fields. flipAnimator, set by the long-press flip, is passed to every draw.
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

class StickerOverlayView2 extends View {
    /**
     * Non-null only while removeAnimator runs; these items are outside the manager and are drawn
     * separately.
     */
    List<StickerItem2> animatingItems;
    StickerManager manager;
    private com.almeros.android.multitouch.MoveGestureDetector dragDetector;
    private GestureDetector tapDetector;
    private com.almeros.android.multitouch.RotateGestureDetector rotateDetector;
    private ScaleGestureDetector scaleDetector;
    ValueAnimator removeAnimator;
    ValueAnimator flipAnimator;

    /**
     * 10 dp in pixels, the cascade step for new stickers.
     */
    final int offset = CommonsViewUtils.dpToPx(10f);

    /**
     * Its intrinsic size sets the delete hit zone in StickerGestureListener.
     */
    Drawable deleteIcon;


    StickerOverlayView2(Context context, CapturedMedia captureContext) {
        super(context);
        manager = captureContext.getStickerLayer();
        deleteIcon = context.getResources().getDrawable(R.drawable.sticker_ico_delete);

        tapDetector = new GestureDetector(context, new StickerGestureListener(this));
        dragDetector = new com.almeros.android.multitouch.MoveGestureDetector(context, new StickerDragListener(this));
        rotateDetector = new com.almeros.android.multitouch.RotateGestureDetector(context, new StickerRotateListener(this));
        scaleDetector = new ScaleGestureDetector(context, new StickerScaleListener(this));
    }

    void addSticker(Sticker sticker) {
        HttpCachedImageLoader.getImageloader().loadImage(
                sticker.getFullUrl(StickerProvider.StickerLocation.ON_PHOTO),
                new StickerLoadListener(this, sticker)
        );
    }

    void removeItem(int index) {
        if (removeAnimator != null) {
            removeAnimator.cancel();
            removeAnimator = null;
        }
        // Repeat index -1 plays the vibration pattern once, and only on devices that have a
        // vibrator.
        Vibrator v = App.getVibrator();
        if (v != null && v.hasVibrator()) {
            v.vibrate(Sounds.SHORT_VIBRATION, -1);
        }
        // The item leaves the manager immediately and is drawn only from animatingItems while it
        // fades from 1 to 0 over 125 ms.
        animatingItems = Lists.newArrayList(new StickerItem2[]{manager.remove(index)});


        removeAnimator = new ValueAnimator();
        removeAnimator.setFloatValues(1f, 0f);
        removeAnimator.setDuration(125);
        removeAnimator.setInterpolator(new AccelerateInterpolator());
        removeAnimator.addUpdateListener(this::onDeleteAnimUpdate);
        removeAnimator.addListener(new StickerRemoveAnimListener(this));
        removeAnimator.start();
    }

    private void onDeleteAnimUpdate(ValueAnimator animation) {
        invalidate();
    }

    /**
     * Returns false and does nothing when there are no stickers; otherwise fades all of them out
     * together and returns true.
     */
    boolean clearStickers() {
        if (manager.isEmpty()) {
            return false;
        }
        if (removeAnimator != null) {
            removeAnimator.cancel();
            removeAnimator = null;
        }
        // The list is copied before manager.clear, so the fading items survive the clear.
        animatingItems = Lists.newArrayList(manager.getItems());
        manager.clear();

        removeAnimator = new ValueAnimator();
        removeAnimator.setFloatValues(1f, 0f);
        removeAnimator.setDuration(125);
        removeAnimator.setInterpolator(new AccelerateInterpolator());
        removeAnimator.addUpdateListener(this::onClearAnimUpdate);
        removeAnimator.addListener(new StickerClearAnimListener(this));
        removeAnimator.start();

        return true;
    }

    private void onClearAnimUpdate(ValueAnimator animation) {
        invalidate();
    }

    void releaseItems(List<StickerItem2> items) {
        if (items != null) {
            for (StickerItem2 item : items) {
                item.clear();
            }
        }
    }

    /**
     * Each cancel fires that animator's end listener, so a pending add is committed, removed items
     * are released and flipAnimator is reset before the fields are nulled.
     */
    void cancelAnimations() {
        if (removeAnimator != null) {
            removeAnimator.cancel();
            removeAnimator = null;
        }
        if (flipAnimator != null) {
            flipAnimator.cancel();
            flipAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        manager.draw(canvas, 1f, true, null, flipAnimator);
        // Animating items are drawn last, over the manager's stickers.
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
        // Returning true keeps the rest of each gesture coming after its first down event; no
        // detector's result is checked.
        return true;
    }
}
