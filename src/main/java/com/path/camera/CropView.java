/*
 * Displays a bitmap scaled to fit and centered in the view, darkens everything outside a crop
 * rectangle, and lets touch drags move a corner, an edge or the whole rectangle. bind supplies the
 * bitmap and controllers, and layoutImage, run on each layout pass, places the image in
 * imageBounds and rebuilds cropBounds from the stored fractions. ACTION_DOWN picks a Target and
 * each ACTION_MOVE hands its delta to moveEdges. Drags and aspect-ratio changes are written back
 * to cropData as insets relative to the image. With a fixed ratio, handle drags go through
 * clampToImage and the Target factor tables, and setAspectRatio recenters the rectangle while
 * onDraw animates toward it.
 */
package com.path.camera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.path.R;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;

public class CropView extends View {

    private Bitmap bitmap;
    private CropControllers controllers;
    private CapturedMedia editor;
    /**
     * Image rectangle in view pixels, set only by layoutImage; drags are clamped to it and
     * updateCropData measures the crop against it.
     */
    private Rect imageBounds = new Rect();
    /**
     * Crop rectangle as it was just before the last setAspectRatio, the starting point onDraw
     * interpolates from.
     */
    private RectF previousBounds = new RectF();
    /**
     * Current crop rectangle in view pixels, written by layoutImage, moveEdges and setAspectRatio.
     */
    private RectF cropBounds = new RectF();
    private Rect drawBounds = new Rect();

    /**
     * Unknown means free-form dragging; any other value makes moveEdges keep the ratio through
     * clampToImage, except when the whole rectangle is moved.
     */
    private AspectRatio aspectRatio = AspectRatio.Unknown;

    /**
     * Handle picked on ACTION_DOWN and kept until ACTION_UP or ACTION_CANCEL; while it is NONE,
     * moves change nothing.
     */
    private CropView.Target target = CropView.Target.NONE;
    /**
     * Position of the previous touch event, so each move passes only the distance since the last
     * event.
     */
    private float touchX, touchY;

    private Region overlayRegion = new Region();
    private Rect overlayRect = new Rect();
    private RectF animatedBounds = new RectF();

    /**
     * Reach of each hit zone inside the crop edge; twice this is also the smallest crop side
     * allowed after a handle drag.
     */
    private final int handleSize = CommonsViewUtils.dpToPx(33.0F);
    /**
     * Reach of the hit zones outside the crop edge, so a handle can be grabbed slightly beyond it.
     */
    private final int handleOffset = CommonsViewUtils.dpToPx(11.0F);

    private Drawable handleDrawable;
    private Drawable cornerDrawable;
    private Paint overlayPaint;
    private CropState cropData;

    /**
     * While non-null, onDraw draws the rectangle interpolated by this animator's value; each
     * setAspectRatio cancels and replaces it.
     */
    ValueAnimator animator;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each layout pass recomputes the image placement and rebuilds the crop rectangle from
        // cropData.
        addOnLayoutChangeListener(this::onLayoutChanged);

