/*
 * Keeps a persistent queue of push-token unregistrations still owed to the server, stored as a
 * JSON array of user and gcm pairs under one permanent preference. savePendingUnregistration
 * appends a pair unless that exact pair is already queued. processPendingUnregistrations later
 * replays each queued pair through PathApiClient and rewrites the preference with only the pairs
 * worth retrying. Both methods synchronize on the class, so a save and a replay cannot interleave
 * their read-modify-write of the preference.
 */
package com.path.base.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.path.PathApiClient;
import com.path.base.PreferencesManager;
import com.path.base.App;
import com.path.common.util.Logger;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingGcmUnregistrationUtil{

    private static final String PREF_KEY = "pending_gcm_unregistration";

    public synchronized static void savePendingUnregistration(String userToken, String gcmToken) {
        SharedPreferences pref = PreferencesManager.getInstance(App.getAppContext()).getPermanentPreferences();

        JSONArray jsonArray = null;

        String prev = pref.getString(PREF_KEY, null);
        // An absent or empty preference skips the duplicate check, and the pair starts a fresh
        // array.
        if(!TextUtils.isEmpty(prev)) {
            try {
                jsonArray = new JSONArray(prev);

                for(int i = 0 ; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String savedUser = jsonObject.getString("user");
                    String savedGcm = jsonObject.getString("gcm");

                    if (TextUtils.equals(savedUser, userToken) && TextUtils.equals(savedGcm, gcmToken)) {
                        Logger.debug("[PendingGcmUnregistrationUtil] already saved.");
                        return;
                    }
                }
            } catch (JSONException e) {
                // If parsing the stored text fails, jsonArray stays null and the new pair replaces
                // the old content. If a single entry is bad, the already parsed array is kept and
                // the pair is appended to it.
                Logger.error(e);
            }
        }

        if(jsonArray == null) {
            jsonArray = new JSONArray();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user", userToken);
            jsonObject.put("gcm", gcmToken);
            jsonArray.put(jsonObject);

            String jsonString = jsonArray.toString();

            // apply writes asynchronously, but the in-memory preference value updates at once, so
            // the next call sees it.
            pref.edit().putString(PREF_KEY, jsonString).apply();

        } catch (JSONException e) {
            Logger.error(e);
        }

    }

    /**
     * Calls the API client for each queued pair while holding the class lock, so a slow call
     * delays any concurrent save.
     */
    public synchronized static void processPendingUnregistrations(String userToken, String gcmToken) {
        SharedPreferences pref = PreferencesManager.getInstance(App.getAppContext()).getPermanentPreferences();

        String prev = pref.getString(PREF_KEY, null);
        if(!TextUtils.isEmpty(prev)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(prev);

                JSONArray remainingJson = null;

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String savedUser = jsonObject.getString("user");
                    String savedGcm = jsonObject.getString("gcm");

                    // A pair equal to the current tokens is neither unregistered nor carried over,
                    // so it simply leaves the queue.
                    if (TextUtils.equals(savedUser, userToken) && TextUtils.equals(savedGcm, gcmToken)) {
                        Logger.debug("[PendingGcmUnregistrationUtil] logged in with the same tokens. Just ignore it.");

                    } else {
                        boolean keepSaving = true;
                        try {
                            PathApiClient.getInstance().unregisterGcmToken(savedGcm, savedUser, false);
                            // A successful call is not added to remainingJson, which removes the
                            // pair from the queue.
                            Logger.debug("[PendingGcmUnregistrationUtil] unregistered successfully.");
                        } catch (Throwable throwable) {
                            Logger.error("[PendingGcmUnregistrationUtil] failed to unregister.");

                            if(throwable instanceof HttpResponseException) {
                                // A 401 response drops the pair for good. Any other failure,
                                // including a non-HTTP error, keeps it for the next run.
                                if(((HttpResponseException) throwable).getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                                    keepSaving = false;
                                }
                            }

                            if(keepSaving) {
                                if(remainingJson == null) {
                                    remainingJson = new JSONArray();
                                }

                                remainingJson.put(jsonObject);
                            }
                        }
                    }
                }

                String remainJsonString = null;
                if(remainingJson != null && remainingJson.length() > 0) {
                    remainJsonString = remainingJson.toString();
                }

                // Storing null removes the key through the Editor. For example, three pairs where
                // one succeeds, one gets 401 and one times out leave a one-element array.
                pref.edit().putString(PREF_KEY, remainJsonString).apply();

            } catch (JSONException e) {
                // On a JSON error nothing is written, so pairs already handled in this pass stay
                // queued.
                Logger.error(e);
            }

        }
    }

}
