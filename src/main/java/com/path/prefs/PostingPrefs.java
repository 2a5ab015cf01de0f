/*
 * Keeps the user's photo and music posting switches and their dismiss counters in the shared
 * preferences file "localPrefs". Changing a switch writes it and broadcasts an intent carrying the
 * new value, so other components can react. saveAndDisablePosting copies both switches into
 * "before logout" keys and turns them off, and restorePostingState later copies them back and
 * clears both counters.
 */
package com.path.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.path.base.App;

public class PostingPrefs {

    private SharedPreferences prefs;

    private static PostingPrefs instance;

    /**
     * The single instance is created on the first call and reused afterwards.
     */
    public static PostingPrefs getInstance() {
        if (instance == null) {
            instance = new PostingPrefs();
        }
        return instance;
    }

    private PostingPrefs(){
        // MODE_MULTI_PROCESS asks Android to reload the file across processes.
        prefs = App.getInstance().getSharedPreferences("localPrefs", Context.MODE_MULTI_PROCESS);
    }

    public boolean isPostingPhotos() {
        return prefs.getBoolean("pref_posting_photos", false);
    }

    private boolean isPostingPhotosBeforeLogout() {
        // Defaults to true, so a restore with no earlier save turns photo posting on.
        return prefs.getBoolean("pref_posting_photos_before_logout", true);
    }

    public void setPostingPhotos(boolean postingPhotos) {
        // Returns early when the value is unchanged, so no write happens and no broadcast is sent.
        if(isPostingPhotos() == postingPhotos) return;
        prefs.edit().putBoolean("pref_posting_photos", postingPhotos).commit();
        broadcastChange("action_posting_photos", "extra_posting_change", postingPhotos);
    }

    private void setPostingPhotosBeforeLogout(boolean postingPhotos) {
        prefs.edit().putBoolean("pref_posting_photos_before_logout", postingPhotos).commit();
    }

    public int incrementPhotosDismissCount() {
        // Reads then writes: a stored count of 2 becomes 3, and a missing key starts from 0,
        // giving 1.
        int newValue = getPhotosDismissCount()+1;
        prefs.edit().putInt("pref_posting_photos_dismiss_count", newValue).commit();
        return newValue;
    }

    public int getPhotosDismissCount() {
        return prefs.getInt("pref_posting_photos_dismiss_count", 0);
    }

    public void clearPhotosDismissCount() {
        prefs.edit().remove("pref_posting_photos_dismiss_count").commit();
    }

    public boolean isPostingMusic() {
        return prefs.getBoolean("pref_posting_music", false);
    }

    private boolean isPostingMusicBeforeLogout() {
        return prefs.getBoolean("pref_posting_music_before_logout", true);
    }

    public void setPostingMusic(boolean postingMusic) {
        if(isPostingMusic() == postingMusic) return;
        prefs.edit().putBoolean("pref_posting_music", postingMusic).commit();
        broadcastChange("action_posting_music", "extra_posting_change", postingMusic);
    }

    private void setPostingMusicBeforeLogout(boolean postingMusic) {
        prefs.edit().putBoolean("pref_posting_music_before_logout", postingMusic).commit();
    }

    public int incrementMusicDismissCount() {
        int newValue = getMusicDismissCount()+1;
        prefs.edit().putInt("pref_posting_music_dismiss_count", newValue).commit();
        return newValue;
    }

    public int getMusicDismissCount() {
        return prefs.getInt("pref_posting_music_dismiss_count", 0);
    }

    public void clearMusicDismissCount() {
        prefs.edit().remove("pref_posting_music_dismiss_count").commit();
    }

    /**
     * Sends an app-wide broadcast whose intent action names the switch and whose boolean extra
     * holds the new value.
     */
    private void broadcastChange(String action, String extra, boolean value) {
        Intent intent = new Intent(action);
        intent.putExtra(extra, value);
        App.getInstance().sendBroadcast(intent);
    }

    /**
     * Each setter broadcasts only if the restored value differs from the current one.
     */
    public void restorePostingState() {
        setPostingPhotos(isPostingPhotosBeforeLogout());
        setPostingMusic(isPostingMusicBeforeLogout());
        clearPhotosDismissCount();
        clearMusicDismissCount();
    }

    public void saveAndDisablePosting() {
        // The current value is saved before it is switched off; the reverse order would always
        // save false.
        setPostingPhotosBeforeLogout(isPostingPhotos());
        setPostingPhotos(false);
        setPostingMusicBeforeLogout(isPostingMusic());
        setPostingMusic(false);
    }
}
