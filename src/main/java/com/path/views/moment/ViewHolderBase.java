/*
 * Base for view holders: it keeps the root view, offers a no-op reset to override, and show makes
 * the root visible.
 */
package com.path.views.moment;

import android.view.View;

public abstract class ViewHolderBase {

    public ViewHolderBase(View itemView) {
        this.itemView = itemView;
    }

    public void reset() {}

    public final View itemView;

    public void show() {
        itemView.setVisibility(View.VISIBLE);
    }
}
