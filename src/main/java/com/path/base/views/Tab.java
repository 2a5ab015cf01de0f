/*
 * Base class for tab views. The constructor inflates getLayoutResId's layout in the parent's
 * context without attaching it, or uses createView when the id is not positive. Both calls run
 * before subclass fields are set, so overrides must not read those fields.
 */
package com.path.base.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Tab {
    final View view;

    public Tab(ViewGroup parent) {
        final int layoutResId = getLayoutResId();
        if (layoutResId > 0) {
            this.view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        } else {
            this.view = createView(parent);
        }
    }

    public View getView() {
        return view;
    }

    public abstract void bind(View.OnClickListener listener, int position);

    public int getLayoutResId() {
        return 0;
    }

    public void setSelected(boolean selected) {
        view.setSelected(selected);
    }

    /**
     * The default yields no view, so a subclass needs either a layout id or this override.
     */
    public View createView(ViewGroup parent) {
        return null;
    }
}
