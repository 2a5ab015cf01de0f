/*
 * Square chooser button that shows one centred icon over a selector background, driven by a
 * ChooserItem model. The item holds a list of icon resource ids and a current position in it, plus
 * a tag, enabled flag, optional background and offsets. setChooserItem shows the item's current
 * icon and its background, if one is set. setIconIndex then moves the item to another icon and
 * refreshes the image.
 */
package com.path.base.views.chooser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.path.R;
import com.path.common.util.guava.Lists;

import java.util.List;

public class ChooserItemView extends FrameLayout {
    public static class ChooserItem {
        private List<Integer> iconIds;
        /**
         * -1 means no custom background; setChooserItem then leaves the view's background
         * unchanged.
         */
        private int backgroundResId = -1;
        private int iconIndex = 0;
        private int tag;
        private boolean enabled;
        /**
         * Both offsets stay at Integer.MIN_VALUE until their setters are called.
         */
        private int offsetX = Integer.MIN_VALUE;
        private int offsetY = Integer.MIN_VALUE;

        public ChooserItem(int iconId, boolean enabled) {
            // A single icon is wrapped in a one-element list, so the default index 0 selects it.
            this.iconIds = Lists.newArrayList(new Integer[]{iconId});
            this.enabled = enabled;
        }

        public ChooserItem(List<Integer> iconIds, boolean enabled) {
            this.iconIds = iconIds;
            this.enabled = enabled;
        }

        public int getTag() {
            return this.tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public void setIconIndex2(int iconIndex) {
            this.iconIndex = iconIndex;
        }

        /**
         * Returns the resource id stored at the current index, not the index itself; an index
         * outside the list throws.
         */
        public int getIconIndex() {
            return iconIds.get(iconIndex);
        }

        public boolean getEnabled() {
            return enabled;
        }

        public void setBackgroundResId(int backgroundResId) {
            this.backgroundResId = backgroundResId;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }

        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }
    }

    private ImageView iconImage;
    private ChooserItem chooserItem;

    public ChooserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ChooserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChooserItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        iconImage = new ImageView(getContext());
        iconImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(iconImage, layoutParams);

        // Default background, kept unless the item supplies its own.
        setBackgroundResource(R.drawable.chooser_moment_button_selector);
    }

    public void setChooserItem(ChooserItem chooserItem) {
        // The image comes from the item's current icon id, for example the second id in the list
        // after setIconIndex2(1).
        iconImage.setImageResource(chooserItem.getIconIndex());

        this.chooserItem = chooserItem;

        if (chooserItem != null && chooserItem.backgroundResId != -1) {
            this.setBackgroundResource(chooserItem.backgroundResId);
        }
    }

    public void setIconIndex(int iconIndex) {
        // Requires setChooserItem to have been called first. The item's index is changed before
        // the image is reloaded from it.
        this.chooserItem.setIconIndex2(iconIndex);
        iconImage.setImageResource(chooserItem.getIconIndex());
    }

    public View getIconView() {
        return iconImage;
    }

    public ChooserItem getChooserItem() {
        return chooserItem;
    }
}
