/*
 * Provides the feature flags the app should use. Logged-in users get them from the settings
 * controller; logged-out users get them from a web service call that is cached by the prefetcher
 * base class. One lazily created instance exists, registered on the event bus so that logging out
 * cancels its fetch; destroy unregisters it and clears it so that the next getInstance builds a
 * new one.
 */
package com.path.tasks;

import android.content.SharedPreferences;

import com.path.MyApplication;
import com.path.base.PathPreferenceManager;
import com.path.base.UserSession;
import com.path.WebServiceClient;
import com.path.controllers.SettingsController;
import com.path.events.user.UserLoggedOutEvent;
import com.path.server.path.model2.Features;
import com.path.server.path.response2.SettingsResponse;
import com.path.util.AnalyticsReporter;
import com.path.base.util.ThreadUtil;
import com.path.util.network.WebServicePrefetcher;

import java.util.concurrent.Executor;

public class GetSupportedFeaturesPrefetcher extends WebServicePrefetcher<Features> {
    /**
     * These services and the preferences named features are looked up once, when the singleton is
     * built.
     */
    private final WebServiceClient webServiceClient = MyApplication.getCachedInstance(WebServiceClient.class);
    private final UserSession userSession = MyApplication.getCachedInstance(UserSession.class);
    private final SharedPreferences prefs = PathPreferenceManager.getInstance(MyApplication.getInstance().getApplicationContext()).getPreferences("features");
    private static GetSupportedFeaturesPrefetcher instance;

    @Override
    public Features fetch() {
        return loadFeatures();
    }

    public static synchronized GetSupportedFeaturesPrefetcher getInstance() {
        if(instance == null) {
            instance = new GetSupportedFeaturesPrefetcher(ThreadUtil.getExecutor());
        }
        return instance;
    }

    /**
     * Only a logged-out session reads the prefetched result. Otherwise, or when nothing is cached,
     * the features come from the settings without a forced refresh, and an empty Features object
     * is used when there are no settings.
     */
    public static Features getFeatures2() {
        Features cached = null;
        if (!UserSession.getInstance().isLoggedIn()) {
            cached = getInstance().getResult();
        }
        if(cached == null) {
            SettingsResponse.Settings settings = SettingsController.getInstance().getSettings(false);
            return settings == null ? new Features() : settings.getFeatures();
        } else {
            return cached;
        }
    }

    private GetSupportedFeaturesPrefetcher(Executor executor) {
        super(executor);
        // Registering here means each new instance is subscribed to logout events until destroy
        // unregisters it.
        MyApplication.getInstance().getEventBus().register(this, UserLoggedOutEvent.class);
    }

    public void onEvent(final UserLoggedOutEvent event) {
        // Logging out cancels the prefetch, so a fetch made for the logged-out state is not
        // carried into the next session.
        cancel();
    }

    public Features loadFeatures() {
        Features features;
        try {
            // A logged-in user's features come only from the cached settings path, and no network
            // request is made here.
            if (userSession.isLoggedIn()) {
                SettingsResponse.Settings settings = SettingsController.getInstance().getSettings(false);
                features = settings == null ? null : settings.getFeatures();
                if(features == null) {
                    //DUMMY object
                    features = new Features();
                }
            } else {
                // Logged-out users fetch features from the server, and the same features update
                // the analytics properties.
                features = webServiceClient.getSupportedFeatures();
                AnalyticsReporter.getInstance().updateSuperProperties(features);
            }
        } catch (Throwable ex) {
            features = new Features();
        }
        return features;
    }

    public static synchronized void destroy() {
        // Clears the singleton and unregisters the old instance from the event bus.
        if (instance != null) {
            MyApplication.getInstance().getEventBus().unregister(instance);
        }
        instance = null;
    }
}
