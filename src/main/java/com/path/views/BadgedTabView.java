/*
 * A tab view with a title and a numeric badge, both found as children after XML inflation. setText
 * and setBadgeCount only work once onFinishInflate has bound them.
 */
package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;

public class BadgedTabView extends RelativeLayout {

    private TextView titleView;
    private TextView badgeView;

    public BadgedTabView(final Context context) {
        super(context);
    }

    public BadgedTabView(final Context context, final AttributeSet attributes) {
        super(context, attributes);
    }

    public BadgedTabView(final Context context, final AttributeSet attributes, final int defStyle) {
        super(context, attributes, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These stay null for a view built in code without inflating children, so the setters
        // would then throw.
        titleView = (TextView)findViewById(R.id.title);
        badgeView = (TextView)findViewById(R.id.black_bubble);
    }

    public void setText(final String text) {
        titleView.setText(text);
    }

    public void setBadgeCount(final Long count) {
        // The Long is unboxed for the comparison, so a null count throws. Zero hides the badge
        // with GONE, so it takes no space; any other count shows its decimal text.
        if (count == 0l) {
            badgeView.setVisibility(GONE);
        } else {
            badgeView.setVisibility(VISIBLE);
            badgeView.setText(Long.toString(count));
        }
    }
}
