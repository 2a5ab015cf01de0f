/*
 * Plays audio through one platform MediaPlayer that is created on first use and shared by the
 * instance returned from getInstance. Each public play overload funnels into play(...) with a
 * ResourceType, two stream types, optional request headers and an audio-focus flag. play resets
 * the player, sets stream and volume, reconfigures the single MusicPlayerListener, picks the data
 * source by type, registers that listener for buffering, prepared, completion and error events,
 * and starts asynchronous preparation. The isPlaying and isPaused flags record the requested state
 * for pause, resume, stop and reset. onPause releases the player, so the next play builds a new
 * one.
 */
package com.path.base.util;

import com.path.common.IgnoreProguard;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.path.base.App;
import com.path.common.DisableProguard;
import com.path.common.util.Logger;
import com.path.common.util.SdkVersion;
import com.path.common.util.audio.AudioFocusController;
import com.path.common.util.audio.AudioUtils;
import com.path.common.util.bugs.ErrorReporting;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import com.path.common.IgnoreProguard;

public class MyMediaPlayer implements DisableProguard {

    private static final int ERROR_CODE_DOWNLOAD_FAILED = 1620404;

    /**
     * Returns the instance held by MediaPlayerHolder; the constructor is package-private, so code
     * outside this package goes through here.
     */
    public static MyMediaPlayer getInstance() {
        return MediaPlayerHolder.instance;
    }

    /**
     * Null until the first play and again after onPause; every reader copies it to a local and
     * checks for null before use.
     */
    MediaPlayer mediaPlayer;
    /**
     * Never true together with isPlaying: each method that sets one of the two flags to true sets
     * the other to false.
     */
    boolean isPaused;
    boolean isPlaying;
    final AudioFocusController audioFocusController;
    final AudioManager audioManager;
    /**
     * One listener object is reused for every play and reconfigured each time, so it only
     * describes the most recent source.
     */
    private final MusicPlayerListener internalStateChangeListener;
    private Map<String, String> __iTunesFallbackHeaders;

