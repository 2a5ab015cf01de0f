/*
 * Keeps debug-build overrides in the "build" shared preferences file and works out which API host
 * the app talks to. getHostConfig builds its result once under HOST_CONFIG_LOCK. Debug builds
 * start from the stored host, port, ssl and source, fetch the remote settings when the source asks
 * for it, and fall back to API_PROD. Other builds always fetch and fall back to API_PROD on any
 * error. Saving the unprefixed config clears that cache so the next call works it out again. Most
 * other getters return stored values only in debug builds and fixed defaults elsewhere, and most
 * setters write only in debug builds.
 */
package com.path.base.prefs;

import android.content.SharedPreferences;
import android.util.Log;

import com.path.base.App;
import com.path.base.Environment;
import com.path.base.PathPreferenceManager;
import com.path.base.R;
import com.path.base.config.HostConfig;
import com.path.base.config.HostConfig.Source;
import com.path.base.config.ScrollAwareImageLoaderSettings;
import com.path.base.util.json.JsonUtils;
import com.path.base.jobs.store.UpdateProductsJob;
import com.path.server.path.response2.ApiSettingsResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public class BuildPrefs {
    private static final String TAG = "BuildPrefs";

    /**
     * The four host keys are joined to a prefix ("", CUSTOM_PREFIX or DEFAULT_PREFIX), so three
     * separate host configs share the same key names in one preferences file.
     */
    private static final String PREF_API_CONFIG_HOST = "api_config_host";
    private static final String PREF_API_CONFIG_PORT = "api_config_port";
    private static final String PREF_API_CONFIG_USE_SSL = "api_config_use_ssl";
    private static final String PREF_API_CONFIG_SOURCE = "api_config_source";

    private static final String PREF_SCROLL_IMAGE_LOADER_FEED = "scroll_image_loader_feed";
    private static final String PREF_SCROLL_IMAGE_LOADER_FRIENDS = "scroll_image_loader_friends";

    private static final String PREF_PAYMENT_PROVIDER = "payment_provider";

    private static final String PREF_STORE_LANG = "store_lang";
    private static final String PREF_STORE_QA = "store_qa";

    private static final String PREF_ENABLE_LOGGING = "enable_logging";
    private static final String PREF_ENABLE_RESPONSE_LOGGING = "enable_response_logging";
    private static final String PREF_ENABLE_PERF_LOGGING = "enable_perf_logging";
    private static final String PREF_SHOW_FPS = "show_fps";
    private static final String PREF_ANNOUNCEMENT_DEBUG_TIMEOUT = "announcement_debug_timeout";
    private static final String PREF_ARTIFICIAL_REQUEST_DELAY = "artificial_request_delay";
    private static final String PREF_CATALOG_VERSION = "catalog_version";
    private static final String PREF_VIDEO_BITRATE = "video_bitrate";
    private static final String PREF_VIDEO_RESOLUTION = "video_resolution";
    private static final String PREF_COVERSTORY_CRF = "coverstory_crf";
    private static final String PREF_COVERSTORY_SERVER_RESOLUTION = "coverstory_server_resolution";
    private static final String PREF_COVERSTORY_CLIENT_RESOLUTION = "coverstory_client_resolution";
    /**
     * Joined to a TELEPHONY_SET constant name, giving keys such as "telephony_NETWORK_NAME".
     */
    private static final String PREF_TELEPHONY_PREFIX = "telephony_";

    /**
     * These defaults are what non-debug builds always get, and what debug builds get before
     * anything is stored.
     */
    private static final int DEFAULT_VIDEO_BITRATE = 2000000;
    private static final int DEFAULT_VIDEO_RESOLUTION = 720;
    private static final int DEFAULT_COVERSTORY_CRF = 23;
    private static final int DEFAULT_COVERSTORY_SERVER_RESOLUTION = 720;
    private static final int DEFAULT_COVERSTORY_CLIENT_RESOLUTION = 720;

    /**
     * fetchApiHostConfig reads JSON from here, and only its "api" field is used.
     */
    private static final String API_SETTINGS_URL = "https://api.service.example/x/route";

    /**
     * Stored store language that means no override; it is also the first entry in LANGUAGES.
     */
    public static final String USE_APP_LANG = "use app";
    public static final String[] LANGUAGES = new String[] {
            USE_APP_LANG, "en", "es", "fr", "de", "ar", "el", "id", "it", "ja", "ko", "ms", "nl", "no", "pt", "ru", "sv", "th", "zh_CN", "zh_TW"
    };

    /**
     * Keys for a user-entered host kept apart from the active one; getCustomHostConfig returns it
     * only while its stored source is CUSTOM.
     */
    private static final String CUSTOM_PREFIX = "custom_";

    /**
     * Key prefix for the messaging host that goes with the chosen API host.
     */
    private static final String DEFAULT_PREFIX = "default_";

    /**
     * HOST_CONFIG_LOCK guards hostConfig and the write to HostConfig.defaultSource;
     * IMAGE_LOADER_LOCK guards scrollImageLoaderSettings.
     */
    private static final Object HOST_CONFIG_LOCK = new Object();
    private static final Object IMAGE_LOADER_LOCK = new Object();

    /**
     * Both caches start null and are filled on first use; only hostConfig is ever reset (by saving
     * the unprefixed config).
     */
    private static ScrollAwareImageLoaderSettings scrollImageLoaderSettings = null;
    private static HostConfig hostConfig = null;

    /**
     * Reads only the stored config without fetching. The unfetched config is not cached, so a
     * later getHostConfig still resolves it.
     */
    public static Source getHostConfigSource() {
        synchronized (HOST_CONFIG_LOCK) {
            if(hostConfig == null) {
                return loadHostConfig(null).source;
            }
            return hostConfig.source;
        }
    }

    public static HostConfig getHostConfig() {
        synchronized (HOST_CONFIG_LOCK) {
            if(hostConfig == null) {
                if(Environment.isDebug()) {
                    //for debug build
                    try {
                        // With no prefix this reads the active config that setHostConfig stores.
                        HostConfig hostConfigSettings =  loadHostConfig(null);
                        // A usable stored config is kept as it is unless its source is API_CONFIG;
                        // then a fetch replaces it, and a failed fetch leaves the stored one in
                        // use.
                        if(hostConfigSettings.isValid()) {
                            try {
                                if(hostConfigSettings.source == Source.API_CONFIG) {
                                   hostConfigSettings = fetchApiHostConfig();
                                }
                            } catch(Throwable ex) {
                                //do nothing - using existing data
                            }
                            hostConfig = hostConfigSettings;
                        } else {
                            // Nothing usable is stored (for example no host saved, so host is null
                            // and port is -1), so the stored source picks the way: fetch, the
                            // custom config (which may be null), or production.
                            switch (hostConfigSettings.source) {
                                case API_CONFIG:
                                    hostConfig = fetchApiHostConfig();
                                    break;
                                case CUSTOM:
                                    hostConfig = getCustomHostConfig();
                                    break;
                                default:
                                    hostConfig = HostConfig.API_PROD;
                            }
                        }
                    } catch (Throwable e) {
                        // Any exception above happens before hostConfig is assigned, so it stays
                        // null and the check below fills it.
                        Log.e(TAG, "could not load the host config", e);
                    }

                    // Last resort for debug builds. Any failure or invalid result ends in
                    // API_PROD, so this method never returns null there.
                    if(hostConfig == null || !hostConfig.isValid()) {
                        hostConfig = HostConfig.API_PROD;
                    }
                } else {
                    //for non debug build
                    try {
                        // Stored preferences are not read here. The fetch runs once per process,
                        // because setHostConfig only clears the cache in debug builds.
                        hostConfig = fetchApiHostConfig();
                    } catch (Throwable e) {
                        Log.e(TAG, "error while getting api settings, fallback to default production settings", e);
                        hostConfig = HostConfig.API_PROD;
                    }
                }
            }
            return hostConfig;
        }
    }

    /**
     * Writes the active config (null removes its keys) and clears the cached one; it does nothing
     * outside debug builds.
     */
    public static void setHostConfig(@Nullable HostConfig config) {
        saveHostConfig(config, "");
    }

    public static void setCustomHostConfig(@Nullable HostConfig config) {
        saveHostConfig(config, CUSTOM_PREFIX);
    }

    /**
     * Writes in any build, but isLoggingEnabled ignores the value when Environment.isProduction()
     * is true.
     */
    public static void setLoggingEnabled(boolean enabled) {
        getPrefs().edit().putBoolean(PREF_ENABLE_LOGGING, enabled).commit();
    }

    public static boolean isLoggingEnabled(){
        return Environment.isProduction() ? false : getPrefs().getBoolean(PREF_ENABLE_LOGGING, false);
    }

    @Nullable
    public static HostConfig getCustomHostConfig() {
        // Null when the stored source is anything other than CUSTOM, which includes nothing being
        // stored while HostConfig.defaultSource is not CUSTOM.
        HostConfig config = loadHostConfig(CUSTOM_PREFIX);
        if(config.source != Source.CUSTOM) {
            return null;
        }
        return config;
    }

    /**
     * A null prefix means the active config. Missing values are passed on as they are and not
     * rejected here.
     */
    private static HostConfig loadHostConfig(@Nullable String prefix) {
        if(prefix == null) {
            prefix = "";
        }
        SharedPreferences preferences = getPrefs();

        String host = preferences.getString(prefix + PREF_API_CONFIG_HOST, null);
        // Missing keys give host null, port -1 and ssl true. HostConfig.create receives these, and
        // isValid() decides whether they can be used.
        int port = preferences.getInt(prefix + PREF_API_CONFIG_PORT, -1);
        boolean ssl = preferences.getBoolean(prefix + PREF_API_CONFIG_USE_SSL, true);
        String sourceName = preferences.getString(prefix + PREF_API_CONFIG_SOURCE, HostConfig.defaultSource.name());

        // A stored name that is not a Source constant makes valueOf throw, so the source falls
        // back to HostConfig.defaultSource.
        Source source = HostConfig.defaultSource;
        try {
            source = Source.valueOf(sourceName);
        } catch (Throwable ignored) {
        }

        return HostConfig.create(host, port, ssl, source);
    }

    /**
     * Only debug builds write. commit() stores the values synchronously, so a getHostConfig that
     * follows sees them.
     */
    private static void saveHostConfig(@Nullable HostConfig config, String prefix) {
        if(Environment.isDebug()) {
            if(config == null) {
                getPrefs().edit()
                        .remove(prefix + PREF_API_CONFIG_HOST)
                        .remove(prefix + PREF_API_CONFIG_PORT)
                        .remove(prefix + PREF_API_CONFIG_USE_SSL)
                        .remove(prefix + PREF_API_CONFIG_SOURCE)
                        .commit();
            } else {
                getPrefs().edit()
                        .putString(prefix + PREF_API_CONFIG_HOST, config.host)
                        .putInt(prefix + PREF_API_CONFIG_PORT, config.port)
                        .putBoolean(prefix + PREF_API_CONFIG_USE_SSL, config.secure)
                        .putString(prefix + PREF_API_CONFIG_SOURCE, config.source.name())
                        .commit();
            }

            // Only the active config clears the cache; saving the custom or default config leaves
            // a resolved hostConfig unchanged.
            if("".equals(prefix)) {
                synchronized (HOST_CONFIG_LOCK) {
                    hostConfig = null;
                    // Updating defaultSource makes later loads with a missing or unreadable source
                    // key take this source.
                    if(config != null && config.source != null) {
                        HostConfig.defaultSource = config.source;
                    }
                }
            }
        }
    }

    /**
     * A blocking network call on the caller's thread. From getHostConfig it runs while
     * HOST_CONFIG_LOCK is held, so other callers wait for it. HttpURLConnection throws on error
     * statuses, and those errors and parse failures propagate; a null response takes the blank
     * path below.
     */
    private static HostConfig fetchApiHostConfig() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(API_SETTINGS_URL).openConnection();
        String apiUrlToConnectTo;
        try {
            InputStream in = connection.getInputStream();
            ApiSettingsResponse response = JsonUtils.fromJson(in, ApiSettingsResponse.class);
            apiUrlToConnectTo = response == null ? null : response.api;
        } finally {
            connection.disconnect();
        }
        // A blank "api" field falls back to the production host instead of failing.
        return StringUtils.isBlank(apiUrlToConnectTo) ? HostConfig.API_PROD : HostConfig.parse(apiUrlToConnectTo, HostConfig.Source.API_CONFIG);
    }

    /**
     * Built once from the ScrollAwareImageLoaderSettings defaults. In debug builds stored floats
     * replace them, and each default is passed as the fallback when its key is missing.
     */
    public static ScrollAwareImageLoaderSettings getScrollAwareImageLoaderSettings() {
        synchronized (IMAGE_LOADER_LOCK) {
            if (scrollImageLoaderSettings == null) {
                scrollImageLoaderSettings = new ScrollAwareImageLoaderSettings();
                if (Environment.isDebug()) {
                    // The preference keys named feed and friends actually hold the scroll ratio and
                    // the velocity threshold.
                    scrollImageLoaderSettings.setScrollRatio(getPrefs().getFloat(PREF_SCROLL_IMAGE_LOADER_FEED, scrollImageLoaderSettings.getScrollRatio()));
                    scrollImageLoaderSettings.setVelocityThreshold(getPrefs().getFloat(PREF_SCROLL_IMAGE_LOADER_FRIENDS, scrollImageLoaderSettings.getVelocityThreshold()));
                }
            }
            return scrollImageLoaderSettings;
        }
    }

    /**
     * valueOf throws on a name that is not a PaymentProvider constant, so an unknown stored value
     * ends in GOOGLE.
     */
    public static PaymentProvider getPaymentProvider() {
        if (Environment.isDebug()) {
            String prefVal = getPrefs().getString(PREF_PAYMENT_PROVIDER, PaymentProvider.GOOGLE.name());
            try {
                PaymentProvider val = PaymentProvider.valueOf(prefVal);
                if (val != null) return val;
            } catch (Throwable t) {
                //do nothing
            }
        }

        //prod is always google
        return PaymentProvider.GOOGLE;
    }
    public static void setPaymentProvider(PaymentProvider paymentProvider) {
        if (Environment.isDebug()) {
            getPrefs().edit().putString(PREF_PAYMENT_PROVIDER, paymentProvider.name()).commit();
        }
    }

    public static String getStoreLang() {
        String val = Environment.isDebug() ? getPrefs().getString(PREF_STORE_LANG, USE_APP_LANG) : USE_APP_LANG;
        return val;
    }

    /**
     * Writes and schedules UpdateProductsJob only when the value changes, so picking the current
     * language queues no product update; with nothing stored, picking USE_APP_LANG changes
     * nothing.
     */
    public static void setStoreLang(String lang) {
        if (Environment.isDebug() && !getStoreLang().equals(lang)) {
            getPrefs().edit().putString(PREF_STORE_LANG, lang).commit();
            UpdateProductsJob.schedule();
        }
    }

    public static boolean isStoreQa() {
        boolean val = Environment.isDebug() && getPrefs().getBoolean(PREF_STORE_QA, false);
        return val;
    }

    public static void setStoreQa(boolean mode) {
        // Same change check as setStoreLang: the product update is scheduled only when the QA flag
        // flips.
        if (Environment.isDebug() && isStoreQa() != mode) {
            getPrefs().edit().putBoolean(PREF_STORE_QA, mode).commit();
            UpdateProductsJob.schedule();
        }
    }

    /**
     * Writes the preferences only; an instance already cached by getScrollAwareImageLoaderSettings
     * is not replaced, so the cache keeps its values until it is built again.
     */
    public static void setScrollAwareImageLoaderSettings(ScrollAwareImageLoaderSettings settings) {
        if (Environment.isDebug()) {
            getPrefs().edit()
                    .putFloat(PREF_SCROLL_IMAGE_LOADER_FEED, settings.getScrollRatio())
                    .putFloat(PREF_SCROLL_IMAGE_LOADER_FRIENDS, settings.getVelocityThreshold())
                    .commit();
        }
    }

    /**
     * The messaging host chosen with the API host on the debug screen, or null when none was chosen.
     */
    @Nullable
    public static HostConfig getDefaultHostConfig() {
        // Nothing stored under the default prefix gives a config that isValid() rejects, and so
        // null.
        HostConfig config = loadHostConfig(DEFAULT_PREFIX);
        return config.isValid() ? config : null;
    }

    public static void setDefaultHostConfig(@Nullable HostConfig config) {
        saveHostConfig(config, DEFAULT_PREFIX);
    }

    /**
     * The helpers below return false or the default outside debug builds and write nothing there.
     */
    private static boolean getDebugFlag(String key) {
        return Environment.isDebug() && getPrefs().getBoolean(key, false);
    }

    private static void setDebugFlag(String key, boolean enabled) {
        if (Environment.isDebug()) {
            getPrefs().edit().putBoolean(key, enabled).commit();
        }
    }

    private static int getDebugInt(String key, int defaultValue) {
        return Environment.isDebug() ? getPrefs().getInt(key, defaultValue) : defaultValue;
    }

    private static void setDebugInt(String key, int value) {
        if (Environment.isDebug()) {
            getPrefs().edit().putInt(key, value).commit();
        }
    }

    /**
     * Whether the answers of the API are written to the log.
     */
    public static boolean isResponseLoggingEnabled() {
        return getDebugFlag(PREF_ENABLE_RESPONSE_LOGGING);
    }

    public static void setEnableResponseLogging(boolean enabled) {
        setDebugFlag(PREF_ENABLE_RESPONSE_LOGGING, enabled);
    }

    /**
     * Whether start-up and query timings are measured and logged.
     */
    public static boolean isPerfLoggingEnabled() {
        return getDebugFlag(PREF_ENABLE_PERF_LOGGING);
    }

    public static void setEnablePerformanceAnalyzer(boolean enabled) {
        setDebugFlag(PREF_ENABLE_PERF_LOGGING, enabled);
    }

    /**
     * Whether activities show their frame rate.
     */
    public static boolean isFpsOverlayEnabled() {
        return getDebugFlag(PREF_SHOW_FPS);
    }

    public static void setShowFps(boolean enabled) {
        setDebugFlag(PREF_SHOW_FPS, enabled);
    }

    /**
     * Whether announcements use the short debug timeout.
     */
    public static boolean isUseAnnouncementDebugTimeout() {
        return getDebugFlag(PREF_ANNOUNCEMENT_DEBUG_TIMEOUT);
    }

    public static void setUseAnnouncementDebugTimeout(boolean enabled) {
        setDebugFlag(PREF_ANNOUNCEMENT_DEBUG_TIMEOUT, enabled);
    }

    /**
     * Milliseconds every API request waits before it is sent, to try slow networks; 0 for none.
     */
    public static long getArtificialRequestDelay() {
        // Stored as a long, so it is read with getLong and not through getDebugInt.
        return Environment.isDebug() ? getPrefs().getLong(PREF_ARTIFICIAL_REQUEST_DELAY, 0) : 0;
    }

    public static void setArtificialRequestDelay(long delayMillis) {
        if (Environment.isDebug()) {
            getPrefs().edit().putLong(PREF_ARTIFICIAL_REQUEST_DELAY, delayMillis).commit();
        }
    }

    /**
     * The store catalog version asked for instead of the current one, or null.
     */
    @Nullable
    public static String getCatalogVersion() {
        return Environment.isDebug() ? getPrefs().getString(PREF_CATALOG_VERSION, null) : null;
    }

    public static void setCatalogVersion(@Nullable String version) {
        if (Environment.isDebug()) {
            // On Android, putString with null removes the key, so passing null returns this to the
            // unset state.
            getPrefs().edit().putString(PREF_CATALOG_VERSION, version).commit();
        }
    }

    public static int getVideoBitrate() {
        return getDebugInt(PREF_VIDEO_BITRATE, DEFAULT_VIDEO_BITRATE);
    }

    public static void setVideoBitrate(int bitrate) {
        setDebugInt(PREF_VIDEO_BITRATE, bitrate);
    }

    public static int getVideoResolution() {
        return getDebugInt(PREF_VIDEO_RESOLUTION, DEFAULT_VIDEO_RESOLUTION);
    }

    public static void setVideoResolution(int resolution) {
        setDebugInt(PREF_VIDEO_RESOLUTION, resolution);
    }

    public static int getCoverstoryCrf() {
        return getDebugInt(PREF_COVERSTORY_CRF, DEFAULT_COVERSTORY_CRF);
    }

    public static void setCoverstoryCrf(int crf) {
        setDebugInt(PREF_COVERSTORY_CRF, crf);
    }

    public static int getCoverstoryServerResolution() {
        return getDebugInt(PREF_COVERSTORY_SERVER_RESOLUTION, DEFAULT_COVERSTORY_SERVER_RESOLUTION);
    }

    public static void setCoverstoryServerResolution(int resolution) {
        setDebugInt(PREF_COVERSTORY_SERVER_RESOLUTION, resolution);
    }

    /**
     * The size the cover story camera records at.
     */
    public static int getCoverstoryClientResolution() {
        return getDebugInt(PREF_COVERSTORY_CLIENT_RESOLUTION, DEFAULT_COVERSTORY_CLIENT_RESOLUTION);
    }

    public static void setCoverstoryClientResolution(int resolution) {
        setDebugInt(PREF_COVERSTORY_CLIENT_RESOLUTION, resolution);
    }

    /**
     * A value the debug screen puts in place of what the phone reports, or null to use the phone's.
     */
    @Nullable
    public static String getTelephonyValue(TELEPHONY_SET setting) {
        // Null outside debug builds and whenever no override is stored for this setting.
        return Environment.isDebug() ? getPrefs().getString(PREF_TELEPHONY_PREFIX + setting.name(), null) : null;
    }

    public static void setTelephonyValue(TELEPHONY_SET setting, @Nullable String value) {
        if (Environment.isDebug()) {
            // A null value removes the key, so getTelephonyValue goes back to returning null.
            getPrefs().edit().putString(PREF_TELEPHONY_PREFIX + setting.name(), value).commit();
        }
    }

    /**
     * The telephony values the debug screen can replace, with the title of each.
     */
    public enum TELEPHONY_SET {
        SIM(R.string.debug_telephony_sim),
        NETWORK(R.string.debug_telephony_network),
        NETWORK_NAME(R.string.debug_telephony_network_name);

        /**
         * String resource id of the title shown for this setting.
         */
        public final int descResource;

        TELEPHONY_SET(int descResource) {
            this.descResource = descResource;
        }
    }

    /**
     * Looked up again on each call rather than cached in a field.
     */
    private static SharedPreferences getPrefs() {
        return PathPreferenceManager.getInstance(App.getAppContext()).getPreferences("build");
    }

    /**
     * FAKE can only be returned in debug builds; getPaymentProvider gives GOOGLE everywhere else.
     */
    public enum PaymentProvider {
        FAKE, GOOGLE
    }
}
