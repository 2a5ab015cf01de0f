/*
 * Holds one bitmap sticker placed over a view: its top-left position, scale, rotation and z-order,
 * along with drawing and touch tests. Drawing scales and rotates around the bitmap centre and can
 * flip the canvas for the front camera. The hit and pinch tests undo the rotation on the touch
 * points and compare them with the scaled bounds. The static matrices, rectangles and point arrays
 * are scratch space shared by every sticker, so calls must not overlap.
 */
package com.path.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

class StickerItem {

    private static final Matrix scratchMatrix = new Matrix(), inverseMatrix = new Matrix(), scaleMatrix = new Matrix();
    private static final RectF bounds = new RectF(), selectionBounds = new RectF();
    private static final float[] touchPoints = new float[2], touchPoints2 = new float[2];

    int zOrder;
    PointF position;
    float scale = 1f, rotation;

    Bitmap bitmap;
    final int viewWidth;
    final int viewHeight;
    CharSequence label;

    StickerItem(Bitmap bitmap, CharSequence label, int viewWidth, int viewHeight) {
        this.bitmap = bitmap;
        this.label = label;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // The sticker starts centred: a 200x100 bitmap in a 1080x1920 view gets its corner at
        // (440, 910).
        position = new PointF((viewWidth - bitmap.getWidth()) / 2f, (viewHeight - bitmap.getHeight()) / 2f);
    }

    void draw(Canvas canvas, boolean isFrontCamera, float scaleFactor, float padding, float rotatedX, float rotatedY) {
        canvas.save();
        // Float.MAX_VALUE means no explicit position was given; use the sticker's own position and rotation
        boolean isRotated = rotatedX != Float.MAX_VALUE;
        float x = isRotated ? rotatedX : position.x;
        float y = isRotated ? rotatedY : position.y;
        // The pivot is the bitmap centre, unless an explicit point was given, in which case that
        // point is the pivot.
        float px = x + (isRotated ? 0 : bitmap.getWidth() / 2f);
        float py = y + (isRotated ? 0 : bitmap.getHeight() / 2f);
        if (isFrontCamera) {
            // The front-camera flip mirrors the whole canvas vertically about its centre, before
            // the sticker's own transforms are applied.
            canvas.scale(1, -1, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        }
        // The three factors multiply: scale 2, padding 0.5 and factor 1 draw the bitmap at its
        // natural size.
        canvas.scale(scale * padding * scaleFactor, scale * padding * scaleFactor, px, py);
        if (!isRotated) {
            canvas.rotate(rotation, px, py);
        }
        canvas.translate(x, y);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

    boolean hitTest(MotionEvent event) {
        float centerX = position.x + bitmap.getWidth() / 2f;
        float centerY = position.y + bitmap.getHeight() / 2f;

        scratchMatrix.reset();
        inverseMatrix.reset();
        scaleMatrix.reset();
        scratchMatrix.preRotate(rotation, centerX, centerY);
        // The inverse rotation moves the touch into the sticker's unrotated frame, where the
        // bounds are an axis-aligned rectangle.
        scratchMatrix.invert(inverseMatrix);

        touchPoints[0] = event.getX();
        touchPoints[1] = event.getY();
        inverseMatrix.mapPoints(touchPoints);

        bounds.set(position.x, position.y, position.x + bitmap.getWidth(), position.y + bitmap.getHeight());
        scaleMatrix.setScale(scale, scale, centerX, centerY);
        scaleMatrix.mapRect(bounds);

        // The left and top edges count as inside; the right and bottom edges do not.
        return touchPoints[1] >= bounds.top &&
                touchPoints[1] < bounds.bottom &&
                touchPoints[0] >= bounds.left &&
                touchPoints[0] < bounds.right;
    }

    float pointerDistance(MotionEvent event) {
        float centerX = position.x + bitmap.getWidth() / 2f;
        float centerY = position.y + bitmap.getHeight() / 2f;

        scratchMatrix.reset();
        inverseMatrix.reset();
        scaleMatrix.reset();
        scratchMatrix.preRotate(rotation, centerX, centerY);
        scratchMatrix.invert(inverseMatrix);

        // The event must carry at least two pointers, since index 1 is read.
        touchPoints[0] = event.getX(0);
        touchPoints[1] = event.getY(0);
        touchPoints2[0] = event.getX(1);
        touchPoints2[1] = event.getY(1);

        inverseMatrix.mapPoints(touchPoints);
        inverseMatrix.mapPoints(touchPoints2);

        bounds.set(position.x, position.y, position.x + bitmap.getWidth(), position.y + bitmap.getHeight());
        scaleMatrix.setScale(scale, scale, centerX, centerY);
        scaleMatrix.mapRect(bounds);

        selectionBounds.set(
                Math.min(touchPoints[0], touchPoints2[0]),
                Math.min(touchPoints[1], touchPoints2[1]),
                Math.max(touchPoints[0], touchPoints2[0]),
                Math.max(touchPoints[1], touchPoints2[1])
        );
        // If the box spanned by both pointers touches the sticker bounds, the result is the
        // distance from the centre to the nearer pointer in the unrotated frame; otherwise it is
        // Float.MAX_VALUE, which loses any smallest-distance comparison.
        if (RectF.intersects(selectionBounds, bounds)) {
            return (float) Math.min(
                    Math.sqrt(Math.pow(centerX - touchPoints[0], 2) + Math.pow(centerY - touchPoints[1], 2)),
                    Math.sqrt(Math.pow(centerX - touchPoints2[0], 2) + Math.pow(centerY - touchPoints2[1], 2))
            );
        } else {
            return Float.MAX_VALUE;
        }
    }

    void clampPosition(float newX, float newY, float width, float height) {
        // Despite their names, these hold the full width and height, and the halving happens
        // below. With a 200 px bitmap and a width of 1080, x is kept between -100 and 980, so up
        // to half the sticker can leave each edge.
        float halfW = bitmap.getWidth();
        float halfH = bitmap.getHeight();
        float clampedX = Math.min(Math.max(newX, -(halfW / 2)), width - halfW / 2);
        float clampedY = Math.min(Math.max(newY, -(halfH / 2)), height - halfH / 2);
        position.set(clampedX, clampedY);
    }

    /**
     * Gives the same centred corner the constructor sets, recomputed from the current bitmap.
     */
    float getDefaultX() {
        return (viewWidth - bitmap.getWidth()) / 2f;
    }

    float getDefaultY() {
        return (viewHeight - bitmap.getHeight()) / 2f;
    }
}
