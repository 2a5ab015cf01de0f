/*
 * Stores per-device switches in one shared preferences file, reached through a lazily created
 * singleton: photo and music posting, their dismiss counters, and message notifications. A posting
 * switch is written, and a broadcast sent, only when its value really changes. prepareForLogout
 * saves both posting switches under separate keys and turns them off. restoreAfterLogin puts the
 * saved values back and clears both counters, so the two are meant to run in that order around a
 * logout.
 */
package com.path.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.path.base.App;

public class PostingLocalPreferences {
    private static final String POSTING_PHOTOS_PREF_KEY = "pref_posting_photos";
    private static final String POSTING_PHOTOS_DISMISS_COUNT_PREF_KEY = "pref_posting_photos_dismiss_count";
    private static final String POSTING_PHOTOS_BEFORE_LOGOUT_PREF_KEY = "pref_posting_photos_before_logout";
    private static final String POSTING_MUSIC_PREF_KEY = "pref_posting_music";
    private static final String POSTING_MUSIC_DISMISS_COUNT_PREF_KEY = "pref_posting_music_dismiss_count";
    private static final String POSTING_MUSIC_BEFORE_LOGOUT_PREF_KEY = "pref_posting_music_before_logout";

    private SharedPreferences preferences;

    private static PostingLocalPreferences instance;

    /**
     * Builds the instance on the first call and returns that same one afterwards.
     */
    public static PostingLocalPreferences getInstance() {
        if (instance == null) {
            instance = new PostingLocalPreferences();
        }
        return instance;
    }

    private PostingLocalPreferences() {
        preferences = App.getAppContext().getSharedPreferences("localPrefs", Context.MODE_MULTI_PROCESS);
    }

    public boolean isPostingPhotos() {
        return preferences.getBoolean(POSTING_PHOTOS_PREF_KEY, false);
    }

    private boolean isPostingPhotosBeforeLogout() {
        // Defaults to true, so if prepareForLogout never ran, restoreAfterLogin turns photo
        // posting on.
        return preferences.getBoolean(POSTING_PHOTOS_BEFORE_LOGOUT_PREF_KEY, true);
    }

    public void setPostingPhotos(boolean value) {
        boolean postingPhotos = isPostingPhotos();
        // Comparing first keeps an unchanged value from being written again or broadcast. A real
        // change sends action_posting_photos with the new value in extra_posting_change.
        if (postingPhotos != value) {
            preferences.edit().putBoolean(POSTING_PHOTOS_PREF_KEY, value).commit();
            sendPostingBroadcast("action_posting_photos", "extra_posting_change", value);
        }
    }

    private void setPostingPhotosBeforeLogout(boolean value) {
        preferences.edit().putBoolean(POSTING_PHOTOS_BEFORE_LOGOUT_PREF_KEY, value).commit();
    }

    /**
     * Reads, adds one and writes back. A missing count reads as 0, so the first call after a clear
     * returns 1.
     */
    public int incrementPhotosDismissCount() {
        int photosDismissCount = getPhotosDismissCount();
        photosDismissCount++;
        preferences.edit().putInt(POSTING_PHOTOS_DISMISS_COUNT_PREF_KEY, photosDismissCount).commit();
        return photosDismissCount;
    }

    public int getPhotosDismissCount() {
        return preferences.getInt(POSTING_PHOTOS_DISMISS_COUNT_PREF_KEY, 0);
    }

    /**
     * Removing the key instead of writing 0 still makes later reads return 0.
     */
    public void clearPhotosDismissCount() {
        preferences.edit().remove(POSTING_PHOTOS_DISMISS_COUNT_PREF_KEY).commit();
    }

    public boolean isPostingMusic() {
        return preferences.getBoolean(POSTING_MUSIC_PREF_KEY, false);
    }

    private boolean isPostingMusicBeforeLogout() {
        return preferences.getBoolean(POSTING_MUSIC_BEFORE_LOGOUT_PREF_KEY, true);
    }

    public void setPostingMusic(boolean value) {
        boolean postingMusic = isPostingMusic();
        // Same rule as for photos: only a real change is written and broadcast, here as
        // action_posting_music.
        if (postingMusic != value) {
            preferences.edit().putBoolean(POSTING_MUSIC_PREF_KEY, value).commit();
            sendPostingBroadcast("action_posting_music", "extra_posting_change", value);
        }
    }

    private void setPostingMusicBeforeLogout(boolean value) {
        preferences.edit().putBoolean(POSTING_MUSIC_BEFORE_LOGOUT_PREF_KEY, value).commit();
    }

    public int incrementMusicDismissCount() {
        int musicDismissCount = getMusicDismissCount();
        musicDismissCount++;
        preferences.edit().putInt(POSTING_MUSIC_DISMISS_COUNT_PREF_KEY, musicDismissCount).commit();
        return musicDismissCount;
    }

    public int getMusicDismissCount() {
        return preferences.getInt(POSTING_MUSIC_DISMISS_COUNT_PREF_KEY, 0);
    }

    public void clearMusicDismissCount() {
        preferences.edit().remove(POSTING_MUSIC_DISMISS_COUNT_PREF_KEY).commit();
    }

    /**
     * The broadcast is sent through the application context to every receiver registered for the
     * action.
     */
    private void sendPostingBroadcast(String action, String extraName, boolean extraValue) {
        Intent intent = new Intent(action);
        intent.putExtra(extraName, extraValue);
        App.getAppContext().sendBroadcast(intent);
    }

    public void restoreAfterLogin() {
        // Each restore broadcasts only if the saved value differs from the current one; for
        // example, saved true and current false sends one broadcast carrying true.
        setPostingPhotos(isPostingPhotosBeforeLogout());
        setPostingMusic(isPostingMusicBeforeLogout());
        clearPhotosDismissCount();
        clearMusicDismissCount();
    }

    // Remembers the current settings so they can be restored on the next login, then turns posting off.
    public void prepareForLogout() {
        // Saving must come before setPostingPhotos(false), or the saved value would always be
        // false.
        setPostingPhotosBeforeLogout(isPostingPhotos());
        setPostingPhotos(false);
        setPostingMusicBeforeLogout(isPostingMusic());
        setPostingMusic(false);
    }

    private static final String MESSAGE_NOTIFICATIONS_PREF_KEY = "pref_message_notifications";

    /**
     * Whether messages raise a notification on this device; on until the user turns it off.
     */
    public boolean getMessageNotifications() {
        return preferences.getBoolean(MESSAGE_NOTIFICATIONS_PREF_KEY, true);
    }

    public void setMessageNotifications(boolean value) {
        // commit writes synchronously before returning.
        preferences.edit().putBoolean(MESSAGE_NOTIFICATIONS_PREF_KEY, value).commit();
    }
}
