/*
 * Supplies the "SETTINGS" object for the logged-in user from an ObjectCacheModel, and the cache
 * model calls back into resolve to fetch from the web service when it refreshes. Reads go through
 * getSettings, which uses the cache only and falls back to a default object, or through
 * loadSettings, which refreshes when the entry is stale or default. saveSettings and applySettings
 * push an object into UserSession, the sharing-token check and the cache; applySettings also
 * recalculates the account type and posts the settings in the background. fetchedFromServer, set
 * by resolve, decides whether the scheduled fetch job is persistent and whether it forces a
 * refresh.
 */
package com.path.base.controllers;

import android.text.format.DateUtils;

import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.UserSession;
import com.path.base.jobs.JobManager;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.Params;
import com.path.base.jobs.user.FetchUserJob;
import com.path.base.tasks.VerifySharingTokens;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.ThreadUtil;
import com.path.base.util.TimeUtil;
import com.path.common.util.Ln;
import com.path.model.BaseUserModel;
import com.path.model.CacheResolver;
import com.path.model.ObjectCacheModel;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.ObjectCache;
import com.path.server.path.model2.User;
import com.path.server.path.response2.BaseSettingsResponse;
import com.path.server.path.response2.SettingsResponse;

import javax.inject.Inject;
import javax.inject.Singleton;
import com.path.base.jobs.user.PostSettingsJob;

@Singleton
public abstract class BaseSettingsController extends BaseController implements CacheResolver {
    /**
     * One day, converted to nanoseconds, used as the max age for every getIfFresh read of the
     * settings.
     */
    private static final long CACHE_DURATION = TimeUtil.millisToNanos(DateUtils.DAY_IN_MILLIS);

    @Inject
    PaymentControllerV3 paymentControllerV3;

    /**
     * Turns true only in resolve, once a server response carries settings; nothing here sets it
     * back to false.
     */
    boolean fetchedFromServer = false;

    final ObjectCacheModel objectCacheModel;
    private final BaseWebServiceClient webServiceClient;
    final JobManager jobManager;

    protected final UserSession userSession;

    @Inject
    public BaseSettingsController(BaseWebServiceClient webServiceClient, JobManager jobManager, ObjectCacheModel objectCacheModel, UserSession userSession) {
        this.objectCacheModel = objectCacheModel;
        this.webServiceClient = webServiceClient;
        this.jobManager = jobManager;
        this.userSession = userSession;
        // Registers this controller so the cache model can consult canResolve and resolve for the
        // "SETTINGS" store.
        objectCacheModel.addResolver(this);
    }

    public static <T extends BaseSettingsController> T getInstance () {
        // The cast is unchecked and the caller's expected type picks T, so asking for the wrong
        // subclass fails with a ClassCastException at the call site.
        return (T) App.get(BaseSettingsController.class);
    }

    public <T extends BaseSettingsResponse.BaseSettings> T getSettings(boolean respectMaxAge) {
        BaseSettingsResponse.BaseSettings baseSettings = null;
        // Logged-out users never read the cache and get the default object. With respectMaxAge,
        // entries older than a day are ignored.
        if (UserSession.getInstance().isLoggedIn()) {
            if (respectMaxAge) {
                baseSettings = this.objectCacheModel.getIfFresh("SETTINGS", getSettingsClass(), CACHE_DURATION, true);
            } else {
                baseSettings = this.objectCacheModel.getObject("SETTINGS", getSettingsClass(), true);
            }
        }
        if (baseSettings == null) {
            baseSettings = App.get(BaseSettingsResponse.BaseSettings.class);
            // The default flag makes loadSettings(false) treat this object as stale and refresh
            // rather than return it.
            baseSettings.setDefaultSettings(true);
        }
        return (T)baseSettings;
    }

    protected void onSettingsLoaded() {
    }

    public void updateUserNetworks(BaseSettingsResponse.UserNetworks.DT dt) {
        // May block on a server refresh when the cached copy is stale or default; dt is then set
        // on that object and saved through applySettings.
        BaseSettingsResponse.BaseSettings baseSettings = loadSettings(false);
        BaseSettingsResponse.UserNetworks userNetworks = baseSettings.getUserNetworks();
        if (userNetworks == null) {
            userNetworks = new BaseSettingsResponse.UserNetworks();
            baseSettings.setUserNetworks(userNetworks);
        }
        userNetworks.setDt(dt);
        applySettings(baseSettings);
    }

    public void saveSettings(BaseSettingsResponse.BaseSettings networkSettings) {
        storeSettings(networkSettings);
        ObjectCache settings = new ObjectCache("SETTINGS");
        settings.setObj(networkSettings);
        objectCacheModel.save(settings, true);
        BaseUserModel userModel = App.get(BaseUserModel.class);
        User me = userModel.getMe();
        // A missing user counts as free. Example: a free user whose settings carry a user-networks
        // dt gets a FetchUserJob for the session's user id; paid accounts, or settings without dt,
        // queue nothing.
        if((me == null ? User.AccountType.free : me.getAccountType()) == User.AccountType.free) {
            if(networkSettings.getUserNetworks() != null && networkSettings.getUserNetworks().getDt() != null) {
                jobManager.addJob(FetchUserJob.create(userSession.getUserId(), true));
            }
        }
    }