        handleDrawable = context.getResources().getDrawable(R.drawable.crop_img_handle);
        cornerDrawable = new CropGridDrawable(this);
        overlayPaint = new Paint();
        overlayPaint.setColor(0xB2232323);
        overlayPaint.setStyle(Paint.Style.FILL);
    }

    private void onLayoutChanged(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        layoutImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();

                touchX = x;
                touchY = y;

                float left = cropBounds.left;
                float top = cropBounds.top;
                float right = cropBounds.right;
                float bottom = cropBounds.bottom;

                // Pick the handle or edge under the touch point.
                if (y >= top - handleOffset && y < top + handleSize) {
                    // Corner zones reach handleOffset outside and handleSize inside the rectangle:
                    // with handleSize 99 px, handleOffset 33 px and top 200, the top row runs from
                    // y 167 up to 299, and x then picks NW, N or NE.
                    if (x >= left - handleOffset && x < left + handleSize) {
                        target = CropView.Target.NW;
                    } else if (x >= right - handleSize && x < right + handleOffset) {
                        target = CropView.Target.NE;
                    } else if (x >= left + handleSize && x < right - handleSize) {
                        target = CropView.Target.N;
                    }
                } else if (y >= bottom - handleSize && y < bottom + handleOffset) {
                    if (x >= left - handleOffset && x < left + handleSize) {
                        target = CropView.Target.SW;
                    } else if (x >= right - handleSize && x < right + handleOffset) {
                        target = CropView.Target.SE;
                    } else if (x >= left + handleSize && x < right - handleSize) {
                        target = CropView.Target.S;
                    }
                } else if (x >= left - handleOffset && x < left + handleSize && y >= top + handleSize && y < bottom - handleSize) {
                    // The top and bottom rows are tested first, so corners take priority, and W
                    // and E cover only the height between the corner zones.
                    target = CropView.Target.W;
                } else if (x >= right - handleSize && x < right + handleOffset && y >= top + handleSize && y < bottom - handleSize) {
                    target = CropView.Target.E;
                } else if (x > left && x < right && y > top && y < bottom) {
                    // Only a press strictly inside the rectangle and outside every handle zone
                    // moves the whole crop; a press matching no zone leaves target as it was,
                    // which after ACTION_UP or ACTION_CANCEL is NONE.
                    target = CropView.Target.SRC;
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                target = CropView.Target.NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                if (target != CropView.Target.NONE) {
                    float newX = event.getX();
                    float newY = event.getY();
                    moveEdges(newX - touchX, newY - touchY);

                    touchX = newX;
                    touchY = newY;
                }
            default:
                break;
        }

        return true;
    }

    /**
     * Applies a drag delta to cropBounds for the current target, then records it in cropData and
     * redraws. Free-form drags move only the edges flagged on the target; fixed-ratio handle drags
     * take their four edge deltas from clampToImage, and a final step enforces the minimum size.
     */
    private void moveEdges(float dx, float dy) {
        float left = cropBounds.left;
        float top = cropBounds.top;
        float right = cropBounds.right;
        float bottom = cropBounds.bottom;

        float newLeft, newTop, newRight, newBottom;

        // Begin by moving the selected corners.
        if (target == CropView.Target.SRC || aspectRatio == AspectRatio.Unknown) {
            // SRC flags all four sides, so a whole-rectangle drag shifts every edge by the same
            // amount.
            newLeft = left + (target.west ? dx : 0);
            newTop = top + (target.north ? dy : 0);
            newRight = right + (target.east ? dx : 0);
            newBottom = bottom + (target.south ? dy : 0);

            if (target == CropView.Target.SRC) {
                // An axis that would leave the image is reverted entirely rather than clamped, so
                // the rectangle keeps its size: with the image at x 0 to 1080 and the crop at 10
                // to 500, dx -20 leaves both left and right unchanged.
                if (newLeft < imageBounds.left
                        || newRight > imageBounds.right) {
                    newLeft = cropBounds.left;
                    newRight = cropBounds.right;
                }

                if (newTop < imageBounds.top
                        || newBottom > imageBounds.bottom) {
                    newTop = cropBounds.top;
                    newBottom = cropBounds.bottom;
                }
            } else {
                // A free-form handle drag clamps each edge to the image on its own, so the dragged
                // edge stops at the border while the others stay put.
                newLeft = Math.max(imageBounds.left, newLeft);
                newTop = Math.max(imageBounds.top, newTop);
                newRight = Math.min(imageBounds.right, newRight);
                newBottom = Math.min(imageBounds.bottom, newBottom);
            }
        } else {
            float[] delta = new float[4];

            // The horizontal delta drives the move for W and E, and for corners when it is the
            // larger of the two; otherwise the vertical one does, and clampToImage derives the
            // other axis from the ratio.
            clampToImage(dx, dy, delta, target == CropView.Target.W || target == CropView.Target.E || ((target.west || target.east) && Math.abs(dx) > Math.abs(dy)), 4);

            newLeft = left + delta[0];
            newTop = top + delta[1];
            newRight = right + delta[2];
            newBottom = bottom + delta[3];
        }

        // Keep at least the minimum size, anchored at the edges opposite the dragged handle.
        if (target != CropView.Target.SRC) {
            // Both minimums start at 2 * handleSize and one is scaled by the ratio: with
            // handleSize 99 and a ratio value of 0.5, minWidth stays 198 and minHeight becomes
            // 396.
            float minWidth = handleSize * 2;
            float minHeight = handleSize * 2;

            if (aspectRatio == AspectRatio.Unknown) {
                minHeight = minWidth;
            } else if (aspectRatio.value < 1.0f) {
                minHeight = minWidth / aspectRatio.value;
            } else {
                minWidth = minHeight * aspectRatio.value;
            }

            if (aspectRatio == AspectRatio.Unknown) {
                // Free-form: each axis keeps its own minimum, so only the side that is too small snaps.
                if (newRight - newLeft < minWidth) {
                    if (target.west) {
                        newLeft = newRight - minWidth;
                    } else if (target.east) {
                        newRight = newLeft + minWidth;
                    }
                }
                if (newBottom - newTop < minHeight) {
                    if (target.north) {
                        newTop = newBottom - minHeight;
                    } else if (target.south) {
                        newBottom = newTop + minHeight;
                    }
                }
            } else if ((newRight - newLeft < handleSize * 2) || (newBottom - newTop < handleSize * 2)) {
                // With a fixed ratio the rectangle is rebuilt at minimum size once either side
                // drops below 2 * handleSize, using the bounds from before this move: corners
                // anchor the opposite corner, edges anchor the opposite edge and center the other
                // axis on the old rectangle.
                switch (target) {
                    case NW:
                        newRight = cropBounds.right;
                        newBottom = cropBounds.bottom;
                        newLeft = newRight - minWidth;
                        newTop = newBottom - minHeight;
                        break;
                    case NE:
                        newLeft = cropBounds.left;
                        newBottom = cropBounds.bottom;
                        newRight = newLeft + minWidth;
                        newTop = newBottom - minHeight;
                        break;
                    case SW:
                        newRight = cropBounds.right;
                        newTop = cropBounds.top;
                        newLeft = newRight - minWidth;
                        newBottom = newTop + minHeight;
                        break;
                    case SE:
                        newLeft = cropBounds.left;
                        newTop = cropBounds.top;
                        newRight = newLeft + minWidth;
                        newBottom = newTop + minHeight;
                        break;
                    case W:
                        newRight = cropBounds.right;
                        newLeft = newRight - minWidth;
                        float midY = cropBounds.top + cropBounds.height() / 2.0f;
                        newTop = midY - minHeight / 2.0f;
                        newBottom = midY + minHeight / 2.0f;
                        break;
                    case E:
                        newLeft = cropBounds.left;
                        newRight = newLeft + minWidth;
                        midY = cropBounds.top + cropBounds.height() / 2.0f;
                        newTop = midY - minHeight / 2.0f;
                        newBottom = midY + minHeight / 2.0f;
                        break;
                    case N:
                        float midX = cropBounds.left + cropBounds.width() / 2.0f;
                        newBottom = cropBounds.bottom;
                        newTop = newBottom - minHeight;
                        newLeft = midX - minWidth / 2.0f;
                        newRight = midX + minWidth / 2.0f;
                        break;
                    case S:
                        midX = cropBounds.left + cropBounds.width() / 2.0f;
                        newTop = cropBounds.top;
                        newBottom = newTop + minHeight;
                        newLeft = midX - minWidth / 2.0f;
                        newRight = midX + minWidth / 2.0f;
                        break;
                    default:
                        break;
                }
            }
        }

        cropBounds.set(newLeft, newTop, newRight, newBottom);
        updateCropData();
        invalidate();
    }

    /**
     * Stores the crop as insets from each image border, as fractions of the image size: with the
     * image at x 0 to 1000 and the crop at 100 to 800, cropRect.left is 0.1 and cropRect.right is
     * 0.2. cropData is created on first use.
     */
    private void updateCropData() {
        if (cropData == null) {
            cropData = new CropState();
        }
        cropData.aspectRatio = aspectRatio;
        cropData.cropRect.set(
                (cropBounds.left - imageBounds.left) / imageBounds.width(),
                (cropBounds.top - imageBounds.top) / imageBounds.height(),
                (imageBounds.right - cropBounds.right) / imageBounds.width(),
                (imageBounds.bottom - cropBounds.bottom) / imageBounds.height()
        );

        Logger.log("crop bounds : %s", cropData.cropRect.toString());
    }

    /**
     * Takes the media, a new CropState built from its current one, and the bitmap to display;
     * layoutImage returns early until both the bitmap and the controllers are set.
     */
    public void bind(CapturedMedia editor, CropControllers controllers) {
        this.editor = editor;
        this.cropData = new CropState(editor.getCropState());
        this.controllers = controllers;

        bitmap = editor.renderBitmap(3, true);
    }

    /**
     * Replaces the crop with the largest centered rectangle of the given ratio inside the image
     * and animates from the old one: a 1080 x 1440 image and a ratio with width and height both 1
     * give scFactor 1080, a 1080 x 1080 crop and top 180.
     */
    public void setAspectRatio(AspectRatio sourceRatio, AspectRatio ratio) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        this.aspectRatio = ratio;

        // Unknown stays stored as the free-form mode, but the starting rectangle is laid out as
        // R1x1.
        if (ratio == AspectRatio.Unknown) {
            ratio = AspectRatio.R1x1;
        }

        final float viewWidth = this.imageBounds.width(), viewHeight = this.imageBounds.height();
        final float scFactor = Math.min(viewWidth / ratio.width, viewHeight / ratio.height);

        final int newWidth = Math.round(ratio.width * scFactor);
        final int newHeight = Math.round(ratio.height * scFactor);

        // Saved before cropBounds is overwritten, so onDraw can start the animation from the old
        // rectangle.
        previousBounds.set(cropBounds);

        final int newLeft = Math.max(imageBounds.left + (imageBounds.width() - newWidth) / 2, imageBounds.left);
        final int newTop = Math.max(imageBounds.top + (imageBounds.height() - newHeight) / 2, imageBounds.top);
        final int newRight = Math.min(newLeft + newWidth, imageBounds.right);
        final int newBottom = Math.min(newTop + newHeight, imageBounds.bottom);

        cropBounds.set(newLeft, newTop, newRight, newBottom);
        // cropData takes the final rectangle at once; the animation only changes what onDraw
        // shows.
        updateCropData();

        animator = new ValueAnimator();
        animator.setFloatValues(0.0f, 1.0f);
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.addListener(new CropAnimatorListener(this));
        animator.start();
    }

    private void onAnimationUpdate(final ValueAnimator animation) {
        invalidate();
    }

    public CropState getCropData() {
        return cropData;
    }

    /**
     * Computes the edge deltas for left, top, right and bottom in a fixed-ratio handle drag. The
     * driving delta is multiplied by the target's factor for each edge and divided or multiplied
     * by the ratio for the other axis; when an outward drag would push an edge past the image, the
     * driving delta is cut to that edge's distance and the method recurses.
     */
    private void clampToImage(final float dx, final float dy, final float[] deltas, final boolean isXConstrained, final int depth) {
        final boolean isShrinking = target.isShrinking(dx, dy);
        final boolean isGrowing = target.isGrowing(dx, dy);

        // A corner dragged with dx and dy in mixed directions, such as NW with dx -5 and dy 3,
        // matches neither test, and a zero dx or dy fails every corner test, so nothing moves.
        if (!(isShrinking || isGrowing)) {
            deltas[0] = deltas[1] = deltas[2] = deltas[3] = 0.0f;
            return;
        }

        float ratio = aspectRatio.value;

        float newDx = dx, newDy = dy;

        // NE and SW use separate tables for each driving axis; every other handle shares one.
        float[] factors = isXConstrained ? target.hFactor : target.vFactor;

        // With target SE, ratio 2 and dx 20 driving, the deltas become 0, 0, 20 and 10; with E
        // they become 0, -5, 20 and 5, so the height grows by 10 around its center.
        deltas[0] = (isXConstrained ? (factors[0] * newDx) : (factors[0] * newDy * ratio));
        deltas[1] = (isXConstrained ? (factors[1] * newDx / ratio) : (factors[1] * newDy));
        deltas[2] = (isXConstrained ? (factors[2] * newDx) : (factors[2] * newDy * ratio));
        deltas[3] = (isXConstrained ? (factors[3] * newDx / ratio) : (factors[3] * newDy));

        // Reduce the movement so that the first edge leaving the image stops at its border.
        if (depth > 0 && isShrinking) {
            boolean doAdjust = false;

            // Edges are checked in order and only the first crossing is handled per pass: with SE
            // x-driven, ratio 2, dx 20 and the bottom 6 px from the image edge, limit is 6, newDx
            // becomes 12, and the next pass gives right 12 and bottom 6.
            if ((cropBounds.left + deltas[0]) < imageBounds.left) {
                float limit = (imageBounds.left - cropBounds.left) / factors[0];

                if (!isXConstrained) {
                    newDy = limit / ratio;
                } else {
                    newDx = limit;
                }
                doAdjust = true;
            } else if ((cropBounds.top + deltas[1]) < imageBounds.top) {
                float limit = (imageBounds.top - cropBounds.top) / factors[1];

                if (isXConstrained) {
                    newDx = limit * ratio;
                } else {
                    newDy = limit;
                }
                doAdjust = true;
            } else if ((cropBounds.right + deltas[2]) > (imageBounds.right)) {
                float limit = (imageBounds.right - cropBounds.right) / factors[2];

                if (isXConstrained) {
                    newDx = limit;
                } else {
                    newDy = limit / ratio;
                }
                doAdjust = true;
            } else if ((cropBounds.bottom + deltas[3]) > imageBounds.bottom) {
                float limit = (imageBounds.bottom - cropBounds.bottom) / factors[3];

                if (isXConstrained) {
                    newDx = limit * ratio;
                } else {
                    newDy = limit;
                }
                doAdjust = true;
            }

            if (doAdjust) {
                // Another edge may still cross after a pass; depth, 4 from moveEdges, caps the
                // number of passes.
                clampToImage(newDx, newDy, deltas, isXConstrained, depth - 1);
            }
        }
    }

    /**
     * Fits the bitmap into the view keeping its proportions and centers it, then restores the
     * crop: a 1080 x 1920 view and a 3000 x 4000 bitmap take the else branch, giving newWidth
     * 1080, newHeight 1440 and top 240, so imageBounds is 0, 240, 1080, 1680.
     */
    public void layoutImage() {

        if (bitmap == null || controllers == null) {
            return;
        }

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        float displayWidth = this.getWidth();
        float displayHeight = this.getHeight();

        float newWidth;
        float newHeight;

        // Is cover region wider than the image?
        if ((displayWidth / displayHeight) > (width / height)) {
            // Scale to the height of the display area.
            newHeight = displayHeight;
            newWidth = (float) (Math.round(width * displayHeight / height));
        } else {
            newWidth = displayWidth;
            newHeight = (float) (Math.round(height * displayWidth / width));
        }

        final int left = (int) ((displayWidth - newWidth) / 2.0f);
        final int top = (int) ((displayHeight - newHeight) / 2.0f);
        final int right = (int) (left + newWidth);
        final int bottom = (int) (top + newHeight);

        imageBounds.set(left, top, right, bottom);

        // A stored crop is converted from fractions back to pixels against the new image
        // rectangle, so it survives a size change; otherwise the crop covers the whole image with
        // the ratio derived from the bitmap's dimensions.
        if (!CropState.isEmpty(cropData)) {
            cropBounds.set(left + newWidth * cropData.cropRect.left,
                    top + newHeight * cropData.cropRect.top,
                    right - newWidth * cropData.cropRect.right,
                    bottom - newHeight * cropData.cropRect.bottom);
            aspectRatio = cropData.aspectRatio;
        } else {
            cropBounds.set(imageBounds);
            aspectRatio = AspectRatio.forDimensions(bitmap.getWidth(), bitmap.getHeight());
        }
        controllers.setAspectRatio(aspectRatio, true);

        invalidate();
    }

    /**
     * Draws the bitmap, a dark overlay over the view outside the crop rectangle, then the grid and
     * handle drawables stretched to that rectangle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null) {
            return;
        }

        RectF useBounds = cropBounds;

        if (animator != null) {
            // The animator runs from 0 to 1, so a fraction of 0.5 draws the rectangle halfway
            // between previousBounds and cropBounds.
            float fraction = (Float)animator.getAnimatedValue();

            // Interpolate between the state when the animation began and the new crop bounds.
            animatedBounds.set(
                    previousBounds.left + (cropBounds.left - previousBounds.left) * fraction,
                    previousBounds.top + (cropBounds.top - previousBounds.top) * fraction,
                    previousBounds.right + (cropBounds.right - previousBounds.right) * fraction,
                    previousBounds.bottom + (cropBounds.bottom - previousBounds.bottom) * fraction);

            useBounds = animatedBounds;
        }

        canvas.drawBitmap(bitmap, null, imageBounds, null);

        // Draw overlay around the crop area.
        final Region region = overlayRegion;
        final Rect drawingRect = overlayRect;

        region.setEmpty();
        // The overlay is the whole canvas minus the crop rectangle truncated to ints; the iterator
        // splits it into up to four rectangles around the hole.
        region.set(0, 0, canvas.getWidth(), canvas.getHeight());
        region.op((int) useBounds.left, (int) useBounds.top, (int) useBounds.right, (int) useBounds.bottom, Region.Op.DIFFERENCE);

        final RegionIterator iterator = new RegionIterator(region);

        while (iterator.next(drawingRect)) {
            canvas.drawRect(drawingRect, overlayPaint);
        }

        CommonsViewUtils.toRect(useBounds, drawBounds);

        cornerDrawable.setBounds(drawBounds);
        cornerDrawable.draw(canvas);

        handleDrawable.setBounds(drawBounds);
        handleDrawable.draw(canvas);
    }

    /**
     * Drops the bitmap, media, crop state and controllers; layoutImage and onDraw then return
     * early until bind runs again.
     */
    public void release() {
        if (bitmap != null) {
            bitmap = null;
        }

        editor = null;
        cropData = null;

        if (controllers != null) {
            controllers = null;
        }
    }

