package com.path.activities.settings;

import com.path.activities.SettingsActivity;
import com.path.base.activities.BaseActivity;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.fragments.settings.BaseSettingsFragment;
import com.path.base.fragments.settings.SettingsLoader;
import com.path.base.views.observable.ValueObserver;
import com.path.server.path.model2.Features;
import com.path.server.path.response2.SettingsResponse.Settings;

import java.util.Collection;

/**
 * Base of this app's settings screens: each screen builds its sections once, is told which
 * features the server turned on, and opens its sub screens in their own settings activity.
 */
public abstract class KirbySettingsFragment extends BaseSettingsFragment {

    @Override
    protected void initViews() {
        buildSettings();
    }

    /**
     * Adds the screen's sections; called once, when the view is created.
     */
    protected abstract void buildSettings();

    protected abstract void onFeaturesLoaded(Features features);

    @Override
    protected void applyFeatures(Features features) {
        // Settings read from the cache before the first server answer carry no features yet.
        if (features != null) {
            onFeaturesLoaded(features);
        }
    }

    @Override
    protected SettingsLoader createLoader() {
        return new KirbySettingsItem(this);
    }

    @Override
    protected String getTitle3() {
        return getScreenTitle();
    }

    protected String getScreenTitle() {
        return null;
    }

    /**
     * The settings as loaded, user profile fields included.
     */
    public Settings getProfile() {
        return getSettings();
    }

    /**
     * The settings the rows edit; what they change is sent when the screen pauses.
     */
    public Settings getSettingsValues() {
        return getSettings();
    }

    public void refreshItems(Collection<? extends ValueObserver> items) {
        refreshObservers(items);
    }

    public void openFragment(Class<? extends ActionBarFragment> fragmentClass) {
        startActivity(BaseActivity.createIntent(getActivity(), SettingsActivity.class, fragmentClass, null, null));
    }

    public void showSubSection(Class<? extends KirbySettingsFragment> fragmentClass) {
        openFragment(fragmentClass);
    }
}
