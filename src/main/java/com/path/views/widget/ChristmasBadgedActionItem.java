/*
 * Builds a badged action item that puts a SnowFallView under its icon and fixes the icon's image
 * and padding when it is constructed. The snow view is added with zero size and gets real bounds
 * only in onLayout, after the superclass has laid out its children. Both setIcon overloads do
 * nothing, so the image set in setupSnowFall stays.
 */
package com.path.views.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.path.R;
import com.path.base.views.BadgedActionItem;
import com.path.common.util.CommonsViewUtils;
import com.path.views.snowfall.SnowFallView;

public class ChristmasBadgedActionItem extends BadgedActionItem {

    private SnowFallView snowFallView;

    public ChristmasBadgedActionItem(Context context) {
        super(context);
        setupSnowFall(context, null, 0);
    }

    public ChristmasBadgedActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSnowFall(context, attrs, 0);
    }

    public ChristmasBadgedActionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupSnowFall(context, attrs, defStyle);
    }

    private void setupSnowFall(Context context, AttributeSet attrs, int defStyle) {
        snowFallView = new SnowFallView(context);
        snowFallView.setId(R.id.load_progress);
        // Inserting at the icon's index places the snow before the icon in child order, so it is
        // drawn beneath it; if icon is not a child, index -1 appends it last.
        addView(snowFallView, indexOfChild(icon));
        // Real bounds are assigned in onLayout
        snowFallView.getLayoutParams().width = 0;
        snowFallView.getLayoutParams().height = 0;

        // The image goes straight onto the inherited icon child, because this class's own setIcon
        // methods ignore every call.
        icon.setImageResource(2130838129);
        icon.setPadding(CommonsViewUtils.dpToPx(8), 0, CommonsViewUtils.dpToPx(10), 0);
    }

    @Override
    public void setIcon(int resId) {
    }

    @Override
    public void setIcon(Drawable icon) {
    }

    /**
     * Example: with l=100, t=0, r=300, b=56 at a density of 2, the snow is laid out at (32, 0,
     * 200, 56) in this view's coordinates.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the parent layout so the snow bounds override it; the left edge is 16dp, and
        // the other edges span this view's own local width and height.
        snowFallView.layout(CommonsViewUtils.dpToPx(16), 0, r - l, b - t);
    }

}
