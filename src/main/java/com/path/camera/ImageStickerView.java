/*
 * Transformable view that draws one image sticker. All of its state (drawable, bounds, scale,
 * angle, home position) lives in the ImageSticker passed in, so a second view built on an already
 * loaded sticker reuses its drawable and transform. Touch tests map pointer coordinates back
 * through the inverse rotation and compare them with the bounds scaled about their center. The
 * apply and set methods write gesture results back into the sticker and invalidate. Most methods
 * return a neutral result while the drawable is null.
 */
package com.path.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

class ImageStickerView extends TransformableView {

    /**
     * Scratch objects are shared by all instances. Each use resets or overwrites them before
     * reading, so no values carry over between calls.
     */
    private static final Matrix rotateMatrix = new Matrix();
    private static final Matrix inverseMatrix = new Matrix();
    private static final Matrix scaleMatrix = new Matrix();
    private static final RectF mappedBounds = new RectF();
    private static final RectF touchBounds = new RectF();
    private static final float[] touchPoint1 = new float[2];
    private static final float[] touchPoint2 = new float[2];

    private ImageSticker sticker;

    public ImageStickerView(Context context, int imageRes, ImageSticker sticker) {
        super(context);
        this.sticker = sticker;

        // Loading happens only for a positive resource id and a sticker without a drawable.
        // Otherwise no layout listener is added, so a reused sticker is never recentered.
        if (imageRes > 0 && sticker.drawable == null) {
            sticker.drawable = context.getResources().getDrawable(imageRes);
            sticker.drawable.setBounds(
                    0,
                    0,
                    sticker.drawable.getIntrinsicWidth(),
                    sticker.drawable.getIntrinsicHeight());
            // Bounds start at the origin with the drawable's intrinsic size until the first size
            // change centers them.
            sticker.bounds = new RectF(
                    0,
                    0,
                    sticker.drawable.getIntrinsicWidth(),
                    sticker.drawable.getIntrinsicHeight());
            addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> keepStickerCentered(sticker, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        }
    }

    private static void keepStickerCentered(final ImageSticker sticker,
                                            View v,
                                            int left, int top, int right, int bottom,
                                            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        int oldWidth = oldRight - oldLeft;
        int oldHeight = oldBottom - oldTop;
        // Only a size change recenters; a pure move of the view keeps the sticker where it is. A
        // resize discards any user translation. With a 1080x1920 view and a 200x100 image, the
        // bounds become (440, 910) to (640, 1010).
        if (oldWidth != width || oldHeight != height) {
            float imageWidth = sticker.bounds.width();
            float imageHeight = sticker.bounds.height();
            float centerX = (width - imageWidth) / 2.0f;
            float centerY = (height - imageHeight) / 2.0f;
            sticker.bounds.set(
                    centerX,
                    centerY,
                    centerX + imageWidth,
                    centerY + imageHeight);
            // The home position is the top-left corner of the centered bounds, which getHomeX and
            // getHomeY return.
            sticker.centerX = centerX;
            sticker.centerY = centerY;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas, false);
    }

    @Override
    void drawContent(Canvas canvas, boolean isPostcard) {
        if (sticker.drawable == null) {
            return;
        }

        canvas.save();

        // Scale and rotation both pivot on the middle of the unrotated bounds.
        float pivotX = sticker.bounds.centerX();
        float pivotY = sticker.bounds.centerY();
        // For a postcard, the whole canvas is flipped vertically about its middle before the
        // sticker transforms apply.
        if (isPostcard) {
            canvas.scale(1.0f, -1.0f, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
        }
        // Canvas operations act on the drawable in reverse order. The drawable is first moved to
        // the bounds' top-left, then rotated about the center, then scaled by the sticker scale
        // times the inherited pressScale.
        canvas.scale(sticker.scale * pressScale, sticker.scale * pressScale, pivotX, pivotY);
        canvas.rotate(sticker.angle, pivotX, pivotY);
        canvas.translate(sticker.bounds.left, sticker.bounds.top);
        sticker.drawable.draw(canvas);

        canvas.restore();
    }

    @Override
    boolean onTouch(MotionEvent event) {
        if (sticker.drawable != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && event.getPointerCount() <= 1) {

                rotateMatrix.reset();
                inverseMatrix.reset();
                scaleMatrix.reset();
                rotateMatrix.preRotate(
                        sticker.angle,
                        sticker.bounds.centerX(),
                        sticker.bounds.centerY());
                // The inverse rotation brings the touch into the sticker's unrotated frame, so a
                // plain axis-aligned box test works at any angle.
                rotateMatrix.invert(inverseMatrix);
                touchPoint1[0] = event.getX();
                touchPoint1[1] = event.getY();
                inverseMatrix.mapPoints(touchPoint1);
                mappedBounds.set(sticker.bounds);
                scaleMatrix.setScale(
                        sticker.scale,
                        sticker.scale,
                        sticker.bounds.centerX(),
                        sticker.bounds.centerY());
                // The hit box is the bounds scaled about their center by the sticker scale only,
                // without pressScale. For bounds 440..640 by 910..1010 at scale 2, the box is
                // 340..740 by 860..1060.
                scaleMatrix.mapRect(mappedBounds);
                // Left and top edges count as hits, while right and bottom edges do not.
                return touchPoint1[1] >= mappedBounds.top
                        && touchPoint1[1] < mappedBounds.bottom
                        && touchPoint1[0] >= mappedBounds.left
                        && touchPoint1[0] < mappedBounds.right;
            }
        }
        return false;
    }

    @Override
    float pointerDistance(MotionEvent event) {
        if (sticker.drawable == null) {
            // Float.MAX_VALUE means no distance when there is nothing to grab.
            return Float.MAX_VALUE;
        }

        float pivotX = sticker.bounds.centerX();
        float pivotY = sticker.bounds.centerY();

        rotateMatrix.reset();
        inverseMatrix.reset();
        scaleMatrix.reset();
        rotateMatrix.preRotate(
                sticker.angle,
                pivotX,
                pivotY);
        rotateMatrix.invert(inverseMatrix);
        // Pointers 0 and 1 are both read, so the event must carry at least two pointers.
        touchPoint1[0] = event.getX(0);
        touchPoint1[1] = event.getY(0);
        touchPoint2[0] = event.getX(1);
        touchPoint2[1] = event.getY(1);
        inverseMatrix.mapPoints(touchPoint1);
        inverseMatrix.mapPoints(touchPoint2);
        mappedBounds.set(sticker.bounds);
        scaleMatrix.setScale(
                sticker.scale,
                sticker.scale,
                pivotX,
                pivotY);
        scaleMatrix.mapRect(mappedBounds);

        // The box spanned by the two fingers only needs to overlap the scaled sticker, so a pinch
        // that straddles it counts even with neither finger on it.
        touchBounds.set(
                Math.min(touchPoint1[0], touchPoint2[0]),
                Math.min(touchPoint1[1], touchPoint2[1]),
                Math.max(touchPoint1[0], touchPoint2[0]),
                Math.max(touchPoint1[1], touchPoint2[1]));

        // The pivot is the rotation center, so unrotating the points does not change their
        // distance to it. For pivot (540, 960) and points (540, 1060) and (840, 960), the result
        // is min(100, 300) = 100.
        return RectF.intersects(touchBounds, mappedBounds)
                ? (float) Math.min(
                        Math.sqrt(Math.pow(pivotX - touchPoint1[0], 2.0D)
                                + Math.pow(pivotY - touchPoint1[1], 2.0D)),
                        Math.sqrt(Math.pow(pivotX - touchPoint2[0], 2.0D)
                                + Math.pow(pivotY - touchPoint2[1], 2.0D)) )
                : Float.MAX_VALUE;
    }

    @Override
    boolean applyScale(float scale) {
        if (sticker.drawable == null) {
            return false;
        }

        // An equal scale leaves the sticker untouched, skips the redraw and reports false.
        if (sticker.scale != scale) {
            sticker.scale = scale;
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    float getScale() {
        return sticker.scale;
    }

    @Override
    boolean applyRotation(float degrees) {
        if (sticker.drawable == null) {
            return false;
        }
        // Unlike scale, a rotation is written and reported as a change even when the angle is
        // unchanged.
        sticker.angle = degrees;
        invalidate();
        return true;
    }

    @Override
    float getContentRotation() {
        return sticker.angle;
    }

    @Override
    void setTranslation(float x, float y) {
        float width = sticker.bounds.width();
        float height = sticker.bounds.height();
        float w = getWidth();
        float h = getHeight();
        // Clamping keeps at least half the sticker inside the view. A 200 px wide sticker in a
        // 1080 px view keeps its left edge within -100 to 980, so x = 1000 becomes 980.
        x = Math.min(Math.max(x, -width / 2.0f), w - width / 2.0f);
        y = Math.min(Math.max(y, -height / 2.0f), h - height / 2.0f);
        sticker.bounds.set(x, y, x + width, y + height);
        invalidate();
    }

    @Override
    float getContentX() {
        // Content position is the unrotated top-left, the same frame that setTranslation writes
        // and the home position uses.
        return sticker.bounds.left;
    }

    @Override
    float getContentY() {
        return sticker.bounds.top;
    }

    @Override
    float getHomeX() {
        return sticker.centerX;
    }

    @Override
    float getHomeY() {
        return sticker.centerY;
    }
}
