/*
 * Abstract list section: an inner ListAdapter, a divider flag and an enabled flag, with subclasses
 * supplying the header's visibility, title, layout and binding. SectionedAdapter reads these to
 * decide a section's rows.
 */
package com.path.base.views;

import android.view.View;
import android.widget.ListAdapter;

public abstract class Section<H,L extends ListAdapter> {
    private boolean dividerEnabled;
    private boolean enabled;

    private L adapter;

    public Section(L adapter, boolean dividerEnabled) {
        this.adapter = adapter;
        this.dividerEnabled = dividerEnabled;
        // Enabled is set true here, and this class offers no setter. A disabled section would
        // count for zero rows in SectionedAdapter.
        this.enabled = true;
    }

    public abstract boolean isHeaderVisible();

    public abstract H getTitle();

    public abstract int getLayoutRes();

    public boolean hasDivider() {
      return dividerEnabled;
    }

    public boolean isEnabled() {
      return enabled;
    }

   public abstract void bindView(View view, boolean showDivider);

    public L getAdapter() {
        return adapter;
    }
}
