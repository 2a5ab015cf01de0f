/*
 * Extends the base loading/refresh view helper with two more views: a feed content root and a
 * search-specific loading view. initViews binds them from the root, and a null root leaves both
 * null. setViewMode toggles both new views together with the base class's loadingView, refreshView
 * and contentView. Only the non-special modes are handed to the base applyViewMode.
 */
package com.path.views;

import android.view.View;

import com.path.R;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.views.search.SearchLoadingView;

public class FeedLoadingRefreshViewUtil extends LoadingRefreshViewUtil {
    /**
     * Hides the base class's field of the same name; the base one is reached through
     * super.contentView in setViewMode.
     */
    private View contentView;
    private SearchLoadingView searchLoadingView;

    /**
     * Must run before setViewMode, because that method skips any view that is still null; passing
     * a null root clears both extra views.
     */
    public void initViews(View root, View.OnClickListener tryAgainOnClickListener) {
        super.bindViews(root, tryAgainOnClickListener, null);
        if (root != null) {
            this.contentView = root.findViewById(R.id.content_root_view);
            this.searchLoadingView = (SearchLoadingView) root.findViewById(R.id.loading_view);
        } else {
            this.contentView = null;
            this.searchLoadingView = null;
        }
    }

    /**
     * LOADED and search LOADING are handled here. Every other mode, including LOADING without the
     * search endpoint, hides both extra views and falls back to the base applyViewMode. Search
     * LOADING leaves the base's content view as it is.
     */
    public void setViewMode(ViewMode mode, boolean usingSearchEndpoint) {
        if (mode == ViewMode.LOADED) {
            if (searchLoadingView != null) {
                searchLoadingView.setVisibility(View.GONE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (refreshView != null) {
                refreshView.setVisibility(View.GONE);
            }
            // The base content view is shown too, so both content layers appear in LOADED mode.
            if (super.contentView != null) {
                super.contentView.setVisibility(View.VISIBLE);
            }
        } else if (mode == ViewMode.LOADING && usingSearchEndpoint) {
            if (searchLoadingView != null) {
                searchLoadingView.setVisibility(View.VISIBLE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            // Hides the base spinner so that only the search loading view shows while search
            // results load.
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (refreshView != null) {
                refreshView.setVisibility(View.GONE);
            }
        } else {
            if (searchLoadingView != null) {
                searchLoadingView.setVisibility(View.GONE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            super.applyViewMode(mode);
        }
    }
}
