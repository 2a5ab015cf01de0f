/*
 * Keeps the push registration token and a timestamp in the "com.path.c2dm" shared preferences
 * file, reached through one static instance. That instance is built when the class loads, and its
 * constructor stores the context that App.getInstance() returns at that moment. saveToken writes
 * both keys. getToken and getUnregisterTime read them back and fall back to "" and 0 when nothing
 * is stored. clearPrefs wipes both. The feature map defaults to the listed features, each mapped
 * to 1.
 */
package com.path.gcm;

import com.path.common.util.guava.Maps;
import android.content.Context;
import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.LogoutManager;
import com.path.base.PreferencesManager;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Singleton holding the GCM registration token and its timestamp in the "com.path.c2dm"
 * preferences file; the app's subclass names the sender id and the push features it handles.
 */
public abstract class GcmPrefs {
    /**
     * Eagerly created subclass instance, so every getInstance call returns this same object.
     */
    private static final GcmPrefs instance = new KirbyGcmPrefs();
    private Context context;

    protected GcmPrefs(){
        context = App.getInstance();
    }

    public static GcmPrefs getInstance(){
        return instance;
    }

    /**
     * Builds a new map on each call, with each listed feature's server key mapped to 1. TALKTO is
     * declared in the enum but gets no entry here.
     */
    public Map<String, Integer> getFeatureDefaults() {
        Map<String, Integer> map = Maps.newHashMap();
        map.put(GcmFeature.TV.serverKey, 1);
        map.put(GcmFeature.STICKER.serverKey, 1);
        map.put(GcmFeature.TALKMERGED.serverKey, 1);
        map.put(GcmFeature.NEW_UNREAD_COUNT.serverKey, 1);
        map.put(GcmFeature.LOCATION_END.serverKey, 1);
        map.put(GcmFeature.OPEN_EMOTION.serverKey, 1);
        map.put(GcmFeature.COVERSTORY.serverKey, 1);
        map.put(GcmFeature.COVERSTORY_EMOTION.serverKey, 1);
        map.put(GcmFeature.OPEN_AC.serverKey, 1);
        map.put(GcmFeature.BRIDGE_END.serverKey, 1);
        map.put(GcmFeature.BRIDGE_END.serverKey, 1);
        map.put(GcmFeature.RECOMMEND_VIDEO_PAGE.serverKey, 1);
        return map;
    }

    /** The GCM sender id the device registers for. */
    public abstract String getSenderId();

    /** The push features sent to the server with the token. */
    public Map<String, Integer> getEnabledFeatures() {
        return getFeatureDefaults();
    }

    public SharedPreferences getPrefs() {
        return PreferencesManager.getInstance(context).getPreferences("com.path.c2dm");
    }

    /**
     * Each put is committed on its own, so the token and the timestamp are two separate
     * synchronous writes. A null or empty token (StringUtils.isEmpty) stores 0 as the timestamp.
     * Otherwise the current wall-clock millis are stored. For example, saveToken("") leaves "" and
     * 0.
     */
    public void saveToken(String token) {
        LogoutManager.log(("save gcm token  "+token));
        getPrefs().edit().putString("dm_registration", token).commit();
        if(StringUtils.isEmpty(token)){
            getPrefs().edit().putLong("unregister_req_ts", 0L).commit();
        }else{
            getPrefs().edit().putLong("unregister_req_ts", System.currentTimeMillis()).commit();
        }
    }

    /**
     * Gives 0 when no token was ever saved, after clearPrefs, or when the last saved token was
     * empty.
     */
    public long getUnregisterTime(){
        return getPrefs().getLong("unregister_req_ts", 0L);
    }

    /**
     * Returns "" rather than null when no token is stored.
     */
    public String getToken(){
        return getPrefs().getString("dm_registration", "");
    }

    /**
     * Removes every key in the file, so afterwards getToken gives "" and getUnregisterTime gives
     * 0.
     */
    public void clearPrefs() {
        getPrefs().edit().clear().commit();
    }

    /**
     * Pairs each push feature with the key string used in the feature maps above.
     */
    enum GcmFeature{
        TALKTO("talkto"),
        TV("tv"),
        STICKER("sticker"),
        TALKMERGED("talk_merged"),
        LOCATION_END("loc_end"),
        NEW_UNREAD_COUNT("n_unread_count"),
        OPEN_EMOTION("open_emotion"),
        COVERSTORY_EMOTION("coverstory_emotion"),
        COVERSTORY("coverstory"),
        OPEN_AC("open_ac"),
        BRIDGE_END("moment_end_type_bridge"),
        RECOMMEND_VIDEO_PAGE("recommended_video_page");

        final String serverKey;

        GcmFeature(String serverKey){
            this.serverKey = serverKey;
        }

        String getServerKey() {
            return serverKey;
        }
    }

}
