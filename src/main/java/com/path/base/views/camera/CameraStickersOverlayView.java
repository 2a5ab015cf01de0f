/*
 * Places sticker images over the camera view and lets the user move, pinch-scale, rotate, flip and
 * delete them. addSticker creates an ImageView, stores its serializable sticker info in
 * stickerInfos and selects it. onTouchEvent picks the sticker under an ACTION_DOWN, or keeps the
 * last selection, and then passes the event to four detectors whose callbacks all act on
 * selectedView. A long press flips the selection, a double tap deletes it, and removed views
 * shrink to zero scale before they are detached. The software layer and drawing cache give
 * getStickersOverlayAsBitmap a bitmap of the stickers as they are laid out.
 */
package com.path.base.views.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Vibrator;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.path.base.App;
import com.path.base.controllers.StickerController;
import com.path.base.util.Sounds;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.stickers.StickerProvider;
import com.path.server.path.model2.Sticker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CameraStickersOverlayView extends FrameLayout
    implements com.almeros.android.multitouch.MoveGestureDetector.OnMoveGestureListener, com.almeros.android.multitouch.RotateGestureDetector.OnRotateGestureListener, GestureDetector.OnDoubleTapListener,
    GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener
{

    /**
     * initDetectors calls App.inject(this) before any of these fields is used.
     */
    @javax.inject.Inject
    StickerController stickerController;
    @javax.inject.Inject
    HttpCachedImageLoader imageLoader;
    @javax.inject.Inject
    Vibrator vibrator;
    private GestureDetectorCompat gestureDetector;
    private com.almeros.android.multitouch.MoveGestureDetector moveGestureDetector;
    /**
     * Keyed by the sticker ImageView. Its size is the sticker count that addSticker caps at 20,
     * and it is what hasStickers and getUsedStickers read.
     */
    private Map<View, StickerController.StickerSerializableInfo> stickerInfos;
    private com.almeros.android.multitouch.RotateGestureDetector rotateGestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Target of every gesture; while it is null, onTouchEvent reports touches as unhandled.
     */
    private View selectedView;
    private Interpolator rotateInterpolator;
    /**
     * Cached at ACTION_DOWN from the unscaled size of the selected view; onMove uses them to keep
     * the sticker's centre inside this view.
     */
    private float halfWidth;
    private float halfHeight;

    // Lets the removal animation listener detach the view once the animation is over
    static void access$2200(CameraStickersOverlayView view, View view1)
    {
        view.super$removeView(view1);
    }

    public CameraStickersOverlayView(Context context)
    {
        super(context);
        stickerInfos = new HashMap<>();
        selectedView = null;
        halfWidth = 0.0F;
        halfHeight = 0.0F;
        rotateInterpolator = new AccelerateDecelerateInterpolator();
        initDetectors();
    }

    public CameraStickersOverlayView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        stickerInfos = new HashMap<>();
        selectedView = null;
        halfWidth = 0.0F;
        halfHeight = 0.0F;
        rotateInterpolator = new AccelerateDecelerateInterpolator();
        initDetectors();
    }

    public CameraStickersOverlayView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        stickerInfos = new HashMap<>();
        selectedView = null;
        halfWidth = 0.0F;
        halfHeight = 0.0F;
        rotateInterpolator = new AccelerateDecelerateInterpolator();
        initDetectors();
    }

    private void initDetectors()
    {
        App.inject(this);
        // Drawing into a software layer with the drawing cache on gives getDrawingCache, and so
        // getStickersOverlayAsBitmap, a bitmap of the children.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        setDrawingCacheEnabled(true);
        gestureDetector = new GestureDetectorCompat(getContext(), this);
        // Long press has to be enabled because onLongPress is what flips the selected sticker.
        gestureDetector.setIsLongpressEnabled(true);
        gestureDetector.setOnDoubleTapListener(this);
        moveGestureDetector = new com.almeros.android.multitouch.MoveGestureDetector(getContext(), this);
        scaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        rotateGestureDetector = new com.almeros.android.multitouch.RotateGestureDetector(getContext(), this);
    }

    /**
     * A new child starts at scale 0 and grows to 1 over 250 ms; the overshoot tension of 2 makes
     * it briefly pass full size before settling.
     */
    public void addView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.addView(view, layoutparams);
        view.setScaleX(0.0F);
        view.setScaleY(0.0F);
        ViewCompat.animate(view).scaleX(1.0F).scaleY(1.0F).setDuration(250L).setInterpolator(new OvershootInterpolator(2.0F));
    }

    /**
     * Doesn't detach right away. The view shrinks over 125 ms and RemoveViewAnimationListener then
     * detaches it through access$2200, so until then it still counts in getChildCount.
     */
    public void removeView(View view)
    {
        ViewCompat.animate(view).scaleX(0.0F).scaleY(0.0F).setDuration(125L).setInterpolator(new AccelerateInterpolator()).setListener(new RemoveViewAnimationListener(this, view));
    }

    public void addSticker(Sticker sticker)
    {
        // Caps the overlay at 20 stickers; further calls do nothing.
        if (stickerInfos.size() < 20)
        {
            ImageView imageview = new ImageView(getContext());
            imageLoader.setDrawableOnImageView(imageview, sticker.getFullUrl(StickerProvider.StickerLocation.ON_PHOTO));
            FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutparams.gravity = Gravity.CENTER;
            addView(imageview, layoutparams);
            // The info is keyed by the new view so that removing the view also drops its entry.
            stickerInfos.put(imageview, stickerController.toSerializableInfo(sticker, StickerController.StickerOrigin.on_photo));
            selectedView = imageview;
        }
    }

    public void removeSelectedSticker()
    {
        if (selectedView != null)
        {
            vibrator.vibrate(Sounds.SHORT_VIBRATION, -1);
            stickerInfos.remove(selectedView);
            // i is the index of the last child taken before removal starts. Because removeView
            // only animates, the child count doesn't change yet; with 3 children, i is 2 and the
            // selection moves to index 1. With one child, i is 0 and the selection is cleared.
            int i = -1 + getChildCount();
            removeView(selectedView);
            if (i > 0)
            {
                selectedView = getChildAt(i - 1);
            } else
            {
                selectedView = null;
            }
        }
    }

    public void clearStickers()
    {
        selectedView = null;
        stickerInfos.clear();
        // Walks from the end. Since removeView only starts an animation, the indices stay valid
        // while the loop runs.
        for (int i = -1 + getChildCount(); i >= 0; i--)
        {
            removeView(getChildAt(i));
        }
    }

    public boolean hasStickers()
    {
        return !stickerInfos.isEmpty();
    }

    public ArrayList<StickerController.StickerSerializableInfo> getUsedStickers()
    {
        return new ArrayList<>(stickerInfos.values());
    }

    public Bitmap getStickersOverlayAsBitmap()
    {
        return getDrawingCache();
    }

    public boolean onTouchEvent(MotionEvent motionevent)
    {
        // Hit testing happens only on ACTION_DOWN. A touch on empty space keeps the previous
        // selection, so dragging there still moves the last selected sticker.
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
        {
            View view = findViewAt(motionevent.getX(), motionevent.getY());
            if (view != null)
            {
                selectedView = view;
            }
            if (selectedView != null)
            {
                // Moves the touched sticker to the last child index, so it draws above the others
                // and wins later hit tests.
                selectedView.bringToFront();
                halfWidth = selectedView.getWidth() * 0.5F;
                halfHeight = selectedView.getHeight() * 0.5F;
            }
        }
        // Every event goes to all four detectors, so one two-finger gesture can move, scale and
        // rotate the sticker at the same time.
        gestureDetector.onTouchEvent(motionevent);
        moveGestureDetector.onTouchEvent(motionevent);
        scaleGestureDetector.onTouchEvent(motionevent);
        rotateGestureDetector.onTouchEvent(motionevent);
        // Returning false on ACTION_DOWN when nothing is selected means this view gets no further
        // events of that gesture.
        return selectedView != null;
    }

    private View findViewAt(float f, float f1)
    {
        // Searches from the topmost child down, so the top sticker wins where stickers overlap.
        // The box uses getX/getY with the unscaled width and height and ignores rotation, and
        // touches exactly on an edge miss.
        for (int i = -1 + getChildCount(); i >= 0; i--)
        {
            View view = getChildAt(i);
            if (f > view.getX() && f < view.getX() + view.getWidth() && f1 > view.getY() && f1 < view.getY() + view.getHeight())
            {
                return view;
            }
        }
        return null;
    }

    private void flipSelected()
    {
        if (selectedView != null)
        {
            // Turns rotationY toward 0 or -180; any value below -90, even one in the middle of an
            // animation, counts as flipped and heads back to 0.
            ViewCompat.animate(selectedView).rotationY(selectedView.getRotationY() < -90F ? 0.0F : -180F).setDuration(250L).setInterpolator(rotateInterpolator);
        }
    }

    public boolean onScale(ScaleGestureDetector scalegesturedetector)
    {
        boolean flag;
        if (selectedView != null)
        {
            // Applies the same factor to both axes and keeps the result in 0.1..3; a scale of 2.5
            // with factor 1.5 gives 3.75, which is clamped to 3.
            float f = Math.max(0.1F, Math.min(3F, selectedView.getScaleX() * scalegesturedetector.getScaleFactor()));
            selectedView.setScaleX(f);
            selectedView.setScaleY(f);
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    public boolean onScaleBegin(ScaleGestureDetector scalegesturedetector)
    {
        return selectedView != null;
    }

    public void onScaleEnd(ScaleGestureDetector scalegesturedetector)
    {
    }

    public boolean onRotate(com.almeros.android.multitouch.RotateGestureDetector detector)
    {
        boolean flag;
        if (selectedView != null)
        {
            float f = selectedView.getRotation();
            // A flipped sticker turns the other way
            float f1 = (Math.abs(selectedView.getRotationY() % 360F) == 0.0F ? -detector.getRotationDegreesDelta() : detector.getRotationDegreesDelta()) + f;
            selectedView.setRotation(f1);
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    public boolean onRotateBegin(com.almeros.android.multitouch.RotateGestureDetector detector)
    {
        return selectedView != null;
    }

    public void onRotateEnd(com.almeros.android.multitouch.RotateGestureDetector detector)
    {
    }

    public boolean onMove(com.almeros.android.multitouch.MoveGestureDetector detector)
    {
        boolean flag;
        if (selectedView != null)
        {
            // The proposed position is accepted while the sticker's centre stays in [0, width).
            // Otherwise the centre is clamped to the edge; with a width of 1000, halfWidth 100 and
            // proposed x 950, the centre would be at 1050, so x is set to 900.
            PointF pointf = detector.getFocusDelta();
            float f = selectedView.getX() + pointf.x;
            float f1 = pointf.y + selectedView.getY();
            float f2 = halfWidth + f;
            float f3 = halfHeight + f1;
            if (f2 >= 0.0F && f2 < getWidth())
            {
                selectedView.setX(f);
            } else
            {
                selectedView.setX(Math.max(-halfWidth, Math.min(getWidth() - halfWidth, f)));
            }
            if (f3 >= 0.0F && f3 < getHeight())
            {
                selectedView.setY(f1);
            } else
            {
                selectedView.setY(Math.max(-halfHeight, Math.min(getHeight() - halfHeight, f1)));
            }
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    public boolean onMoveBegin(com.almeros.android.multitouch.MoveGestureDetector detector)
    {
        return selectedView != null;
    }

    public void onMoveEnd(com.almeros.android.multitouch.MoveGestureDetector detector)
    {
    }

    public boolean onDown(MotionEvent motionevent)
    {
        return true;
    }

    public void onLongPress(MotionEvent motionevent)
    {
        flipSelected();
    }

    public void onShowPress(MotionEvent motionevent)
    {
    }

    public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        return false;
    }

    public boolean onSingleTapUp(MotionEvent motionevent)
    {
        return false;
    }

    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        return false;
    }

    /**
     * ACTION_DOWN selection runs before the detector sees the event, so a double tap deletes the
     * sticker under the tap if there is one, or else the last selected sticker.
     */
    public boolean onDoubleTap(MotionEvent motionevent)
    {
        removeSelectedSticker();
        return true;
    }

    public boolean onSingleTapConfirmed(MotionEvent motionevent)
    {
        return false;
    }

    public boolean onDoubleTapEvent(MotionEvent motionevent)
    {
        return false;
    }

    /**
     * Bypasses the animated override so the view is actually detached once its shrink animation
     * ends.
     */
    private void super$removeView(View view)
    {
        super.removeView(view);
    }
}
