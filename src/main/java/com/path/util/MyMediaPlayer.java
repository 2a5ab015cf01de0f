/*
 * Plays sounds and music through one shared Android MediaPlayer, tracking its own isPlaying and
 * isPaused flags and holding audio focus while music plays. Each public play method leads into the
 * private play. That method resets the player, sets the stream and volume, hands the handler and
 * resource to the inner listener, sets the data source and starts asynchronous preparation. The
 * listener receives the player callbacks. When preparation finishes, it requests focus and starts
 * playback if the flags still ask for it. On completion or error, it clears the flags, abandons
 * focus, closes file resources and notifies a weakly held StateChangeHandler. onPause releases the
 * player, so the next play creates a fresh one.
 */
package com.path.util;

import com.path.base.util.ThreadUtil;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.MyApplication;
import com.path.util.audio.AudioFocusController;
import com.path.util.audio.AudioFocusListener;
import com.path.util.audio.AudioUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import roboguice.util.Ln;
import com.path.common.util.bugs.ErrorReporting;

@Singleton
public class MyMediaPlayer implements DisableProguard {
    @Inject
    private Executor executor;

    @Nullable
    MediaPlayer mediaPlayer;
    final AudioManager audioManager;
    final AudioFocusController audioFocusController;
    private final InternalStateChangeListener internalStateChangeListener;

    /**
     * isPlaying is set as soon as a play begins, before preparation finishes, and isPaused only by
     * pause. onPrepared starts playback only while isPlaying is true and isPaused is false.
     */
    boolean isPlaying, isPaused;

    public MyMediaPlayer() {
        internalStateChangeListener = new InternalStateChangeListener(this);
        audioManager = MyApplication.getInstance().getAudioManager();
        audioFocusController = AudioUtils.createFocusController();
    }

    public synchronized void playSoundEffect(int rawResourceId) {
        // The raw resource is opened as an asset descriptor, which the listener closes when it is
        // replaced or when playback ends.
        playSoundEffect(MyApplication.getInstance().getResources().openRawResourceFd(rawResourceId));
    }

    public synchronized void playSoundEffect(AssetFileDescriptor assetFileDescriptor) {
        // Sound effects play on the music stream but take their volume from the ring stream. They
        // request no audio focus and pass no handler.
        play(assetFileDescriptor, null, AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, ResourceType.ASSET_FILE_DESCRIPTOR, false);
    }

    public synchronized void play(AssetFileDescriptor assetFileDescriptor) {
        playMusic(assetFileDescriptor, null, AudioManager.STREAM_MUSIC, AudioManager.STREAM_MUSIC, ResourceType.ASSET_FILE_DESCRIPTOR, true);
    }

    public synchronized void play(String url, StateChangeHandler stateChangeHandler) {
        playMusic(url, stateChangeHandler, AudioManager.STREAM_MUSIC, AudioManager.STREAM_MUSIC, ResourceType.URL, true);
    }

    public synchronized void play(File file, StateChangeHandler stateChangeHandler) {
        playMusic(file, stateChangeHandler, AudioManager.STREAM_MUSIC, AudioManager.STREAM_MUSIC, ResourceType.FILE, true);
    }

    private synchronized void playMusic(Object resource, @Nullable StateChangeHandler stateChangeHandler, int audioStreamType, int volumeType, ResourceType resourceType, boolean wantsFocus) {
        play(resource, stateChangeHandler, audioStreamType, volumeType, resourceType, wantsFocus);
    }

