/*
 * Binds MediaOwnerFragment's single view field, loadingRefreshView, from a source view, and unbind
 * releases it again through the stored target.
 */
package com.path.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class MediaOwnerFragment_ViewBinding implements Unbinder {
    private MediaOwnerFragment target;

    /**
     * The view is required. A layout without loading_refresh_view fails when binding.
     */
    public MediaOwnerFragment_ViewBinding(MediaOwnerFragment target, View source) {
        this.target = target;

        target.loadingRefreshView = Utils.findRequiredView(source, R.id.loading_refresh_view, "field 'loadingRefreshView'");
    }

    @Override
    public void unbind() {
        MediaOwnerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the field, so any later unbind call throws instead of
        // running twice.
        this.target = null;

        target.loadingRefreshView = null;
    }
}
