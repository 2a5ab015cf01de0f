/*
 * Dismisses the tooltip on the activity lifecycle stop callback, so it is removed once the
 * activity is no longer visible.
 */
package com.path.base.views.helpers;

import com.path.base.util.ActivityLifecycleAdapter;

class TooltipDismissAdapter extends ActivityLifecycleAdapter {
    final Tooltip tooltip;

    TooltipDismissAdapter(final Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void onStop() {
        tooltip.dismiss();
    }
}
