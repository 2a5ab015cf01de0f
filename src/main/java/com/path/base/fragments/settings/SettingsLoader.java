/*
 * Loads the settings for a settings fragment, first from the local cache and then from the server,
 * and keeps the fragment's loading, loaded and error view in step. Cached settings that are not
 * defaults are applied at once, with no loading state. Otherwise the loading view is shown while
 * call fetches fresh settings. The fetched result is applied unless cancel was called, and the
 * fragment's loader reference is cleared when the task finishes.
 */
package com.path.base.fragments.settings;

import com.path.base.UserSession;
import com.path.base.controllers.SettingsController;
import com.path.base.task.ActivityTask;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.server.path.response2.SettingsResponse;

public class SettingsLoader<T> extends ActivityTask<T> {

    final BaseSettingsFragment fragment;
    protected boolean cancelled = false;
    private final LoadingRefreshViewUtil refreshView;
    /**
     * Last mode passed to showViewMode, possibly null, kept so restoreRefreshView can reapply it.
     */
    private LoadingRefreshViewUtil.ViewMode viewMode;

    public SettingsLoader(BaseSettingsFragment fragment) {
        super(fragment.getBaseActivity(), null, true);
        this.fragment = fragment;
        this.refreshView = fragment.loadingRefresh;
    }

    @Override
    public void restoreRefreshView() {
        // Restores the refresh view to the mode this loader last showed.
        showViewMode(viewMode);
    }

    protected void showViewMode(LoadingRefreshViewUtil.ViewMode mode) {
        viewMode = mode;
        // A null mode is remembered but leaves the view as it is.
        if (mode != null) {
            refreshView.applyViewMode(mode);
        }
    }

    @Override
    public void onPreExecute() {
        // Example: cached settings with defaultSettings false go straight to LOADED and are
        // applied. A default or non-Settings result shows LOADING and runs the base pre-execute
        // step.
        T loadedSettings = loadCachedSettings();
        if (loadedSettings instanceof SettingsResponse.Settings && !((SettingsResponse.Settings)loadedSettings).defaultSettings) {
            showViewMode(LoadingRefreshViewUtil.ViewMode.LOADED);
            fragment.applySettings((SettingsResponse.Settings)loadedSettings);
        } else {
            showViewMode(LoadingRefreshViewUtil.ViewMode.LOADING);
            super.onPreExecute();
        }
    }

    protected T loadCachedSettings() {
        // The argument is false while the session reports that a settings upload is in progress.
        return (T) SettingsController.getInstance().loadSettings(!UserSession.getInstance().isSettingsUploading());
    }

    @Override
    public void onResult(T settings) {
        // After cancel, the fetched settings are dropped and the view mode stays unchanged.
        if (cancelled) return;

        showViewMode(LoadingRefreshViewUtil.ViewMode.LOADED);
        fragment.applySettings((SettingsResponse.Settings)settings);
        super.onResult(settings);
    }

    @Override
    public void onError(Throwable error) {
        // If settings were already applied, for example from the cache, the error is swallowed so
        // the loaded view stays. Only a fragment with no settings shows the error state and runs
        // the base error handling.
        if (fragment.settings == null) {
            showViewMode(LoadingRefreshViewUtil.ViewMode.ERROR);
            super.onError(error);
        }
    }

    @Override
    public void onFinish() {
        fragment.loader = null;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public T call() {
        return (T) SettingsController.getInstance().fetchSettings(true);
    }
}