/**
 * Handle under the press. The four flags say which crop edges a free-form drag moves; hFactor and
 * vFactor give, for left, top, right and bottom, how far each edge moves per unit of the driving
 * dx or dy in a fixed-ratio drag. NONE and SRC carry no tables, and clampToImage is only reached
 * for the eight handles.
 */
enum Target {

    NONE,

    NW(true, true, false, false, new float[]{1.0f, 1.0f, 0.0f, 0.0f}, null),
    NE(false, true, true, false, new float[]{0.0f, -1.0f, 1.0f, 0.0f}, new float[]{0.0f, 1.0f, -1.0f, 0.0f}),
    SW(true, false, false, true, new float[]{1.0f, 0.0f, 0.0f, -1.0f}, new float[]{-1.0f, 0.0f, 0.0f, 1.0f}),
    SE(false, false, true, true, new float[]{0.0f, 0.0f, 1.0f, 1.0f}, null),
    E(false, false, true, false, new float[]{0.0f, -0.5f, 1.0f, 0.5f}, null),
    W(true, false, false, false, new float[]{1.0f, 0.5f, 0.0f, -0.5f}, null),
    S(false, false, false, true, new float[]{-0.5f, 0.0f, 0.5f, 1.0f}, null),
    N(false, true, false, false, new float[]{0.5f, 1.0f, -0.5f, 0.0f}, null),
    SRC(true, true, true, true, null, null);

