/*
 * Does the same lookup as the native holder, keeping the row's ad_root as an InmobiAdPartialLayout
 * for InMobi video ads.
 */
package com.path.views.moment;

import android.view.View;

import com.path.R;
import com.path.views.widget.fast.layout.InmobiAdPartialLayout;

public class InmobiVideoHolder {
    public final InmobiAdPartialLayout adRoot;
    public InmobiVideoHolder(View view) {
        adRoot = (InmobiAdPartialLayout) view.findViewById(R.id.ad_root);
    }
}
