/*
 * Draws a clickable icon with a count badge pinned to its bottom right corner, and widens itself
 * so the badge can overhang the icon. The constructor reads the icon size from layout_width and
 * layout_height and the badge size from the button's own styleable. It then adds the icon and the
 * badge in that order, so the badge draws on top. onMeasure adds the overhang to the width, and
 * setBadgeCount writes a plus-prefixed count into the badge, with smaller text when the count is
 * abbreviated.
 */
package com.path.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.path.R;
import com.path.Styleables;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.RoundedCornersImageView;
import com.path.base.views.widget.CacheableRelativeLayout;
import com.path.base.views.widget.CacheableTextView;

public class SeenItsMoreButton extends CacheableRelativeLayout {

    private RoundedCornersImageView iconView;
    private CacheableTextView badgeView;
    private int layoutWidth, layoutHeight;
    private int badgeWidth;
    private int badgeHeight;

    public SeenItsMoreButton(Context context) {
        this(context, null);
    }

    public SeenItsMoreButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeenItsMoreButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // width, height 는 layout_width, layout_height attribute 를 사용
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_width, android.R.attr.layout_height});
            // Each value is -1 when absent, which LayoutParams reads as MATCH_PARENT.
            layoutWidth = ta.getDimensionPixelSize(0, -1);
            layoutHeight = ta.getDimensionPixelSize(1, -1);
            ta.recycle();
            ta = context.obtainStyledAttributes(attrs, Styleables.SeenItsMoreButton);
            // Index 1 is read as the badge width and index 0 as its height; both are WRAP_CONTENT
            // when unset.
            badgeWidth = ta.getDimensionPixelSize(1, LayoutParams.WRAP_CONTENT);
            badgeHeight = ta.getDimensionPixelSize(0, LayoutParams.WRAP_CONTENT);
            ta.recycle();
        } else {
            layoutWidth = layoutHeight = LayoutParams.MATCH_PARENT;
            badgeWidth = badgeHeight = LayoutParams.WRAP_CONTENT;
        }
        setClickable(true);
        iconView = new RoundedCornersImageView(context, attrs, defStyle);
        iconView.setImageResource(R.drawable.seenits_icon);
        // The icon copies the button's pressed and other drawable states, so a touch anywhere on
        // the button shows on the icon.
        iconView.setDuplicateParentStateEnabled(true);
        LayoutParams iconViewLayoutParam = new LayoutParams(layoutWidth, layoutHeight);
        iconViewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        iconViewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconView.setLayoutParams(iconViewLayoutParam);

        badgeView = new CacheableTextView(context, attrs, defStyle);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setBackgroundResource(R.drawable.seenits_icon_badge);
        LayoutParams badgeViewLayoutParam = new LayoutParams(badgeWidth, badgeHeight);
        badgeViewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        badgeViewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        badgeView.setLayoutParams(badgeViewLayoutParam);

        addView(iconView);
        addView(badgeView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The extra width is half the badge width minus the icon's right photo padding. A 24 px
        // badge with 4 px padding adds 8 px; padding wider than half the badge gives a negative
        // value and narrows the button.
        int widthPadding = badgeView.getMeasuredWidth() / 2;
        int realWidth = widthPadding - iconView.getPhotoPaddingRight();
        // The height is the layout_height attribute when it is a size, whatever the measure spec allows.
        setMeasuredDimension(getMeasuredWidth() + realWidth, layoutHeight >= 0 ? layoutHeight : getMeasuredHeight());

    }

    public void setBadgeCount(int count) {
        String countText = BaseViewUtils.formatCount((double) count, 0);
        // Counts that format with a K or M suffix get 8 sp text; every other count, including a
        // null result, gets 10 sp.
        if (countText != null && (countText.contains("K") || countText.contains("M"))) {
            badgeView.setTextSize(8);
        }
        else {
            badgeView.setTextSize(10);
        }
        badgeView.setText("+" + countText);
    }
}
