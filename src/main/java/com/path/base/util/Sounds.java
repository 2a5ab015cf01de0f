/*
 * Gives short audio or vibration feedback for a set of sound ids, choosing between sound,
 * vibration and silence from the user's settings and the device's ringer state on each call.
 * Sounds are put into the shared SoundPoolManager only when load finds that feedback is SOUND, and
 * play calls load itself. Every instance listens on EventBus for SettingsUpdatedEvent and drops
 * its sounds from the pool when feedback stops being SOUND. The Context and Fragment constructors
 * also attach release callbacks to the owner's lifecycle, and unload ends the instance for good.
 */
package com.path.base.util;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.Fragment;

import com.path.base.App;
import com.path.base.controllers.SettingsController;
import com.path.base.events.user.SettingsUpdatedEvent;
import com.path.common.util.Logger;
import com.path.common.util.audio.AudioUtils;
import com.path.server.path.response2.SettingsResponse;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

public class Sounds {

    /**
     * Vibrator patterns alternate wait and vibrate times in milliseconds, starting with a wait;
     * LONG_VIBRATION waits 0, vibrates 400, pauses 100 and vibrates 400 again.
     */
    public static final long[] SHORT_VIBRATION = {0, 80};
    public static final long[] LONG_VIBRATION = {0, 400, 100, 400};
    public static final long[] DOUBLE_VIBRATION = {0, 80, 100, 200, 100, 200, 100, 80};
    public static final long[] DEFAULT_VIBRATION = LONG_VIBRATION;

    /**
     * Both hold this instance and are handed to the lifecycle dispatchers by the first two
     * constructors.
     */
    private final ActivityLifecycleAdapter lifecycleCallback = new SoundReleaseTask(this);
    private final SoundAction fragmentCallback = new SoundReleaseAction(this);

    private final AudioManager audioManager;
    private final Vibrator vibrator;
    private final SoundPoolManager soundPool;

    private final int[] soundIds;
    /**
     * True while soundIds are not in the pool and false once load has put them there; it starts
     * true.
     */
    private boolean loaded;
    private boolean destroyed;

    public Sounds(Context context, int[] soundIds){
        this(soundIds);
        ActivityHelper.getHelper(context)
                .addLifecycleListener(lifecycleCallback);

    }

    public Sounds(Fragment fragment, int[] soundIds){
        this(soundIds);
        FragmentCallbacks.dispatcherOf(fragment)
                .addListener(fragmentCallback);
    }

    /**
     * The array is stored as given, so the caller should not change it afterwards.
     */
    public Sounds(int... soundIds){
        this.soundIds = soundIds;
        this.audioManager = App.getAudioManager();
        this.vibrator =  App.getVibrator();
        this.soundPool = SoundPoolManager.getInstance();
        this.loaded = true;
        this.destroyed = false;
        // Registered at construction and unregistered only in unload, whether or not sounds were
        // ever loaded.
        EventBus.getDefault().register(this, SettingsUpdatedEvent.class);
    }

    /**
     * Returns early when destroyed or when feedback is not SOUND; the loaded check means repeated
     * calls put the ids into the pool only once.
     */
    public void load() {
        if(destroyed) {
            Logger.error("Unable to load sounds. This instance is destroyed.");
            return;
        }

        SettingsResponse.Settings settings = SettingsController.getInstance()
                .loadSettings(false);
        if(getFeedback(settings) != Sounds.Feedback.SOUND) {
            Logger.debug("User has disabled sound effects. Ignoring request to load sounds.");
            return;
        }
        if(loaded) {
            soundPool.loadSounds(soundIds);
            loaded = false;

            if (Logger.isDebugEnabled())
                Logger.debug("Loaded sound resources: %s", Arrays.toString(soundIds));
        }
    }

    public void play(int soundId) {
        this.play(soundId, false);
    }

    public void play(int soundId, boolean forcePlay) {
        this.play(soundId, forcePlay, false);
    }

