/*
 * Holds a row's Facebook ad layout; render only recycles that layout, and MomentItemHolder's
 * recycle calls it for facebook_ad rows.
 */
package com.path.views.moment;

import android.view.View;

import com.path.R;
import com.path.views.widget.fast.layout.MomentFacebookAdPartialLayout;

public class FacebookAdHolder {
    public final MomentFacebookAdPartialLayout adRoot;

    public FacebookAdHolder(View view) {
        adRoot = (MomentFacebookAdPartialLayout) view.findViewById(R.id.ad_root);
    }

    public void render() {
        adRoot.recycle();
    }
}
