/*
 * Abstract holder around one root view; show makes it visible, and recycle does nothing here.
 */
package com.path.views.holders;

import android.view.View;

public abstract class BaseFeedThreadHolder {
    public final View rootView;

    public BaseFeedThreadHolder(View rootView) {
        this.rootView = rootView;
    }

    public void recycle() {

    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }
}
