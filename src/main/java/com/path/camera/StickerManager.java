/*
 * Keeps the ordered list of stickers laid over an image, tracks which one is selected and draws
 * them. List order is draw order: index 0 is painted first, so later items appear on top, and
 * moveToTop moves an item to the end. addAll, remove, clear and recycle report the old and new
 * length to the listener. selectedIndex is -1 for no selection and is shifted so it keeps pointing
 * at the same item after removals.
 */
package com.path.camera;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.path.R;
import com.path.base.App;
import com.path.base.controllers.StickerController;
import com.path.base.controllers.StickerController.StickerSerializableInfo;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.guava.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StickerManager {

  private List<StickerItem2> items = new ArrayList<>();
  private int selectedIndex = -1;

  private ItemsChangeListener listener;
  private Paint paint;
  private Drawable deleteIcon;

  public StickerManager(ItemsChangeListener listener) {
    this.listener = listener;
    paint = new Paint();
    paint.setAntiAlias(true);
    // The selection frame is a 1 dp anti-aliased outline in this colour.
    paint.setColor(0xFFBCFF5D);
    paint.setStrokeWidth(CommonsViewUtils.dpToPx(1.0f));
    paint.setStyle(Paint.Style.STROKE);
    deleteIcon = App.getAppContext().getResources().getDrawable(R.drawable.sticker_ico_delete);
  }

  /**
   * Reports the current count to the listener again, e.g. after the layer was handed to a new page.
   */
  public void refresh() {
    if (listener != null) {
      listener.onItemsChanged(getCount(), getCount());
    }
  }

  public int getCount() {
    return items.size();
  }

  public boolean isEmpty() {
    return items.isEmpty();
  }

  public StickerItem2 getItem(int location) {
    return items.get(location);
  }

  public void addAll(Collection<StickerItem2> all) {
    int oldLength = getCount();
    items.addAll(all);
    // The last item becomes selected. An empty collection added to an empty list gives -1.
    selectedIndex = getCount() - 1;
    if (listener != null) {
      listener.onItemsChanged(oldLength, getCount());
    }
  }

  public StickerItem2 remove(int index) {
    // Removing the selected item clears the selection, and removing one below it shifts the
    // selection down. With index 3 selected, remove(1) leaves 2 selected.
    if (selectedIndex == index) {
      selectedIndex = -1;
    } else if (selectedIndex > index) {
      selectedIndex--;
    }
    int oldLength = getCount();
    StickerItem2 result = items.remove(index);
    if (listener != null) {
      listener.onItemsChanged(oldLength, getCount());
    }
    return result;
  }

  public void moveToTop(int index) {
    // The item moves to the end so it is drawn last, on top, and becomes selected. The count is
    // unchanged, so the listener isn't called.
    StickerItem2 item = items.remove(index);
    items.add(item);

    selectedIndex = getCount() - 1;
  }

  public boolean clearSelection() {
    // Returns whether anything was selected before clearing.
    boolean result = selectedIndex >= 0;
    selectedIndex = -1;
    return result;
  }

  public StickerItem2 getSelected() {
    if (selectedIndex < 0 || selectedIndex >= getCount()) return null;
    return items.get(selectedIndex);
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void clear() {
    selectedIndex = -1;
    int oldLength = getCount();
    items.clear();
    if (listener != null) {
      listener.onItemsChanged(oldLength, getCount());
    }
  }

  public void recycle() {
    selectedIndex = -1;
    int oldLength = getCount();
    // Unlike clear, this also drops each item's bitmap, sticker and bounds references.
    for (StickerItem2 item : items) {
      item.clear();
    }
    items.clear();
    if (listener != null) {
      listener.onItemsChanged(oldLength, getCount());
    }
  }

  public void draw(Canvas canvas, float imageScale, boolean editing, ValueAnimator deleteAnimation, ValueAnimator flipAnimation) {
    int N = getCount();
    for (int i = 0; i < N; i++) {
      StickerItem2 item = getItem(i);
      // Only the selected item, and only while editing, gets the frame, the delete icon and the
      // flip animation.
      drawItem(canvas, item, imageScale, editing && i == selectedIndex, deleteAnimation, flipAnimation);
    }
  }

  public void drawItem(Canvas canvas, StickerItem2 item, float imageScale, boolean selected, ValueAnimator deleteAnimation, ValueAnimator flipAnimation) {
    RectF rect = item.bounds;
    int sc = canvas.save();

    // Every later coordinate is multiplied by imageScale. At 0.5, a rect 200 px wide is drawn 100
    // px wide.
    canvas.scale(imageScale, imageScale);

    // Only one transform applies per item. The selected item uses the flip animation's x-scale
    // while that animation exists. Otherwise a flipped item is mirrored about its centre. Only an
    // unflipped item with no flip animation running on it gets deleteAnimation's uniform scale.
    if (selected && flipAnimation != null) {
      float scale = (float) flipAnimation.getAnimatedValue();
      canvas.scale(scale, 1, rect.centerX(), rect.centerY());
    } else if (item.flipped) {
      canvas.scale(-1, 1, rect.centerX(), rect.centerY());
    } else {
      if (deleteAnimation != null) {
        float scale = (float) deleteAnimation.getAnimatedValue();
        canvas.scale(scale, scale, rect.centerX(), rect.centerY());
      }
    }

    // Rotation is about the rect's centre and comes after the scale. The bitmap is stretched to
    // fill the rect.
    canvas.rotate(item.rotation, rect.centerX(), rect.centerY());
    canvas.drawBitmap(item.bitmap, null, rect, null);

    if (selected) {
      canvas.drawRect(rect, paint);

      Drawable drawable = deleteIcon;
      if (drawable != null) {
        float halfWidth = drawable.getIntrinsicWidth() / 2.0f;
        float halfHeight = drawable.getIntrinsicHeight() / 2.0f;

        // The delete icon is centred on the rect's top-left corner. A 48x48 icon at corner (100,
        // 50) gets bounds (76, 26, 124, 74), and it turns with the rotated canvas.
        float left = rect.left;
        float top = rect.top;
        drawable.setBounds((int) (left - halfWidth), (int) (top - halfHeight),
                (int) (rect.left + halfWidth), (int) (rect.top + halfHeight));
        drawable.draw(canvas);
      }
    }

    // Undoes this item's scale and rotation so the next item starts from the caller's canvas
    // state.
    canvas.restoreToCount(sc);
  }

  public List<StickerItem2> getItems() {
    return Lists.newArrayList(items);
  }

  public ArrayList<StickerSerializableInfo> getSerializableInfos() {
    ArrayList<StickerSerializableInfo> infs = Lists.newArrayList();
    // One serializable info per item, in draw order, each marked with the on_photo origin.
    StickerController stickerCtrl = StickerController.resetPreferences();
    for(StickerItem2 item: items){
      infs.add(stickerCtrl.toSerializableInfo(item.sticker, StickerController.StickerOrigin.on_photo));
    }
    return infs;
  }


}