    /**
     * Skips everything when the app is not visible unless forcePlay is set; VIBRATE needs
     * extraFeedback and a vibrator, and SILENT does nothing.
     */
    public void play(int soundId, boolean forcePlay, boolean extraFeedback) {
        if(destroyed) {
            Logger.error("Unable to play sounds. This instance is destroyed.");
            return;
        }

        if(!forcePlay && !App.getInstance().isVisible()) return;


        SettingsResponse.Settings settings = SettingsController.getInstance().loadSettings(false);
        switch (getFeedback(settings)) {
            case SOUND:
                load();
                // The sound follows the ring stream's volume, so a muted ringer gives silence even
                // when feedback is SOUND.
                float volume = AudioUtils.calculateVolume(audioManager, AudioManager.STREAM_RING);
                soundPool.playSound(soundId, volume);
                break;
            case VIBRATE:
                if (extraFeedback && vibrator != null)
                    vibrator.vibrate(getVibrationPattern(settings), -1);
                break;
        }
    }

    public static Sounds.Feedback getFeedback(SettingsResponse.Settings settings) {
        return resolveFeedback(settings.getSoundEffects());
    }

    public static Sounds.Feedback getSharingFeedback(SettingsResponse.Settings settings) {
        return resolveFeedback(settings.getAppSettings().sharing.notificationsSharingMessageSounds);
    }

    /**
     * Explicit FALSE is silent while null or TRUE go on; any audio mode other than normal is
     * silent; then ring volume above 0 gives SOUND. For example, enabled, normal mode, ring volume
     * 0 and ringer on vibrate gives VIBRATE.
     */
    private static Sounds.Feedback resolveFeedback(Boolean isSoundEnabled) {
        if(Boolean.FALSE.equals(isSoundEnabled))
            return Sounds.Feedback.SILENT;

        AudioManager audioMgr = App.getAudioManager();
        if (audioMgr.getMode() != AudioManager.MODE_NORMAL)
            return Sounds.Feedback.SILENT;


        if(audioMgr.getStreamVolume(AudioManager.STREAM_RING) > 0) return Sounds.Feedback.SOUND;

        if(audioMgr.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) return Sounds.Feedback.VIBRATE;

        return Sounds.Feedback.SILENT;
    }

    /**
     * The settings argument is not consulted; this returns DEFAULT_VIBRATION.
     */
    public static long[] getVibrationPattern(SettingsResponse.Settings settings) {
        return DEFAULT_VIBRATION;
    }

    /**
     * getIdentifier returns 0 for an unknown name; -1 comes only from an exception.
     */
    public static int getRawResourceId(String name) {
        try {
            return App.getInstance()
                    .getResources()
                    .getIdentifier(name, "raw", App.getInstance().getPackageName());
        } catch(Throwable t) {
            Logger.warn(t);
            return -1;
        }
    }

    public static Uri getResourceUri(int resourceId) {
        if(resourceId < 1) return null;

        try {
            Uri result = Uri.parse(String.valueOf("android.resource://" + App.getInstance().getPackageName() + "/" + resourceId));
            if(result != null) {
                return result;
            }
        } catch(Throwable t) {
            Logger.warn(t, "error while generating uri for a sound resource");
        }
        return null;
    }

    /**
     * Can be called more than once safely; it always unregisters from EventBus, but frees pool
     * entries only if load had put them there.
     */
    public void unload() {
        if(destroyed) {
            Logger.debug("This instance has already been destroyed. Ignoring request to destroy again.");
            return;
        }
        destroyed = true;
        EventBus.getDefault().unregister(this);
        if(loaded) {
            Logger.debug("Sounds were never loaded. No need to unload them.");
            return;
        }

        soundPool.unloadSounds(soundIds);
    }

    // when settings are changed, recheck & release sounds that are no longer needed
    public void onEventMainThread(SettingsUpdatedEvent e) {
        // SILENT and VIBRATE unload any loaded ids and mark them unloaded so a later SOUND reloads
        // them; SOUND leaves everything as it is.
        switch(getFeedback(e.getSettings())) {
            case SILENT:
            case VIBRATE:
                if(!loaded) soundPool.unloadSounds(soundIds);
                loaded = true;
                break;
            default:
                return;
        }
    }

/**
 * Result of resolveFeedback, used by play to pick sound, vibration or nothing.
 */
public enum Feedback {
    SOUND, VIBRATE, SILENT;
}
}