    MyMediaPlayer() {
        audioFocusController = AudioUtils.createAudioFocusController();
        internalStateChangeListener = new MusicPlayerListener(this);
        audioManager = (AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The opened descriptor is passed as both resourceId and resource, so any error report names
     * the same object twice.
     */
    public synchronized void playSoundEffect(int sound) {
        playSoundEffect(App.getInstance().getResources().openRawResourceFd(sound));
    }

    public synchronized void playSoundEffect(AssetFileDescriptor afd) {
        // No handler and no audio focus; plays on the music stream but takes its volume from the
        // ring stream.
        play(afd, afd, null, null, AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, MyMediaPlayer.ResourceType.ASSET_FILE_DESCRIPTOR, false);
    }

    public synchronized void play(AssetFileDescriptor afd) {
        playMusic(afd, null, null, AudioManager.STREAM_MUSIC, AudioManager.STREAM_MUSIC, MyMediaPlayer.ResourceType.ASSET_FILE_DESCRIPTOR, true);
    }

    public synchronized void play(String url, MyMediaPlayer.StateChangeHandler stateChangeHandler) {
        playMusic(url, null, stateChangeHandler, AudioManager.STREAM_MUSIC, AudioManager.STREAM_MUSIC, MyMediaPlayer.ResourceType.URL, true);
    }

    public synchronized void playITunes(String url, MyMediaPlayer.StateChangeHandler stateChangeHandler) {
        playMusic(url, getITunesFallbackHeaders(), stateChangeHandler, AudioManager.STREAM_MUSIC, AudioManager.STREAM_MUSIC, MyMediaPlayer.ResourceType.ITUNES_URL, true);
    }

    public synchronized void play(File file, MyMediaPlayer.StateChangeHandler stateChangeHandler) {
        playMusic(file, null, stateChangeHandler, AudioManager.STREAM_MUSIC, AudioManager.STREAM_MUSIC, MyMediaPlayer.ResourceType.FILE, true);
    }

    /**
     * Uses the same object as identifier and loadable resource; only the sound-effect path passes
     * them separately.
     */
    final synchronized void playMusic(Object resourceId,
                                      Map<String, String> fallbackHeaders,
                                      MyMediaPlayer.StateChangeHandler stateChangeHandler,
                                      int startStream, int endStream, MyMediaPlayer.ResourceType soundType,
                                      boolean useAudioFocus) {
        play(resourceId, resourceId, fallbackHeaders, stateChangeHandler, startStream, endStream, soundType, useAudioFocus);
    }

    /**
     * resourceId is what handlers and error messages receive, resource is what is actually loaded;
     * startStream sets the output stream and endStream chooses which stream's volume to apply.
     */
    final synchronized void play(Object resourceId,
                                 Object resource,
                                 Map<String, String> fallbackHeaders,
                                 MyMediaPlayer.StateChangeHandler stateChangeHandler,
                                 int startStream, int endStream, MyMediaPlayer.ResourceType soundType,
                                 boolean useAudioFocus) {
        try {
            // The flags are set before anything that can throw, so the catch block's reset sees an
            // active state and abandons audio focus.
            isPlaying = true;
            isPaused = false;

            MediaPlayer player = mediaPlayer;
            if (player == null) {
                player = mediaPlayer = new MediaPlayer();
            }

            // A reused player must be returned to its idle state before setDataSource may be
            // called again.
            player.reset();
            player.setAudioStreamType(startStream);
            final float volume = AudioUtils.calculateVolume(audioManager, endStream);
            player.setVolume(volume, volume);

            internalStateChangeListener.setStartPosition(startStream)
                    .setEndPosition(endStream)
                    .setUseAudioFocus(useAudioFocus)
                    .setHeaders(fallbackHeaders)
                    .setSource(stateChangeHandler, resourceId, resource, soundType);

            switch (soundType) {
                case ASSET_FILE_DESCRIPTOR: {
                    AssetFileDescriptor afd = (AssetFileDescriptor) resource;
                    // Offset and length limit playback to the asset's own slice of the file behind
                    // the descriptor.
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    break;
                }
                case URL:
                case ITUNES_URL: {
                    // Headers can only be sent through the Context and Uri overload, so the plain
                    // string overload is used when there are none.
                    if (fallbackHeaders != null) {
                        setUriDataSource(player, Uri.parse((String) resource), fallbackHeaders);
                    } else {
                        player.setDataSource((String) resource);
                    }
                    break;
                }
                case FILE: {
                    // The FILE case ignores the File argument and reads the descriptor held by the
                    // listener, which was handed the source just above.
                    player.setDataSource(internalStateChangeListener.fileDescriptor);
                    break;
                }
            }

            // Listeners are attached before prepareAsync so no callback from preparation is
            // missed.
            player.setOnBufferingUpdateListener(internalStateChangeListener);
            player.setOnPreparedListener(internalStateChangeListener);
            player.setOnCompletionListener(internalStateChangeListener);
            player.setOnErrorListener(internalStateChangeListener);
            player.prepareAsync();
        } catch (Throwable t) {
            reset();
            if (stateChangeHandler != null) {
                stateChangeHandler.onError(resourceId);
            }
            String errorMessage = "MyMediaPlayer: Unable to play audio [ resourceId=" + resourceId + ", resource=" + resource + " ]";
            ErrorReporting.report(errorMessage, t);
            Logger.warn(t, errorMessage);
        }
    }

    private static void setUriDataSource(MediaPlayer player, Uri dataSrc, Map<String, String> headers) throws IOException {
        player.setDataSource(App.getInstance(), dataSrc, headers);
    }

    /**
     * Returns 0 when no player exists, for example before the first play or after onPause.
     */
    public int getCurrentPosition() {
        MediaPlayer player = mediaPlayer;
        if (player == null) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    public int getDuration() {
        MediaPlayer player = mediaPlayer;
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    /**
     * Starts the player only when the platform player says it is not already playing, regardless
     * of the isPlaying flag.
     */
    public void resume() {
        AudioUtils.unDuckAudio(mediaPlayer);
        isPaused = false;
        if (!isActuallyPlaying()) {
            isPlaying = true;
            MediaPlayer player = mediaPlayer;
            if (player != null) {
                player.start();
            }
        }
    }

    /**
     * Does nothing unless a play is active; pausing twice leaves the second call a no-op.
     */
    public void pause() {
        if (isPlaying) {
            isPaused = true;
            isPlaying = false;
            MediaPlayer player = mediaPlayer;
            if (player != null) {
                player.pause();
            }
        }
    }

    /**
     * Does nothing when neither playing nor paused; otherwise stops the player and gives back
     * audio focus.
     */
    public void stop() {
        if (isPlaying || isPaused) {
            isPaused = false;
            isPlaying = false;

            MediaPlayer player = mediaPlayer;
            if (player != null) {
                player.stop();
            }

            audioFocusController.abandonFocus(audioManager);
        }
    }

    /**
     * Gives back focus only when it was in use, but always clears both flags and resets the player
     * so it can be reused.
     */
    public void reset() {
        if (isPlaying || isPaused) {
            audioFocusController.abandonFocus(audioManager);
        }
        isPaused = false;
        isPlaying = false;
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            player.reset();
        }
    }

    /**
     * Stops and resets first, then detaches the listeners and releases the native player;
     * mediaPlayer becomes null so the next play creates a fresh one.
     */
    public void onPause() {
        stop();
        reset();

        MediaPlayer player = mediaPlayer;
        if (player != null) {
            player.setOnBufferingUpdateListener(null);
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.release();
            mediaPlayer = null;
        }

        try {
            internalStateChangeListener.setSource(null, null, null, null);
        } catch (Throwable t) {
            Logger.warn(t, "Unable to fully release resources");
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Returns false when mediaPlayer is null or the player throws because it is in a state that
     * does not allow the query.
     */
    private boolean isActuallyPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Built once and cached; on SDK 21 or 22 exactly the header key is lowercase, on every other
     * version it is capitalised, e.g. SDK 22 gives "user-agent".
     */
    final Map<String, String> getITunesFallbackHeaders() {
        if (__iTunesFallbackHeaders == null) {
            Map<String, String> headers = __iTunesFallbackHeaders = new HashMap<String, String>();
            String headerKey = SdkVersion.isSdkExactly(21) || SdkVersion.isSdkExactly(22) ? "user-agent" : "User-Agent";
            headers.put(headerKey, "AppleCoreMedia/1.0.0.10B350 (iPhone; U; CPU OS 6_1_4 like Mac OS X; en_us)");
        }
        return __iTunesFallbackHeaders;
    }

/**
 * Selects the setDataSource branch in play; URL and ITUNES_URL share one branch and differ only in
 * whether headers are supplied.
 */
enum ResourceType {
    ASSET_FILE_DESCRIPTOR, URL, ITUNES_URL, FILE
}

/**
 * Each callback receives the resourceId given to play; play itself calls onError when setup
 * throws.
 */
@IgnoreProguard
public interface StateChangeHandler {
    public void onPrepared(Object resourceId);
    public void onComplete(Object resourceId);
    public void onUnbind(Object resourceId);
    public void onError(Object resourceId);
}
}
