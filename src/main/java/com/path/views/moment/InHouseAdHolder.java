/*
 * Holds an in-house ad row's layout together with the photo and info views found inside it. render
 * draws nothing; it calls recycle on the ad layout, and MomentItemHolder calls it while recycling
 * inhouse_ad rows.
 */
package com.path.views.moment;

import android.view.View;
import android.widget.RelativeLayout;

import com.path.R;
import com.path.base.views.RoundedCornersImageView;
import com.path.views.widget.fast.layout.MomentInHouseAdPartialLayout;

public class InHouseAdHolder {
    public final MomentInHouseAdPartialLayout adRoot;
    public final RoundedCornersImageView photo;
    public final RelativeLayout infoLayout;

    public InHouseAdHolder(View view) {
        adRoot = (MomentInHouseAdPartialLayout) view.findViewById(R.id.ad_root);
        photo = (RoundedCornersImageView) adRoot.findViewById(R.id.photo);
        infoLayout = (RelativeLayout) adRoot.findViewById(R.id.info_layout);
    }

    public void render() {
        adRoot.recycle();
    }
}
