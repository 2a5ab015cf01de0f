/*
 * Switches a screen among loading, error and loaded states by showing or hiding child views found
 * by id under a root view. bindViews looks up the loading, error and dot views, falling back to
 * the root as the content view, and moves the click listener to the new error view. setMode then
 * sets each view's visibility from the mode.
 */
package com.path.views;

import android.view.View;
import android.widget.TextView;

import com.path.R;

import javax.annotation.Nullable;

public class LoadingRefreshViewUtil {
    public static enum ViewMode {
        LOADING, ERROR, LOADED;
    }

    protected @Nullable View loadingView;
    protected @Nullable View errorView;
    protected @Nullable View contentView;
    private ViewMode mode;

    public LoadingRefreshViewUtil() { }

    public LoadingRefreshViewUtil(@Nullable View v, @Nullable View.OnClickListener onClickListener) {
        bindViews(v, onClickListener);
    }

    public void bindViews(@Nullable View v, @Nullable View.OnClickListener onClickListener) {
        // The listener is removed from the previous error view first, so rebinding does not leave
        // that view clickable.
        if(this.errorView != null) {
            this.errorView.setOnClickListener(null);
        }

        if(v != null) {
            this.loadingView = v.findViewById(R.id.loading_view);
            this.errorView = v.findViewById(R.id.error_view);
            View viewById = v.findViewById(R.id.dot_view);
            this.contentView = viewById != null ? viewById : v;

            if(this.errorView != null) {
                this.errorView.setOnClickListener(onClickListener);
            }
        } else {
            this.loadingView = null;
            this.errorView = null;
            this.contentView = null;
        }
    }

    public void setModeUnlessLoaded(ViewMode mode) {
        // The mode starts null, so this applies any mode until LOADED is reached; after that only
        // setMode can change it.
        if(!ViewMode.LOADED.equals(this.mode)) {
            setMode(mode);
        }
    }

    public ViewMode getMode()
    {
        return this.mode;
    }

    public void setMode(ViewMode mode) {
        this.mode = mode;

        if(loadingView != null) {
            loadingView.setVisibility(this.mode == ViewMode.LOADING ? View.VISIBLE : View.GONE);
        }

        if(this.errorView != null) {
            this.errorView.setVisibility(this.mode == ViewMode.ERROR ? View.VISIBLE : View.GONE);
        }

        if(this.contentView != null) {
            // The content view shows in loading and error modes and hides once loaded; when there
            // is no dot view this is the root view itself.
            this.contentView.setVisibility(this.mode != ViewMode.LOADED ? View.VISIBLE : View.GONE);
        }
    }

    public void setErrorText(String text) {
        if(errorView instanceof TextView) {
            ((TextView)errorView).setText(text);
        }
    }
}
