/*
 * Switches a screen between loading, error, loaded and empty modes by setting the visibility of a
 * loading view, a refresh view and a content view, found by id in a fragment's view. bindViews
 * must run, directly or through the two-argument constructor, before applyViewMode has any view to
 * change. Views that were not found are skipped.
 */
package com.path.base.views;

import android.view.View;

import com.path.R;

public class LoadingRefreshViewUtil {
    protected View contentView;
    protected View loadingView;
    protected View refreshView;
    private ViewMode viewMode;

    public enum ViewMode {
        LOADING,
        ERROR,
        LOADED, EMPTY
    }

    public LoadingRefreshViewUtil() {
    }

    public LoadingRefreshViewUtil(View fragmentView, View.OnClickListener refreshViewOnClickListener) {
        bindViews(fragmentView, refreshViewOnClickListener, null);
    }

    public void bindViews(View fragmentView, View.OnClickListener refreshViewOnClickListener, View.OnClickListener emptyViewOnClickListener) {
        // Clears the listener on the previously bound refresh view, so rebinding does not leave it
        // wired to the old listener.
        if (refreshView != null) {
            refreshView.setOnClickListener(null);
        }

        if (fragmentView != null) {
            loadingView = fragmentView.findViewById(R.id.loading);
            refreshView = fragmentView.findViewById(R.id.refresh);
            View v = fragmentView.findViewById(R.id.container);
            // When there is no container child, the fragment view itself is used as the content
            // view.
            contentView = v != null ? v : fragmentView;
            if (refreshView != null) {
                refreshView.setOnClickListener(refreshViewOnClickListener);
            }
        } else {
            loadingView = null;
            refreshView = null;
            contentView = null;
        }
    }

    public void setViewModeUnlessLoaded(final ViewMode targetViewMode) {
        // Once the mode is LOADED, this call does nothing; only applyViewMode can change it. A
        // null mode, before any call, counts as not loaded.
        if (!ViewMode.LOADED.equals(viewMode)) {
            applyViewMode(targetViewMode);
        }
    }

    public void applyViewMode(final ViewMode targetViewMode) {
        // Each visibility is recomputed from the mode alone; for example, ERROR shows the refresh
        // view and hides the loading view.
        viewMode = targetViewMode;
        if (loadingView != null) {
            loadingView.setVisibility(viewMode == ViewMode.LOADING ? View.VISIBLE : View.GONE);
        }
        if (refreshView != null) {
            refreshView.setVisibility(viewMode == ViewMode.ERROR ? View.VISIBLE : View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(viewMode != ViewMode.LOADED ? View.VISIBLE : View.GONE);
        }
    }
}
