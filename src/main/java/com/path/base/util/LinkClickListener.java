/*
 * Callback that receives a clicked link's URL and the view that was clicked.
 */
package com.path.base.util;

import android.view.View;

public interface LinkClickListener {
    void onLinkClick(String url, View view);
}
