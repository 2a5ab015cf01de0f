/*
 * Prefetches the supported feature flags as a process-wide singleton through WebServicePrefetcher
 * on the shared executor. makeWebServiceCall delegates to fetchSupportedFeatures, which reads
 * features from cached base settings for a logged-in user and asks the web service for a
 * logged-out one. getSupportedFeatures prefers the prefetched result for a logged-out user and
 * otherwise falls back to settings. The instance listens for logout to reset itself, and destroy
 * unregisters it and drops it.
 */
package com.path.base.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.PathPreferenceManager;
import com.path.base.UserSession;
import com.path.base.controllers.BaseSettingsController;
import com.path.base.events.user.UserLoggedOutEvent;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.WebServicePrefetcher;
import com.path.server.path.model2.Features;
import com.path.server.path.response2.BaseSettingsResponse;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executor;

public class GetSupportedFeaturesPrefetcher extends WebServicePrefetcher {
    private static GetSupportedFeaturesPrefetcher instance;
    private final BaseWebServiceClient webServiceClient;
    private final UserSession userSession;
    private final SharedPreferences preferences;

    @Override
    public Object makeWebServiceCall() {
        return fetchSupportedFeatures();
    }

    public static synchronized GetSupportedFeaturesPrefetcher getInstance() {
        if(instance == null) {
            instance = new GetSupportedFeaturesPrefetcher(ThreadUtil.getExecutor());
        }
        return instance;
    }

    /**
     * For a logged-out user the prefetched result is used if present. Otherwise features come from
     * cached settings, or from a new Features when there are no settings.
     */
    public static Features getSupportedFeatures() {
        Features features = null;

        UserSession userSession = UserSession.getInstance();
        if (!userSession.isLoggedIn()) {
            features = (Features) getInstance().getResult();
        }

        if (features == null) {
            BaseSettingsResponse.BaseSettings baseSettings = BaseSettingsController.getInstance().getSettings(false);
            features = baseSettings == null ? new Features() : baseSettings.getFeatures();
        }

        return features;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(UserLoggedOutEvent event) {
        reset();
    }

    /**
     * Registers only for UserLoggedOutEvent; destroy must unregister it so the bus does not keep
     * the old instance.
     */
    private GetSupportedFeaturesPrefetcher(Executor executor) {
        super(executor);
        webServiceClient = App.get(BaseWebServiceClient.class);
        userSession = App.get(UserSession.class);

        Context context = App.getInstance().getApplicationContext();
        PathPreferenceManager preferenceManager = PathPreferenceManager.getInstance(context);
        preferences = preferenceManager.getPreferences("features");

        App.get(EventBus.class).register(this, UserLoggedOutEvent.class);
    }

    /**
     * Never throws: any failure, including from the service call, yields the default Features. A
     * logged-in user with no settings gets an empty Features.
     */
    public Features fetchSupportedFeatures() {
        Features features;
        try {
            if (userSession.isLoggedIn()) {
                BaseSettingsResponse.BaseSettings baseSettings = BaseSettingsController.getInstance().getSettings(false);
                features = baseSettings == null ? null : baseSettings.getFeatures();
                if (features == null) {
                    features = new Features();
                }
            } else {
                // Logged-out users get features from the server, followed by an analytics
                // super-property update.
                features = this.webServiceClient.getAppFeatures();
                AnalyticsReporter.getInstance().updateMixpanelSuperProperties();
            }
        } catch (Throwable e) {
            features = new Features();
        }
        return features;
    }

    /**
     * A later getInstance builds a new instance, which registers again.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            App.get(EventBus.class).unregister(instance);
        }
        instance = null;
    }
}
