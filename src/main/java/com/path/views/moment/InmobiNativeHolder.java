/*
 * Finds the row's ad_root view and keeps it cast as an InmobiAdPartialLayout for InMobi native
 * ads.
 */
package com.path.views.moment;

import android.view.View;

import com.path.R;
import com.path.views.widget.fast.layout.InmobiAdPartialLayout;

public class InmobiNativeHolder {
    public final InmobiAdPartialLayout adRoot;

    public InmobiNativeHolder(View view) {
        adRoot = (InmobiAdPartialLayout) view.findViewById(R.id.ad_root);
    }
}
