/*
 * Holds the server's app version data and keeps a copy of it in the permanent preferences. The
 * Parser calls parse once for each JSON field name, and unparse writes the same names back, so a
 * stored copy can be read again. postProcess runs after parsing: under a class-wide lock it stamps
 * the fetch time, saves the object as JSON under VERSION_OBJECT_CACHE_KEY, and updates
 * App.debugMode from the version code.
 */
package com.path.model;

import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.JsonUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.io.Serializable;

public class VersionResponse implements JsonSerializable, DisableProguard, RequiresPostProcessing, Serializable {
    /**
     * Static, so the lock is shared by every instance and two responses are never stored at the
     * same time.
     */
    private static final Object lock = new Object();
    public static final String VERSION_OBJECT_CACHE_KEY = "pathVersionInfo";


    public long versionFetchedTime;
    public VersionResponse.AppInfo appInfo;

    @Override
    public void postProcess() {
        synchronized (lock) {
            // Stamped before the JSON is written, so the stored copy carries this fetch time.
            versionFetchedTime = System.currentTimeMillis();
            // apply() commits to memory at once and writes to disk in the background, without
            // waiting.
            PreferencesManager.getInstance(App.getInstance()).getPermanentPreferences().edit().putString(VERSION_OBJECT_CACHE_KEY, JsonUtils.toJson(this)).apply();
            try {
                // A missing appInfo or a version code that is not a number throws here; the
                // exception is caught, and debugMode keeps its earlier value.
                App.debugMode = 851 < Integer.parseInt(appInfo.currentVersionCode);
            } catch (Exception e) {
                //not important
            }
        }
    }

    @Override
    public boolean parse(final Parser parser) {
        switch (parser.getName()) {
            case "version_fetched_time":
                versionFetchedTime = parser.getLong();
                return true;
            case "app_info":
                appInfo = parser.readObject(VersionResponse.AppInfo.class);
                return true;
            default:
                // Returning false tells the parser this field was not handled here.
                return false;
        }
    }

    @Override
    public void unparse(final Unparser unparser) throws IOException {
        unparser.
                writeField("version_fetched_time", versionFetchedTime).
                writeField("app_info", appInfo);
    }

/**
 * The app_info object; each JSON name maps to one field, and parse and unparse use the same names.
 */
public static class AppInfo implements JsonSerializable, DisableProguard, Serializable {
    public String currentVersionCode;

    public String currentVersionName;
    public String message;
    public boolean needForceUpdate;
    public String announementUrl;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "current_version_code":
                currentVersionCode = parser.getString();
                return true;
            case "current_version_name":
                currentVersionName = parser.getString();
                return true;
            case "message":
                message = parser.getString();
                return true;
            case "need_force_update":
                needForceUpdate = parser.getBoolean();
                return true;
            case "app_store_url":
                // The JSON name app_store_url is stored in announementUrl, and unparse writes it
                // back under the same JSON name.
                announementUrl = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.
        writeField("current_version_code", currentVersionCode).
        writeField("current_version_name", currentVersionName).
        writeField("message", message).
        writeField("need_force_update", needForceUpdate).
        writeField("app_store_url", announementUrl);
    }
}
}