    private synchronized void play(Object resource, @Nullable StateChangeHandler stateChangeHandler, int audioStreamType, int volumeType, ResourceType resourceType, boolean wantsFocus) {
        MediaPlayer player = null;
        try {
            isPlaying = true;
            isPaused = false;
            // Reuses the existing player and creates one only when none exists yet or onPause has
            // cleared it. The reset returns the player to idle so a new source can be set.
            player = mediaPlayer;
            if(player == null) {
                player = new MediaPlayer();
                mediaPlayer = player;
            }
            player.reset();
            player.setAudioStreamType(audioStreamType);
            float volume = AudioUtils.getStreamVolumeRatio(audioManager, volumeType);
            player.setVolume(volume, volume);

            // setData must run before the switch. For a File it opens the stream whose descriptor
            // the FILE case hands to setDataSource. It also notifies any replaced handler and
            // closes the previous resources.
            internalStateChangeListener.setAudioStreamType(audioStreamType)
                    .setWantsFocus(wantsFocus)
                    .setData(stateChangeHandler, resource);
            switch(resourceType) {
                case ASSET_FILE_DESCRIPTOR: {
                    AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor)resource;
                    player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                    break;
                }
                case URL: {
                    player.setDataSource((String)resource);
                    break;
                }
                case FILE: {
                    player.setDataSource(internalStateChangeListener.fileDescriptor);
                    break;
                }
            }
            player.setOnBufferingUpdateListener(internalStateChangeListener);
            player.setOnPreparedListener(internalStateChangeListener);
            player.setOnCompletionListener(internalStateChangeListener);
            player.setOnErrorListener(internalStateChangeListener);
            player.prepareAsync();
        } catch(Throwable e) {
            if(resourceType == ResourceType.URL) {
                final String message = "Unable to play URL " + resource;
                Ln.e(e, message);
                ErrorReporting.report(message, e);
            }
            reset();
            if(stateChangeHandler != null) {
                stateChangeHandler.onError(resource);
            }
        }
    }

    public int getCurrentPosition() {
        MediaPlayer player = mediaPlayer;
        // Returns 0 once the player has been released. The local copy keeps the null check and the
        // call on the same object.
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        MediaPlayer player = mediaPlayer;
        return player != null ? player.getDuration() : 0;
    }

    public void resume() {
        // Restores the volume lowered by a duck request. The player is started only when it is not
        // already playing, so a resume during playback only clears isPaused.
        AudioUtils.unduckAudio(mediaPlayer);
        isPaused = false;
        if(!isActuallyPlaying()) {
            isPlaying = true;
            MediaPlayer player = mediaPlayer;
            if(player != null) {
                player.start();
            }
        }
    }

    public void pause() {
        // Acts only while playing. A pause during preparation clears isPlaying, so onPrepared will
        // not start the player.
        if(isPlaying) {
            isPaused = true;
            isPlaying = false;
            MediaPlayer player = mediaPlayer;
            if(player != null) {
                player.pause();
            }
        }
    }

    public void stop() {
        // Focus is abandoned only when a play was active or paused; the player itself is kept for
        // reuse.
        if(isPlaying || isPaused) {
            isPaused = false;
            isPlaying = false;
            MediaPlayer player = mediaPlayer;
            if(player != null) {
                player.stop();
            }
            audioFocusController.abandonFocus(audioManager);
        }
    }

    public void reset() {
        // Unlike stop, this clears the flags and resets the player even when nothing was playing.
        if(isPlaying || isPaused) {
            audioFocusController.abandonFocus(audioManager);
        }
        isPaused = false;
        isPlaying = false;
        MediaPlayer player = mediaPlayer;
        if(player != null) {
            player.reset();
        }
    }

    public void onPause() {
        stop();
        reset();
        MediaPlayer player = mediaPlayer;
        if(player!=null) {
            // don't want anymore callbacks
            player.setOnBufferingUpdateListener(null);
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            // A released player cannot be reused, so the field is cleared and the next play builds
            // a new MediaPlayer.
            player.release();
            mediaPlayer = null;
        }
        try {
            // Clearing the data detaches and notifies the last handler and closes any open file or
            // asset descriptor. The catch covers the IOException that setData declares.
            internalStateChangeListener.setData(null, null);
        } catch(Throwable e) {
            Ln.e(e, "Unable to fully release resources");
        }
    }

    public boolean isPlaying() {
        // True from the start of a play and through preparation, not only while audio is actually
        // heard.
        return isPlaying;
    }

    private boolean isActuallyPlaying() {
        try {
            // Returns false when no player exists or when the player rejects the call in its
            // current state.
            return mediaPlayer.isPlaying();
        } catch(Throwable ignore) {
            return false;
        }
    }

    private static enum ResourceType {
        ASSET_FILE_DESCRIPTOR, URL, FILE
    }

    public static interface StateChangeHandler {
        void onDetached(Object data);
        void onStarted(Object data);
        /**
         * onDetached is posted through ThreadUtil when a later play or onPause replaces the
         * handler. The other callbacks receive the resource object that was passed to play.
         */
        void onError(Object data);
        void onCompleted(Object data);
    }

    /**
     * A single instance serves every play, so its fields hold the most recent request's handler,
     * resource and stream settings.
     */
    static class InternalStateChangeListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, AudioFocusListener {
        /**
         * Held weakly so a registered handler can still be garbage-collected; once it is gone,
         * callbacks notify nobody.
         */
        private WeakReference<StateChangeHandler> handlerRef;
        private Object data;
        final MyMediaPlayer player;
        private int audioStreamType;
        private boolean wantsFocus;
        private FileInputStream fileStream;
        FileDescriptor fileDescriptor;
        private AssetFileDescriptor assetDescriptor;

        InternalStateChangeListener(MyMediaPlayer player) {
            this.player = player;
            handlerRef = null;
            fileStream = null;
            fileDescriptor = null;
            assetDescriptor = null;
        }

        public InternalStateChangeListener setAudioStreamType(int audioStreamType) {
            this.audioStreamType = audioStreamType;
            return this;
        }

        public InternalStateChangeListener setWantsFocus(boolean wantsFocus) {
            this.wantsFocus = wantsFocus;
            return this;
        }

        public InternalStateChangeListener setData(@Nullable StateChangeHandler handler, @Nullable Object data) throws IOException {
            // previousData is captured before data is overwritten, so the posted onDetached
            // receives the old resource. Passing the same handler again does not detach it.
            final StateChangeHandler previous = getHandler();
            if(previous != null && previous != handler) {
                final Object previousData = this.data;
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        previous.onDetached(previousData);
                    }
                });
            }
            handlerRef = new WeakReference<StateChangeHandler>(handler);
            this.data = data;
            // Closes the previous file stream and asset descriptor before new ones are stored in
            // these fields.
            releaseResources();
            if(data instanceof File) {
                // A missing or unreadable file throws here, and play catches that and turns it
                // into onError.
                fileStream = new FileInputStream((File)data);
                fileDescriptor = fileStream.getFD();
            } else {
                fileStream = null;
                fileDescriptor = null;
            }
            if(data instanceof AssetFileDescriptor) {
                assetDescriptor = (AssetFileDescriptor)data;
            } else {
                assetDescriptor = null;
            }
            return this;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Ln.d("Buffering: %d", percent);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The file stream is closed once the player has prepared from its descriptor.
            IOUtils.closeQuietly(fileStream);
            // A pause, stop or reset during preparation changes these flags, and then playback
            // never starts.
            if(player.isPlaying && !player.isPaused) {
                if(wantsFocus) {
                    player.audioFocusController.requestFocus(player.audioManager, this, audioStreamType, false);
                }
                player.resume();
                StateChangeHandler handler = getHandler();
                if(handler != null) {
                    handler.onStarted(data);
                }
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Playback has ended, so both flags drop and focus is released before the handler is
            // told.
            player.isPlaying = player.isPaused = false;
            player.audioFocusController.abandonFocus(player.audioManager);
            releaseResources();
            StateChangeHandler handler = getHandler();
            if(handler != null) {
                handler.onCompleted(data);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Errors after a stop or pause are ignored. Returning true marks the error as handled,
            // so MediaPlayer does not also call onCompletion.
            if(player.isPlaying) {
                player.isPlaying = player.isPaused = false;
                player.audioFocusController.abandonFocus(player.audioManager);
                releaseResources();
                StateChangeHandler handler = getHandler();
                if(handler != null) {
                    handler.onError(data);
                }
            }
            return true;
        }

        @Override
        public void onFocusGained() {
            player.resume();
        }

        /**
         * A permanent loss stops playback and gives up focus. A transient loss only pauses, so a
         * later onFocusGained can resume.
         */
        @Override
        public void onFocusLost() {
            player.stop();
        }

        @Override
        public void onFocusLostTransient() {
            player.pause();
        }

        @Override
        public void onFocusLostTransientCanDuck() {
            if(player.isPlaying) {
                AudioUtils.duckAudio(player.mediaPlayer);
            }
        }

        private StateChangeHandler getHandler() {
            WeakReference<StateChangeHandler> ref = handlerRef;
            return ref != null ? ref.get() : null;
        }

        private void releaseResources() {
            // The fields are left set here, and setData overwrites them on the next request.
            // Errors closing the asset descriptor are logged, not thrown.
            IOUtils.closeQuietly(fileStream);
            AssetFileDescriptor assetFileDescriptor = assetDescriptor;
            if(assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch(Throwable e) {
                    Ln.e(e, "Unable to close AssetFileDescriptor");
                }
            }
        }
    }
}
