/*
 * Keeps the signed-in user's settings in the object cache under the key SETTINGS, and queues
 * background jobs that fetch settings and version info. The constructor registers the singleton as
 * a CacheResolver, and resolve is where settings are fetched from the server. Loading, saving and
 * refresh calls all go through ObjectCacheModel with that key. Saved settings also pass through
 * cacheSettings, which pushes them into UserSession and the sharing-token check. Version info is
 * kept as JSON in permanent preferences and reused for up to an hour once skipVersionCache is
 * turned off.
 */
package com.path.base.controllers;

import android.content.SharedPreferences;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.jobs.BaseJob;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.user.PostSettingsJob;
import com.path.base.tasks.VerifySharingTokens;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.ThreadUtil;
import com.path.base.util.TimeUtil;
import com.path.base.util.json.JsonUtils;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.jobs.NormalJobManager;
import com.path.messagebase.extensions.presence.AmbientType;
import com.path.model.CacheResolver;
import com.path.model.ObjectCacheModel;
import com.path.model.VersionResponse;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.ObjectCache;
import com.path.server.path.response2.SettingsResponse;
import com.path.talk.events.FetchedSettingsEvent;
import com.path.talk.events.ambient.AmbientSettingUpdateEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class SettingsController extends BaseController implements CacheResolver {
    /**
     * 86400000 ms is 24 hours, converted by TimeUtil.millisToNanos for the freshness checks.
     */
    public static final long CACHE_DURATION = TimeUtil.millisToNanos(86400000L);
    private static final SettingsController INSTANCE = new SettingsController();

    /**
     * Set when resolve receives non-null settings; until then the settings job is queued as
     * persistent.
     */
    boolean settingsLoaded = false;
    /**
     * Starts true, so getVersionInfo calls the server on every call unless this is cleared.
     */
    boolean skipVersionCache = true;
    /**
     * When true, enqueueVersionFetch queues a non-persistent job.
     */
    private boolean fetchVersionFlag = false;

    public void setFetchVersionFlag(boolean fetchVersionFlag) {
        this.fetchVersionFlag = fetchVersionFlag;
    }

    public static SettingsController getInstance() {
        return INSTANCE;
    }

    private SettingsController() {
        // Registration lets the cache model consult this instance's canResolve and resolve for the
        // SETTINGS key.
        ObjectCacheModel.getInstance().addResolver(this);
    }

    /**
     * Never returns null: a signed-out user or an empty result gets a new Settings object flagged
     * defaultSettings. canFetch picks getIfFresh with CACHE_DURATION; false uses getObject with no
     * age limit.
     */
    public SettingsResponse.Settings loadSettings(boolean canFetch) {
        SettingsResponse.Settings settings;
        if (UserSession.getInstance().isLoggedIn()) {
            if (canFetch) {
                settings = ObjectCacheModel.getInstance().getIfFresh(
                        "SETTINGS", SettingsResponse.Settings.class, CACHE_DURATION, true);
            } else {
                settings = ObjectCacheModel.getInstance().getObject(
                        "SETTINGS", SettingsResponse.Settings.class, true);
            }
        } else {
            settings = null;
        }

        if (settings == null) {
            settings = new SettingsResponse.Settings();
            settings.defaultSettings = true;
        }

        return settings;
    }

    /**
     * Unlike loadSettings, this returns null when signed out and passes through whatever the cache
     * returns, with no default substitution.
     */
    public SettingsResponse.Settings getCachedSettings() {
        if (UserSession.getInstance().isLoggedIn()) {
            return ObjectCacheModel.getInstance().getObject(
                "SETTINGS", SettingsResponse.Settings.class, true);
        } else {
            return null;
        }
    }

    protected void postFetchedEvent() {
        EventBus.getDefault().post(new FetchedSettingsEvent());
    }

    /**
     * Updates the session first, then writes the cache entry. Unlike persistSettings, it does not
     * recalculate the account type or queue a job.
     */
    public void saveSettings(SettingsResponse.Settings settings) {
        cacheSettings(settings);
        ObjectCache objectCache = new ObjectCache("SETTINGS");
        objectCache.setObj(settings);
        ObjectCacheModel.getInstance().save(objectCache, true);
    }

    // Copies the location flag into the loaded settings and persists the given settings in the background.
    public void applyAppSettings(SettingsResponse.Settings updates) {
        SettingsResponse.Settings settings = loadSettings(false);
        Boolean newLocationEnabled = updates.getAppSettings().getLocationEnabled();
        settings.getAppSettings().setLocationEnabled(newLocationEnabled);
        // Persistence runs on ThreadUtil's pool, so this returns before the cache write and the
        // job enqueue happen.
        ThreadUtil.executeOnPool(() -> persistSettings(updates));
    }

    private void persistSettings(SettingsResponse.Settings settings) {
        // Order: session update, cache write, account-type recalculation, then the job that posts
        // the settings.
        cacheSettings(settings);
        ObjectCache objectCache = new ObjectCache("SETTINGS");
        objectCache.setObj(settings);
        ObjectCacheModel.getInstance().save(objectCache, true);
        PaymentControllerV3.getInstance().recalculateAccountType(false);
        NormalJobManager.getInstance().addJob(new PostSettingsJob(settings));
    }

    public void enqueueVersionFetch() {
        // URGENT job, persisted only while fetchVersionFlag is false, with a fixed id passed to
        // singleInstanceBy.
        NormalJobManager.getInstance().addJob(new BaseJob(new JobParamsBuilder(JobPriority.URGENT)
                        .persist(!fetchVersionFlag).singleInstanceBy("fetch-version-once")
        ) {

            @Override
            public void onRun() throws Throwable {
                // Goes through getVersionInfo, so the stored-copy and one-hour rules apply. It
                // then stores the result as JSON for later calls.
                VersionResponse serverResponse = getVersionInfo();

                PreferencesManager.getInstance(App.getInstance()).getPermanentPreferences().edit()
                        .putString("pathVersionInfo", JsonUtils.toJson(serverResponse)).apply();
            }

            @Override
            protected boolean shouldReRunOnThrowable(Throwable throwable) {
                // A failed version fetch is dropped, not retried.
                return false;
            }
        });
    }

    public VersionResponse getVersionInfo() throws IOException {
        VersionResponse serverResponse;
        SharedPreferences preferences = PreferencesManager.getInstance(App.getInstance()).getPermanentPreferences();
        String responseString = preferences.getString("pathVersionInfo", null);

        // The server is called when nothing is stored or while skipVersionCache is true.
        if (responseString == null || skipVersionCache) {
            serverResponse = PathApiClient.getInstance().getVersionInfo();
        } else {
            try {
                serverResponse = JsonUtils.fromJson(responseString, VersionResponse.class);
            } catch (Exception e) {
                // A stored string that fails to parse is reported and removed, so the next call
                // goes to the server; the error is still rethrown to this caller.
                ErrorReporting.report(e);
                preferences.edit().remove("pathVersionInfo").apply();
                throw(e);
            }

            // A stored copy older than an hour is refetched. If versionFetchedTime is 5,000,000 ms
            // before now, that exceeds 3,600,000 and triggers a server call; 1,000,000 ms before
            // now reuses the copy.
            if (serverResponse.versionFetchedTime < (System.currentTimeMillis() - 3600000L)) {
                serverResponse = PathApiClient.getInstance().getVersionInfo();
            }
        }

        return serverResponse;
    }

    public void enqueueSettingsFetch() {
        // Low data-refresh priority, persisted while settingsLoaded is false. The job always
        // forces a refresh.
        NormalJobManager.getInstance().addJob(new BaseJob(new JobParamsBuilder(JobPriority.DATA_REFRESH_LOW).persist(!settingsLoaded).singleInstanceBy("fetch-settings-once")) {
            @Override
            public void onRun() throws Throwable {
                fetchSettings(true);
            }
        });
    }

    /**
     * With forceRefresh true, this always refreshes and posts FetchedSettingsEvent. With false, it
     * refreshes and posts only when no fresh entry exists or the fresh one is a default object.
     */
    public SettingsResponse.Settings fetchSettings(boolean forceRefresh) {
        SettingsResponse.Settings settings;
        ObjectCacheModel objectCacheModel = ObjectCacheModel.getInstance();

        if (forceRefresh) {
            settings = objectCacheModel.refresh("SETTINGS", SettingsResponse.Settings.class, true);
            postFetchedEvent();
        } else {
            settings = objectCacheModel.getIfFresh("SETTINGS", SettingsResponse.Settings.class, CACHE_DURATION, true);
            if (settings == null || settings.defaultSettings) {
                settings = objectCacheModel.refresh("SETTINGS", SettingsResponse.Settings.class, true);
                postFetchedEvent();
            }
        }
        return settings;
    }

    public boolean isLocationEnabled() {
        // True only when the device reports location enabled and the stored flag is exactly TRUE;
        // a null flag counts as off.
        return App.getInstance().isLocationEnabled() && Boolean.TRUE.equals(loadSettings(false).getAppSettings().getLocationEnabled());
    }

    /**
     * Null is ignored. A UserSession failure is logged, and the sharing-token check still runs.
     */
    private void cacheSettings(SettingsResponse.Settings s){
        if (s != null) {
            try {
                UserSession.getInstance().updateSettings(s);
            } catch (UserSession.UserSessionException e){
                Logger.error(e);
            }
            VerifySharingTokens.verify(s);
            Logger.info("Refreshed settings");
        }
    }

    @Override
    public boolean canResolve(String key) {
        // Claims only the SETTINGS key.
        return "SETTINGS".equals(key);
    }

    @Override
    public ObjectCache resolve(String key) {
        // Settings count as loaded only when the server response carries a non-null settings
        // object.
        SettingsResponse sharingSettings = PathApiClient.getInstance().getSharingSettings();
        if (sharingSettings.getSettings() != null) {
            settingsLoaded = true;
            cacheSettings(sharingSettings.getSettings());
            AnalyticsReporter.getInstance().scheduleSupersUpdate();
        }

        // An entry is returned even when the response had no settings, carrying a null object.
        ObjectCache o = new ObjectCache("SETTINGS");
        o.setObj(sharingSettings.getSettings());
        return o;
    }
    /**
     * Only ONLINE changes a field; for any other type the settings stay as they are, yet the event
     * is still posted with the given value. With persist true, the loaded settings go through
     * applyAppSettings.
     */
    public void updateAmbientSetting(AmbientType type, boolean enabled, boolean persist) {
        SettingsResponse.Settings settings = loadSettings(false);
        switch (type) {
            case ONLINE:
                settings.getAppSettings().messaging.ambientPresence = enabled;
                break;
        }

        if (persist) {
            applyAppSettings(settings);
        }

        EventBus.getDefault().post(new AmbientSettingUpdateEvent(type, enabled));
    }

    public boolean isAmbientPresenceEnabled(AmbientType type) {
        SettingsResponse.Settings settings = loadSettings(false);
        // Default settings, such as when signed out or when nothing is cached, always report
        // presence as off.
        if (settings.defaultSettings) {
            return false;
        } else {
            SettingsResponse.Settings.AppSettings appSettings = settings.getAppSettings();

            switch (type) {
                case ONLINE:
                    // A null presence value counts as off.
                    return Boolean.TRUE.equals(appSettings.messaging.ambientPresence);
                default:
                    return false;
            }
        }
    }
}
