/*
 * A list row that draws a one-dp divider along its bottom over its children. The divider spans the
 * screen width minus the row's side padding; setDividerVisibility shows or hides it and grows or
 * shrinks the bottom padding by the divider's height so children stay clear of it.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.path.R;
import com.path.base.util.BaseViewUtils;

public class FriendsListItemView extends LinearLayout {

    /**
     * Bottom padding from layout, kept so toggling the divider never adds its height twice.
     */
    private final int paddingBottom;
    private final Rect dividerRect;
    private final Paint paint;
    private boolean dividerVisible = true;
    private final int dividerHeight;

    public FriendsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // one density-independent pixel, converted to pixels
        dividerHeight = BaseViewUtils.dipToPx(context, 1);
        dividerRect = new Rect();
        dividerRect.left = getPaddingLeft();
        // The right edge comes from the screen width, not the view's own width.
        dividerRect.right = BaseViewUtils.getScreenWidth(context) - getPaddingRight();

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.friend_row_divider));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dividerHeight);

        paddingBottom = getPaddingBottom();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (dividerVisible) {
            // Top and bottom are recomputed on each draw so the divider follows height changes.
            dividerRect.top = getHeight() - dividerHeight;
            dividerRect.bottom = getHeight();
            canvas.drawRect(dividerRect, paint);
        }
    }

    public void setDividerVisibility(boolean visible) {
        this.dividerVisible = visible;
        // Padding is changed only here, not in the constructor; with 8 px original padding and a 3
        // px divider, visible gives 11 px and hidden gives 8 px.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingBottom + (visible ? dividerHeight : 0));
    }
}