    public void applySettings(final BaseSettingsResponse.BaseSettings settings) {
        // Only the location flag is copied synchronously onto the object getSettings(false)
        // returns; storing, caching and posting the full object happen on a background thread.
        getSettings(false).getAppSettings().setLocationEnabled(settings.getAppSettings().getLocationEnabled());
        ThreadUtil.runInBackground(new StoreAndPostSettings(this, settings));
    }

    public void scheduleSettingsFetch() {
        // Persistent only until settings have come from the server; the fixed single id
        // "fetch-settings-once" lets the job manager treat repeated calls as one job.
        this.jobManager.addJob(new BaseSettingsController$2(this, new Params(JobPriority.DATA_REFRESH_LOW).setPersistent(! fetchedFromServer).setSingleId("fetch-settings-once")));
    }

    /**
     * ignoreExpiry=true always goes through objectCacheModel.refresh. Otherwise refresh runs only when
     * no fresh, non-default entry exists. onSettingsLoaded follows every load.
     */
    public <T extends BaseSettingsResponse.BaseSettings> T loadSettings(boolean ignoreExpiry) {
        BaseSettingsResponse.BaseSettings settings;

        if (ignoreExpiry) {
            settings = objectCacheModel.refresh("SETTINGS", getSettingsClass(), true);
            onSettingsLoaded();
        } else {
            settings = objectCacheModel.getIfFresh("SETTINGS", getSettingsClass(), CACHE_DURATION, true);
            if (settings == null || settings.isDefaultSettings()) {
                settings = objectCacheModel.refresh("SETTINGS", getSettingsClass(), true);
                onSettingsLoaded();
            }
        }
        return (T)settings;
    }

    public boolean isLocationEnabled() {
        // A null location flag in the settings counts as disabled, and the app-wide flag must also
        // be on.
        return App.getInstance().isLocationEnabled() &&
               Boolean.TRUE.equals(getSettings(false).getAppSettings().getLocationEnabled());
    }

    final void storeSettings(BaseSettingsResponse.BaseSettings baseSettings) {
        // A null argument does nothing, not even logging.
        if (baseSettings != null) {
            try {
                // keeps the catch of the checked exception below legal
                if (false) {
                    throw (UserSession.UserSessionException) null;
                }
                // Failures here are only logged, so the token check below still runs.
                // This app's settings type is SettingsResponse.Settings (getSettingsClass).
                this.userSession.updateSettings((SettingsResponse.Settings) baseSettings);
            } catch (UserSession.UserSessionException e) {
                Ln.e(e);
            }
            // Runs whether or not the session update above succeeded.
            VerifySharingTokens.verify(baseSettings);
            Ln.d("Refreshed settings");
        }
    }

    @Override
    public boolean canResolve(String storeName) {
        return "SETTINGS".equals(storeName);
    }

    @Override
    public ObjectCache resolve(String url) {
        // The response's settings may be null; then the flag stays false, nothing is stored and
        // the returned entry holds a null object.
        BaseSettingsResponse baseSettingsResponse = webServiceClient.getSettings();
        if (baseSettingsResponse.getSettings() != null) {
            fetchedFromServer = true;
            storeSettings(baseSettingsResponse.getSettings());
            // Analytics super properties are refreshed only when the server returned settings.
            AnalyticsReporter.getInstance().updateMixpanelSuperProperties();
        }
        ObjectCache settingsStore = new ObjectCache("SETTINGS");
        settingsStore.setObj(baseSettingsResponse.getSettings());
        return settingsStore;
    }

    /**
     * The type used for every cache read and refresh of "SETTINGS"; storeSettings and
     * StoreAndPostSettings cast the object to SettingsResponse.Settings.
     */
    protected abstract Class<? extends BaseSettingsResponse.BaseSettings> getSettingsClass();

/**
 * Background half of applySettings. It persists to the session and the cache, recalculates the account type from them, then
 * queues a PostSettingsJob with the same settings object.
 */
static class StoreAndPostSettings implements Runnable {
    final BaseSettingsController controller;
    final BaseSettingsResponse.BaseSettings settings;

    StoreAndPostSettings(BaseSettingsController controller, BaseSettingsResponse.BaseSettings settings) {
        this.controller = controller;
        this.settings = settings;
    }

    @Override
    public void run() {
        this.controller.storeSettings(this.settings);
        ObjectCache cache = new ObjectCache("SETTINGS");
        cache.setObj(this.settings);
        this.controller.objectCacheModel.save(cache, true);
        this.controller.paymentControllerV3.recalculateAccountType(false);
        this.controller.jobManager.addJob(new PostSettingsJob((SettingsResponse.Settings) this.settings));
    }
}
}
