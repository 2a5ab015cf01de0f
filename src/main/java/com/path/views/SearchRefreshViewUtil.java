/*
 * Extends the loading/refresh view helper with three search-only views: an end-of-results marker,
 * a refresh button and a search loading indicator. bindViews has to run first to look them up;
 * passing a null root clears them. updateViewMode then chooses one of three layouts: loaded or
 * empty, loading while a search is active, or anything else, which is handed to the base class's
 * applyViewMode after the search views are hidden. loadingView, refreshView and contentView are
 * inherited fields, null-checked here like the local ones.
 */
package com.path.views;

import android.view.View;

import com.path.R;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.views.search.SearchLoadingView;

public class SearchRefreshViewUtil extends LoadingRefreshViewUtil {
    private View eofView;
    private View refreshButton;
    private SearchLoadingView searchLoadingView;

    @Override
    public void bindViews(View view, View.OnClickListener refreshOnClickListener, View.OnClickListener loadingOnClickListener) {
        super.bindViews(view, refreshOnClickListener, loadingOnClickListener);

        if (view != null) {
            eofView = view.findViewById(R.id.eof);
            refreshButton = view.findViewById(R.id.refresh_btn);
            searchLoadingView = (SearchLoadingView) view.findViewById(R.id.search_loading_view);

            if (refreshButton != null) {
                // The refresh button is wired to the loading click listener, not the refresh one.
                refreshButton.setOnClickListener(loadingOnClickListener);
            }
        } else {
            eofView = null;
            searchLoadingView = null;
            refreshButton = null;
        }
    }

    public void updateViewMode(ViewMode viewMode, boolean searchActive) {
        // Loaded and empty results share one layout: content and the end marker are shown, and the
        // loading and refresh views are hidden.
        if (viewMode == ViewMode.LOADED || viewMode == ViewMode.EMPTY) {
            if (searchLoadingView != null) {
                searchLoadingView.setVisibility(View.GONE);
            }
            if (eofView != null) {
                eofView.setVisibility(View.VISIBLE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (refreshView != null) {
                refreshView.setVisibility(View.GONE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            if (refreshButton != null) {
                // The refresh button shows only on EMPTY; a LOADED list hides it.
                refreshButton.setVisibility(viewMode == ViewMode.EMPTY ? View.VISIBLE : View.GONE);
            }
        } else if (viewMode == ViewMode.LOADING && searchActive) {
            if (searchLoadingView != null) {
                searchLoadingView.setVisibility(View.VISIBLE);
            }
            if (eofView != null) {
                eofView.setVisibility(View.GONE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (refreshView != null) {
                refreshView.setVisibility(View.GONE);
            }
            if (refreshButton != null) {
                refreshButton.setVisibility(View.GONE);
            }
        } else {
            // The search-only views are hidden first, because applyViewMode in the base class only
            // handles the shared views.
            if (searchLoadingView != null) {
                searchLoadingView.setVisibility(View.GONE);
            }
            if (eofView != null) {
                eofView.setVisibility(View.GONE);
            }
            if (refreshButton != null) {
                refreshButton.setVisibility(View.GONE);
            }

            super.applyViewMode(viewMode);
        }
    }

}
