/*
 * Builds an action-bar item as a FrameLayout that stacks an icon, a count badge and a new-marker
 * image, with both extra views hidden until set. Styled attributes (icon at index 2, badge count
 * at 0, fill flag at 1) are applied in init before the children get their layout params and are
 * added. Click listeners and tags set on this view are passed on to the icon child, so the icon is
 * what responds to taps.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.Styleables;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.ViewTags;

public class BadgedActionItem extends FrameLayout {

    protected ImageView icon;

    protected ImageView newIconView;

    private TextView badgeView;
    private int menuWidth;

    private boolean fillWidth = true;

    public BadgedActionItem(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BadgedActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BadgedActionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        menuWidth = context.getResources().getDimensionPixelSize(R.dimen.actionbar_menu_width);

        icon = new ImageView(context);
        // Children copy the frame's drawable state, so a pressed or selected state on the item
        // reaches their state-dependent images.
        icon.setDuplicateParentStateEnabled(true);
        newIconView = new ImageView(context);
        newIconView.setDuplicateParentStateEnabled(true);
        newIconView.setImageResource(R.drawable.menu_icon_new);
        // The badge_count style is applied through a themed context, which gives the badge its
        // default look before a text size is set for each count.
        badgeView = new TextView(new ContextThemeWrapper(context, R.style.badge_count));
        badgeView.setDuplicateParentStateEnabled(true);

        if (attrs != null) {
            TypedArray a =
                context.obtainStyledAttributes(attrs, Styleables.BadgedActionItem, defStyle, 0);

            // setBadgeCount runs here before fillWidth is read, which works because it only
            // touches text and visibility, not layout params.
            setIcon(a.getResourceId(2, 0));
            setBadgeCount(a.getInt(0, 0));
            fillWidth = a.getBoolean(1, true);
            a.recycle();
        }

        int actionbarHeight = BaseViewUtils.getActionBarHeight(context);
        icon.setClickable(false);

        icon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams iconParams =
            new LayoutParams(fillWidth ? actionbarHeight : LayoutParams.FILL_PARENT, actionbarHeight);
        iconParams.gravity = Gravity.CENTER;

        badgeView.setVisibility(View.GONE);
        LayoutParams badgeParams =
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.topMargin = BaseViewUtils.dpToPx(3);
        // The badge sits 3 dp from the top; its right margin is also 3 dp when fillWidth is true,
        // else 1 dp.
        badgeParams.rightMargin = fillWidth ? badgeParams.topMargin : BaseViewUtils.dpToPx(1);
        badgeParams.gravity = Gravity.TOP | Gravity.RIGHT;

        newIconView.setVisibility(View.GONE);
        LayoutParams newIconParams =
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        newIconParams.topMargin = BaseViewUtils.dpToPx(9);
        newIconParams.rightMargin = fillWidth ? menuWidth / 2 - BaseViewUtils.dpToPx(20) : newIconParams.topMargin;
        newIconParams.gravity = Gravity.TOP | Gravity.RIGHT;

        addView(icon, iconParams);
        addView(badgeView, badgeParams);
        addView(newIconView, badgeParams);
    }

    public void setIcon(int drawable) {
        if (drawable != 0) {
            icon.setImageResource(drawable);
        } else {
            icon.setImageDrawable(null);
        }
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setBadgeCount(long count) {
        // Zero or negative counts hide the badge; the new-icon view is hidden in every branch.
        if (count <= 0) {
            badgeView.setVisibility(View.GONE);
            newIconView.setVisibility(View.GONE);
        } else {
            // Longer numbers get smaller text: 7 shows "7" at size 10, 42 shows "42" at size 8,
            // and 150 shows "99+" at size 7.
            String badgeText = count + "";
            if (count < 10) {
                badgeView.setTextSize(10);
            } else if (count < 100) {
                badgeView.setTextSize(8);
            } else {
                badgeView.setTextSize(7);
                badgeText = "99+";
            }
            badgeView.setText(badgeText);
            badgeView.setVisibility(View.VISIBLE);
            newIconView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Reuses the count badge to show "N" at size 9; passing false hides the badge, so a count
     * shown earlier disappears as well.
     */
    public void setBadgeNew(boolean isNew) {
        if (isNew) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setTextSize(9);
            badgeView.setText("N");
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    public ImageView getImageView() {
        return icon;
    }

    public TextView getBadgeView() {
        return badgeView;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Setting a click listener on the icon makes it clickable again, undoing the
        // setClickable(false) from init.
        icon.setOnClickListener(onClickListener);
    }

    @Override
    public void setTag(Object tag) {
        ViewTags.setTag(icon, tag);
    }

}
