package com.path.base.util;

import android.app.Activity;
import android.os.Bundle;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps an activity's @RetainOnConfigurationChange fields: hands them over when the activity is
 * recreated for a configuration change and puts them back into the new instance.
 */
@Singleton
public class StateDelegate {
    private final ConfigurationChangeInjector configurationChangeInjector;

    @Inject
    public StateDelegate(ConfigurationChangeInjector configurationChangeInjector) {
        this.configurationChangeInjector = configurationChangeInjector;
    }

    /**
     * A start without saved state; fields retained by a previous instance still come back.
     */
    public void init(Activity activity) {
        configurationChangeInjector.restoreRetainedFields(activity);
    }

    public void restore(Activity activity, Bundle savedInstanceState) {
        configurationChangeInjector.restoreFieldsFromBundle(activity, savedInstanceState);
        configurationChangeInjector.restoreRetainedFields(activity);
    }

    /**
     * The object the activity keeps over the configuration change.
     */
    public Object retain(Activity activity) {
        return configurationChangeInjector.collectRetainedFields(activity);
    }
}