    public final boolean west;
    public final boolean north;
    public final boolean east;
    public final boolean south;

    public final float[] hFactor;
    public final float[] vFactor;

    Target() {
        this(false, false, false, false, null, null);
    }

    Target(final boolean w, final boolean n, final boolean e, final boolean s, final float[] hf, final float[] vf) {
        this.west = w;
        this.north = n;
        this.east = e;
        this.south = s;

        this.hFactor = hf;
        this.vFactor = (vf != null ? vf : hf);
    }

    /**
     * True for the outward drag of each handle, the direction that enlarges the crop and can push
     * an edge past the image.
     */
    boolean isShrinking(final float dx, final float dy) {
        switch (this) {
            case W:
                return (dx < 0);
            case NW:
                return (dx < 0 && dy < 0);
            case NE:
                return (dx > 0 && dy < 0);
            case SW:
                return (dx < 0 && dy > 0);
            case SE:
                return (dx > 0 && dy > 0);
            case E:
                return (dx > 0);
            case N:
                return (dy < 0);
            case S:
                return (dy > 0);
            default:
                return false;
        }
    }

    /**
     * True for the inward drag; NONE and SRC fall out of the switch and return false.
     */
    boolean isGrowing(final float dx, final float dy) {
        switch (this) {
            case W:
                return (dx > 0);
            case NW:
                return (dx > 0 && dy > 0);
            case NE:
                return (dx < 0 && dy > 0);
            case SW:
                return (dx > 0 && dy < 0);
            case SE:
                return (dx < 0 && dy < 0);
            case E:
                return (dx < 0);
            case N:
                return (dy > 0);
            case S:
                return (dy < 0);
        }
        return false;
    }
}
}
