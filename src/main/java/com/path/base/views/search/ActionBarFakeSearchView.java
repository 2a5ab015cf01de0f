/*
 * Shows a search-bar lookalike built from the actionbar_fake_search_view layout, which every
 * constructor inflates into this frame through init. If that layout contains an
 * up_button_container, a click on it asks the ActivityHelper for the clicked view's context to
 * navigate up. setHintText and setIconResId write straight into the inflated search_box and icon
 * views.
 */
package com.path.base.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.ActivityHelper;

public class ActionBarFakeSearchView extends FrameLayout {

    public ActionBarFakeSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ActionBarFakeSearchView(Context context) {
        super(context);
        init(context);
    }

    public ActionBarFakeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.actionbar_fake_search_view, this);
        // The container is optional; without this check a layout that lacks it would fail when the
        // listener is attached.
        if (findViewById(R.id.up_button_container) != null) {
            findViewById(R.id.up_button_container).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.getHelper(v.getContext()).navigateUp();
                }
            });
        }
    }

    public void setHintText(int textResId) {
        ((TextView) findViewById(R.id.search_box)).setText(textResId);
    }

    public void setIconResId(int iconResId) {
        ((ImageView) findViewById(R.id.icon)).setImageResource(iconResId);
    }
}
