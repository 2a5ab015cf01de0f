/*
 * Transformable overlay that holds text stickers rendered as bitmaps, with one optional selected
 * item that receives every scale, rotation and translation write. A single-finger down selects by
 * hit test and a pinch selects the nearest item; the getters return neutral values when nothing is
 * selected. During a drag, updateDragState shows a trash icon, grows it while the finger is over
 * it, snaps the selected sticker toward it and deletes the sticker if the drag ends there.
 * addTextSticker renders a TextView into a bitmap, and drawContent paints the trash icon and then
 * the items in list order.
 */
package com.path.camera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.common.util.CommonsViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class StickerOverlayView extends TransformableView {

    /**
     * Items are drawn in list order, so later entries appear on top, while onTouch selects the
     * first hit in list order.
     */
    List<StickerItem> items = new ArrayList<>();
    StickerItem selectedItem;

    /**
     * Trash icon scale, animated between 1.0 and 1.3 by scaleAnimator.
     */
    float closeScale = 1.0f;
    ValueAnimator scaleAnimator;
    ValueAnimator snapAnimator;
    boolean trashShown = false;
    boolean overTrash = false;
    /**
     * Snap animation state for the selected item. MAX_VALUE pivots mean the item is drawn at its
     * own position.
     */
    float selectedScale = 1.0f;
    float selectedPivotX = Float.MAX_VALUE;
    float selectedPivotY = Float.MAX_VALUE;

    final Drawable trashIcon;
    final float trashOffset;
    final float trashPadding;

    public StickerOverlayView(Context context) {
        super(context);

        Resources resources = context.getResources();
        trashIcon = resources.getDrawable(R.drawable.coverstory_trash);

        int maxSize = Math.max(trashIcon.getIntrinsicWidth(), trashIcon.getIntrinsicHeight());
        // The bounds are made square on the larger side, which the trash box maths relies on when
        // it uses the width for both axes.
        trashIcon.setBounds(0, 0, maxSize, maxSize);
        trashOffset = CommonsViewUtils.dpToPx(15.0f);
        trashPadding = CommonsViewUtils.dpToPx(2.0f);
    }

    @Override
    boolean onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && event.getPointerCount() <= 1) {
            for (StickerItem item : items) {
                if (item.hitTest(event)) {
                    selectedItem = item;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    float pointerDistance(MotionEvent event) {
        float bestDistance = Float.MAX_VALUE;
        for (StickerItem item : items) {
            float distance = item.pointerDistance(event);
            // The strict comparison keeps the earlier item on ties. If every item returns
            // MAX_VALUE, the selection is unchanged and MAX_VALUE is returned.
            if (distance < bestDistance) {
                bestDistance = distance;
                selectedItem = item;
            }
        }
        return bestDistance;
    }

    @Override
    boolean applyScale(float scale) {
        if (selectedItem != null) {
            if (selectedItem.scale != scale) {
                selectedItem.scale = scale;
                invalidate();
                return true;
            }
        }
        return false;
    }

    @Override
    float getScale() {
        return selectedItem != null ? selectedItem.scale : 1.0f;
    }

    @Override
    void setTranslation(float x, float y) {
        if (selectedItem != null) {
            selectedItem.clampPosition(x, y, getWidth(), getHeight());
            invalidate();
        }
    }

    @Override
    float getContentX() {
        return selectedItem != null ? selectedItem.position.x : 0.0f;
    }

    @Override
    float getContentY() {
        return selectedItem != null ? selectedItem.position.y : 0.0f;
    }

    @Override
    float getHomeX() {
        return selectedItem != null ? selectedItem.getDefaultX() : 0.0f;
    }

    @Override
    float getHomeY() {
        return selectedItem != null ? selectedItem.getDefaultY() : 0.0f;
    }

    @Override
    boolean applyRotation(float degrees) {
        if (selectedItem != null) {
            selectedItem.rotation = degrees;
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    float getContentRotation() {
        return selectedItem != null ? selectedItem.rotation : 0.0f;
    }

    int getTextLength() {
        int i = 0;
        for (StickerItem item: items) {
            // Counts characters across all labels, with a null label counting as zero.
            i += item.label != null ? item.label.length() : 0;
        }
        return i;
    }

    void updateDragState(boolean isDragging, float x, float y) {
        // The hit box is the unscaled icon square at (trashOffset, trashOffset), half-open on the
        // far edges. With an offset of 45 px and a 120 px icon, x must lie in [45, 165).
        boolean inTrashBounds = trashOffset <= x && trashOffset + trashIcon.getBounds().width() > x && trashOffset <= y && trashOffset + trashIcon.getBounds().height() > y;
        boolean isOverTrash = isDragging && inTrashBounds;
        // Dropping the selected item on the trash icon removes it
        if (overTrash && !isDragging && inTrashBounds && selectedItem != null) {
            items.remove(selectedItem);
            selectedItem = null;
            selectedScale = 1.0f;
            selectedPivotY = Float.MAX_VALUE;
            selectedPivotX = Float.MAX_VALUE;
        }
        // Showing or hiding the trash cancels both running animations.
        if (trashShown != isDragging) {
            trashShown = isDragging;

            if (scaleAnimator != null) {
                scaleAnimator.cancel();
                scaleAnimator = null;
            }

            if (snapAnimator != null) {
                snapAnimator.cancel();
                snapAnimator = null;
            }
        }
        // Entering or leaving the trash box starts the icon scaling toward 1.3 or back to 1.0, and
        // restarts the snap animation.
        if (overTrash != isOverTrash) {
            overTrash = isOverTrash;

            if (scaleAnimator != null) {
                scaleAnimator.cancel();
                scaleAnimator = null;
            }

            if (isOverTrash) {
                scaleAnimator = ValueAnimator.ofFloat(1.0f, 1.3f);
            } else {
                scaleAnimator = ValueAnimator.ofFloat(1.3f, 1.0f);
            }

            scaleAnimator.setInterpolator(new AccelerateInterpolator());
            scaleAnimator.setDuration(100);
            scaleAnimator.addUpdateListener(this::onPressFrame);
            scaleAnimator.addListener(new ScaleAnimatorListener(this));
            scaleAnimator.start();

            if (snapAnimator != null) {
                snapAnimator.cancel();
                snapAnimator = null;
            }

            final float endScale;
            final float pivotX;
            final float pivotY;
            if (selectedItem != null) {
                float width = selectedItem.bitmap.getWidth() * selectedItem.scale;
                float height = selectedItem.bitmap.getHeight() * selectedItem.scale;
                float size = Math.max(width, height);
                // endScale fits the sticker's larger side into the enlarged icon minus padding.
                // With a 100 px icon, 5 px padding and a 400x200 sticker at scale 1, the box is
                // 120, so endScale = 0.3.
                endScale = (trashIcon.getBounds().width() * 1.3f - trashPadding * 2.0f) / size;
                // The pivot is the top-left corner that centers the shrunk sticker in that box.
                // Continuing with an offset of 45, pivotX = 50 and pivotY = 45 + 5 + (120 - 60) /
                // 2 = 80.
                pivotX = trashOffset + trashPadding
                        + (trashIcon.getBounds().width() * 1.3f - trashPadding * 2.0f - width * endScale) / 2.0f;
                pivotY = trashOffset + trashPadding
                        + (trashIcon.getBounds().width() * 1.3f - trashPadding * 2.0f - height * endScale) / 2.0f;

                // The animation runs from full size to endScale when entering the trash and the
                // reverse when leaving.
                snapAnimator = ValueAnimator.ofFloat(
                        isOverTrash ? 1.0f : endScale,
                        isOverTrash ? endScale : 1.0f);
                snapAnimator.setDuration(100);
                snapAnimator.setInterpolator(new OvershootInterpolator());
                snapAnimator.addUpdateListener((valueAnimator) -> StickerOverlayView.this.onSnapUpdate(endScale, pivotX, pivotY, valueAnimator));
                snapAnimator.addListener(new SnapAnimatorListener(StickerOverlayView.this, isOverTrash));
                snapAnimator.start();
            }

            // Vibration (40 ms) happens only on entering the trash box.
            if (isOverTrash) {
                Vibrator vibrator = App.getVibrator();
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(40);
                }
            }
        }
    }

    private void onPressFrame(ValueAnimator animator) {
        closeScale = (Float) animator.getAnimatedValue();
        invalidate();
    }

    private void onSnapUpdate(float endScale, float pivotX, float pivotY, ValueAnimator valueAnimator) {
        selectedScale = (Float) valueAnimator.getAnimatedValue();
        // t is 0 at endScale and 1 at full size, so the pivot moves linearly between the trash
        // spot and the item's position. With endScale 0.3 and a value of 0.65, t = 0.5, halfway.
        // The overshoot interpolator can push t slightly past either end.
        float t = (selectedScale - endScale) / (1.0f - endScale);
        selectedPivotX = pivotX + t * (selectedItem.position.x - pivotX);
        selectedPivotY = pivotY + t * (selectedItem.position.y - pivotY);
        invalidate();
    }

    void addTextSticker(TextView tv) {
        CharSequence text = tv.getText();
        // Blank text creates no bitmap, and the selection is still cleared below, so a selected
        // item is not appended in that case.
        if (StringUtils.isNotBlank(text)) {
            Bitmap bitmap;

            int gravity = tv.getGravity();
            Layout.Alignment alignment = tv.getLayout().getAlignment();
            Layout layout = tv.getLayout();
            float textWidth = 0.0f;
            // The widest line sets the layout width so the bitmap is only as wide as the text, and
            // ceil keeps a fractional width from clipping.
            for (int i = 0; i < layout.getLineCount(); i++) {
                float lineWidth = layout.getLineWidth(i);
                textWidth = Math.max(textWidth, lineWidth);
            }
            // The copied paint carries the TextView's font, size and color into the bitmap.
            TextPaint textPaint = new TextPaint(tv.getPaint());
            StaticLayout staticLayout = new StaticLayout(
                    text,
                    0,
                    text.length(),
                    textPaint,
                    (int) Math.ceil(textWidth),
                    alignment,
                    1.0f,
                    0.0f,
                    true);

            // ARGB_8888 keeps the area around the glyphs transparent over the photo.
            bitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            staticLayout.draw(canvas);

            // With an item selected, that item takes the new bitmap and label and is appended.
            // Otherwise a new item is built with the view size.
            if (selectedItem != null) {
                selectedItem.zOrder = tv.getGravity();
                selectedItem.bitmap = bitmap;
                selectedItem.label = text;
                items.add(selectedItem);
            } else {
                StickerItem item = new StickerItem(bitmap, text, getWidth(), getHeight());
                item.zOrder = gravity;
                items.add(item);
            }
            invalidate();
        }
        selectedItem = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas, false);
    }

    @Override
    void drawContent(Canvas canvas, boolean isPostcard) {
        // The trash icon is drawn first, so stickers appear over it.
        if (trashShown) {
            canvas.save();
            canvas.translate(trashOffset, trashOffset);
            canvas.scale(closeScale, closeScale);
            trashIcon.draw(canvas);
            canvas.restore();
        }
        for (StickerItem item : items) {
            boolean isSelected = item == selectedItem;
            // Only the selected item gets the press scale, snap scale and pivot; all others get
            // 1.0 and MAX_VALUE.
            item.draw(
                    canvas,
                    isPostcard,
                    isSelected ? pressScale : 1.0f,
                    isSelected ? selectedScale : 1.0f,
                    isSelected ? selectedPivotX : Float.MAX_VALUE,
                    isSelected ? selectedPivotY : Float.MAX_VALUE);
        }
    }
}
